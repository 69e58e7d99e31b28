/*
 * Shows the about screen: after the base setup it fills in the version and company text, tints the
 * top bar with the theme color tagged "top_bar" and makes the top overlay visible.
 */
package com.ralvitor.maapin.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.maapin.base.theme.ThemeManager;

import bradavio.com.etouch.maapin.R;

public class About extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_new);
		((TextView) this.findViewById(R.id.version))
				.setText("2.6.4.0");
		((TextView) this.findViewById(R.id.company))
				.setText(this.getResources().getString(R.string.company_name));
		
		this.findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		this.findViewById(R.id.top_overlay).setVisibility(View.VISIBLE);
	
	}
}
