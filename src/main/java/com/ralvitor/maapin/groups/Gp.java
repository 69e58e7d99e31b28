package com.ralvitor.maapin.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.maapin.groups.guest.GuestGpMsgAct;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 商会入口及共用状态.
 * <p>
 * group1 opens the group of the app's own client (its pages take the client's skin colour);
 * group2 opens the group of a shop reached inside the platform (GroupsMain "fromMaapin": plain
 * bar and a home tab back to the shop). A logged-in member goes straight to GroupsMain; a
 * logged-in non-member is asked to join first (group_check, then join_group); a visitor who is
 * not logged in gets the read-only board (GuestGpMsgAct).
 * <p>
 * The groups the user is known to have joined are kept per user in the "groups" preferences,
 * so the check is asked only once; GroupMineAct removes a group the user leaves.
 */
public class Gp {

	/** true: the group pages were opened from the platform (no client skin). */
	public static boolean MaapinState = false;

	/** 群组页面顶栏颜色 (the client skin's "top_bar" colour). */
	public static int TopBarColor = 0xff7db0dd;

	private static final String PREFS = "groups";

	private Gp() {
	}

	/**
	 * Tints a title bar with TopBarColor, unless the pages were opened from the platform.
	 */
	public static void setTopBarColor(View v) {
		if (v != null && !MaapinState) {
			v.setBackgroundColor(TopBarColor);
		}
	}

	/** 本客户端的商会 */
	public static void group1(Activity act, String poiId) {
		enter(act, poiId, false);
	}

	/** 平台内商家的商会 */
	public static void group2(Activity act, String poiId) {
		enter(act, poiId, true);
	}

	/**
	 * Forgets that the current user has joined this group (after leaving it).
	 */
	public static void remove(Context ctx, String poiId) {
		ArrayList<String> ids = joined(ctx);
		if (ids.remove(poiId)) {
			save(ctx, ids);
		}
	}

	private static void enter(final Activity act, final String poiId, final boolean fromMaapin) {
		if (TextUtils.isEmpty(poiId)) {
			Toast.makeText(act, "没有获取到群组信息。", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!MPApplication.isLogin()) {
			openGuest(act, poiId, fromMaapin);
			return;
		}
		if (joined(act).contains(poiId)) {
			openGroup(act, poiId, fromMaapin);
			return;
		}
		final Handler h = new Handler(Looper.getMainLooper());
		final ProgressDialog pd = ProgressDialog.show(act, null, "请求服务器中……", true, true);
		new GroupLogic().groupCheck(poiId, new IDataCallback<Boolean>() {

			@Override
			public void onGetData(final Boolean data) {
				h.post(new Runnable() {
					public void run() {
						// a cancelled dialog drops the answer
						if (!pd.isShowing() || act.isFinishing()) {
							return;
						}
						pd.dismiss();
						if (data != null && data.booleanValue()) {
							addJoined(act, poiId);
							openGroup(act, poiId, fromMaapin);
						} else {
							askJoin(act, poiId, fromMaapin, h);
						}
					}
				});
			}

			@Override
			public void onError(final String reason) {
				h.post(new Runnable() {
					public void run() {
						if (!pd.isShowing() || act.isFinishing()) {
							return;
						}
						pd.dismiss();
						Toast.makeText(act, reason, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	private static void askJoin(final Activity act, final String poiId, final boolean fromMaapin, final Handler h) {
		new AlertDialog.Builder(act).setInverseBackgroundForced(true).setTitle("加入群组").setMessage("是否加入该群组")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final ProgressDialog pd = ProgressDialog.show(act, null, "请求服务器中……", true, true);
						new GroupLogic().JoinGroup(poiId, new IDataCallback<String>() {

							@Override
							public void onGetData(final String desc) {
								h.post(new Runnable() {
									public void run() {
										// joined even if the dialog was cancelled meanwhile
										addJoined(act, poiId);
										if (!pd.isShowing() || act.isFinishing()) {
											return;
										}
										pd.dismiss();
										if (!TextUtils.isEmpty(desc)) {
											Toast.makeText(act, desc, Toast.LENGTH_SHORT).show();
										}
										openGroup(act, poiId, fromMaapin);
									}
								});
							}

							@Override
							public void onError(final String reason) {
								h.post(new Runnable() {
									public void run() {
										if (!pd.isShowing() || act.isFinishing()) {
											return;
										}
										pd.dismiss();
										Toast.makeText(act, reason, Toast.LENGTH_LONG).show();
									}
								});
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void openGroup(Activity act, String poiId, boolean fromMaapin) {
		Intent it = new Intent(act, GroupsMain.class);
		it.putExtra("poiId", poiId);
		it.putExtra("fromMaapin", fromMaapin);
		act.startActivity(it);
	}

	private static void openGuest(Activity act, String poiId, boolean fromMaapin) {
		Intent it = new Intent(act, GuestGpMsgAct.class);
		it.putExtra("poiId", poiId);
		it.putExtra("fromMaapin", fromMaapin);
		act.startActivity(it);
	}

	/** The key holds the groups of the user logged in now. */
	private static String key() {
		return "joined_" + (MPApplication.appContext == null ? "" : MPApplication.appContext.userId);
	}

	private static ArrayList<String> joined(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String s = sp.getString(key(), "");
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(s)) {
			list.addAll(Arrays.asList(s.split(",")));
		}
		return list;
	}

	private static void addJoined(Context ctx, String poiId) {
		ArrayList<String> ids = joined(ctx);
		if (!ids.contains(poiId)) {
			ids.add(poiId);
			save(ctx, ids);
		}
	}

	private static void save(Context ctx, ArrayList<String> ids) {
		SharedPreferences.Editor e = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		e.putString(key(), TextUtils.join(",", ids));
		e.commit();
	}
}
