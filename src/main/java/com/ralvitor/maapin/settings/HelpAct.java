package com.ralvitor.maapin.settings;

import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;

import bradavio.com.etouch.maapin.R;

/**
 * 帮助: a page explaining the app's main functions (the text is in the help layout), opened from
 * the settings list.
 */
public class HelpAct extends BaseActivity {

	@Override
	protected void initContext() {
		setContentView(R.layout.help);
		setTitle("使用帮助");
		findViewById(R.id.titleBar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
	}
}
