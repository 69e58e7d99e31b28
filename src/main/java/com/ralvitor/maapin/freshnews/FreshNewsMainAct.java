/*
 * Main fresh-news screen with five tabs; the index in tab picks which logic call requestPage
 * makes. changeTab updates tab, the selected button and the title, then reloads from the start.
 * Buttons open the compose screen, expecting a result, and the user's own posts. Tab changes are
 * refused while a request is in flight. A successful post switches to the latest tab.
 */
package com.ralvitor.maapin.freshnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.my.MyFreshNewsAct;

import bradavio.com.etouch.maapin.R;

/**
 * 大喇叭首页：热门[32]、创意[33]、最新[34]、排行[44]、好友[43]五个列表，可以发喇叭、看我的喇叭。
 */
public class FreshNewsMainAct extends AbsFreshNewsListAct implements View.OnClickListener {

	private static final int REQ_NEW = 1;
	/**
	 * TABS and TITLES are parallel arrays indexed by tab. Indices 0–4 match hot, creative, latest,
	 * ranking and friends in requestPage.
	 */
	private static final int[] TABS = { R.id.bottom_1, R.id.bottom_2, R.id.bottom_3,
			R.id.bottom_4, R.id.bottom_5 };
	private static final String[] TITLES = { "热门喇叭", "创意喇叭", "最新喇叭", "喇叭排行", "好友喇叭" };

	/** 当前列表，TABS 的下标 */
	private int tab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speaker_main);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.btn_speak).setOnClickListener(this);
		findViewById(R.id.btnLaba).setOnClickListener(this);
		initList((ListView) findViewById(R.id.list));
		// Opens on the hot tab, which also starts the first load.
		changeTab(0);
	}

	private void changeTab(int t) {
		tab = t;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == t);
		}
		setTitle(TITLES[t]);
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		// Converts the base's row offset to a page number using pages of 10.
		int page = pageOf(start);
		switch (tab) {
		case 1:
			logic.getCreativeSpeaks(callback, page);
			break;
		case 2:
			logic.getLastedSpeaks(callback, page);
			break;
		case 3:
			logic.getRankingUsers(callback, page);
			break;
		case 4:
			logic.getFriendsSpeaks(callback, page);
			break;
		// Covers tab 0, and also any index not listed above.
		default:
			logic.getHotSpeaks(callback, page);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_speak) {
			if (!HttpConfig.checkAndToLogin(this)) {
				startActivityForResult(new Intent(this, NewFreshNewsAct.class), REQ_NEW);
			}
			return;
		}
		if (id == R.id.btnLaba) {
			if (!HttpConfig.checkAndToLogin(this)) {
				Intent it = new Intent(this, MyFreshNewsAct.class);
				// 新建的 UserInfo 就是当前登录的用户
				it.putExtra(IntentExtras.EXTRA_USER,
						MPApplication.user != null ? MPApplication.user : new UserInfo());
				startActivity(it);
			}
			return;
		}
		for (int i = 0; i < TABS.length; i++) {
			// Tapping the tab that is already selected does nothing.
			if (TABS[i] == id && i != tab) {
				// 上一个列表的请求还没回来时不切换
				if (requesting) {
					return;
				}
				// 好友的喇叭需要登录
				if (i == 4 && HttpConfig.checkAndToLogin(this)) {
					return;
				}
				changeTab(i);
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发了新喇叭，最新列表中可以看到
		if (requestCode == REQ_NEW && resultCode == Activity.RESULT_OK && !requesting) {
			changeTab(2);
		}
	}
}
