package com.ralvitor.application;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitor.db.Store;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.message.RtMsg;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序全局变量: the Application named in the manifest. It holds the state shared by every
 * screen: the login (user, userId, the bound SNS accounts), the client whose pages are shown
 * (clientDetail, clientTemp), the real-time messages and the screen density. The login is kept in
 * db.Store, so it survives a restart of the process.
 */
public class MPApplication extends Application {

	private static final String TAG = "MPApplication";

	/** 实时消息的广播 (the action RtMessageService listens to). */
	public static final String RT_MSG_ACTION = "bradavio.com.etouch.maapin.Rtmsg";

	/** The running application, set in onCreate. */
	public static MPApplication appContext;

	/** The home client of this product, fetched once per run. */
	public static ClientDetailInfo clientDetail;

	/** The client whose pages are shown now (the home client or a store/building opened from it). */
	public static ClientDetailInfo clientTemp;

	/** Set when the client detail must be fetched again (after a remark or a check-in). */
	public static boolean checkOrRemarked = false;

	/** The logged-in user, null when nobody is logged in. */
	public static UserInfo user;

	/** Download address of this app, from the server (shared in invitations). */
	public static String apkDldUrl = "";

	/** Screen density (1.0 on mdpi, 1.5 on hdpi ...). */
	public static float density = 1.0f;

	/**
	 * Id of the logged-in user. "0" until the saved login has been read, "" when nobody is logged
	 * in.
	 */
	public String userId = "0";

	/** Real-time messages received in this run. */
	public List<RtMsg> msgList = new ArrayList<RtMsg>();

	/** The SNS accounts of the user (bound or not). */
	private ArrayList<SynInfo> synList = new ArrayList<SynInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		density = getResources().getDisplayMetrics().density;
		// a new process starts with nothing cached
		clientDetail = null;
		clientTemp = null;
		checkOrRemarked = false;
		user = null;
		HttpConfig.cityNum = "";
		GPSConstInfo.init(this);
		// 读取保存的登录状态
		Store.login(this);
	}

	/**
	 * 程序启动: called by the launcher screen. Reads the saved login again and clears what the
	 * previous start cached.
	 */
	public void onStart() {
		clientDetail = null;
		clientTemp = null;
		checkOrRemarked = false;
		msgList.clear();
		density = getResources().getDisplayMetrics().density;
		Store.login(this);
	}

	/**
	 * 获取我的信息: refreshes the logged-in user's details from the server and saves them. Does
	 * nothing when nobody is logged in.
	 */
	public void getMyInfo() {
		if (!isLogin()) {
			return;
		}
		final String uid = userId;
		new UsrLogic().getInfoByUserId(uid, new IDataCallback<UserInfo>() {
			@Override
			public void onGetData(UserInfo data) {
				UserInfo u = user;
				// the answer is dropped when the user logged out or changed meanwhile
				if (data == null || u == null || !uid.equals(userId)) {
					return;
				}
				String conf = u.conf;
				u.copyInfo(data);
				u.userid = uid;
				u.conf = conf;
				Store.saveUser(MPApplication.this);
			}

			@Override
			public void onError(String reason) {
				Log.d(TAG, "getMyInfo: " + reason);
			}
		});
	}

	/**
	 * 登录成功: keeps the user and the SNS accounts and saves them.
	 */
	public void login(UserInfo info, ArrayList<SynInfo> list) {
		user = info;
		userId = info == null || info.userid == null ? "" : info.userid;
		synList = list == null ? new ArrayList<SynInfo>() : list;
		for (SynInfo si : synList) {
			YeetouchUtil.setSynIcons(si);
		}
		try {
			Store.login(this, userId, synList);
		} catch (Exception e) {
			Log.e(TAG, "save login: " + e);
		}
	}

	/**
	 * 注销: forgets the user, the session and the SNS accounts, also in the store.
	 */
	public void logout() {
		user = null;
		userId = "";
		synList = new ArrayList<SynInfo>();
		HttpConfig.setMmt("");
		try {
			Store.login(this, userId, synList);
		} catch (Exception e) {
			Log.e(TAG, "save logout: " + e);
		}
	}

	/**
	 * The SNS accounts of the logged-in user; an empty list when nobody is logged in.
	 */
	public List<SynInfo> getSynList() {
		return synList;
	}

	/** Used by Store when it reads the saved login. */
	public void setSynList(ArrayList<SynInfo> list) {
		synList = list == null ? new ArrayList<SynInfo>() : list;
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin() {
		MPApplication app = appContext;
		return app != null && user != null && !TextUtils.isEmpty(app.userId) && !"0".equals(app.userId);
	}

	/**
	 * The page skin of the client shown now (clientTemp, else the home client); null before any
	 * client has been loaded.
	 */
	public static SkinNew getSkinNew() {
		if (clientTemp != null && clientTemp.skinNew != null) {
			return clientTemp.skinNew;
		}
		return clientDetail == null ? null : clientDetail.skinNew;
	}

	/**
	 * The colour skin of the client shown now. When the client carries none, the skin saved last
	 * time (or the bundled one) is used.
	 */
	public static ClientDetailInfo.Skin getSkin() {
		ClientDetailInfo.Skin skin = null;
		if (clientTemp != null) {
			skin = clientTemp.skin;
		}
		if ((skin == null || TextUtils.isEmpty(skin.name)) && clientDetail != null
				&& clientDetail.skin != null && !TextUtils.isEmpty(clientDetail.skin.name)) {
			skin = clientDetail.skin;
		}
		if (skin == null || TextUtils.isEmpty(skin.name)) {
			skin = ThemeManager.checkAndSaveTheme(skin);
		}
		return skin;
	}
}
