/*
 * Binds and unbinds the user's SNS accounts from a list, with every change passing through one
 * Handler on the UI thread. Sign-in and token work run on ThreadPool workers (signIn, qqAuthorize,
 * the verifier exchange in onActivityResult), which only post messages back. mHandler applies new
 * tokens to the SynInfo and calls saveConf, whose HTTP callback again posts MSG_SAVED or
 * MSG_SAVE_ERR. The busy flag is set before each worker or request starts and cleared by every
 * message, so one change runs at a time. saveConf must run after the SynInfo has been changed,
 * since toConf serialises the list as it then stands.
 */
package com.ralvitor.maapin.settings.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.sync.adapter.AdapterSync;
import com.ralvitor.maapin.weibo.kaixin.Kaixin;
import com.ralvitor.maapin.weibo.kaixin.exception.KaixinAuthError;
import com.ralvitor.maapin.weibo.kaixin.listener.KaixinAuthListener;
import com.ralvitor.maapin.weibo.renren.Renren;
import com.ralvitor.maapin.weibo.sina.net.AccessToken;
import com.ralvitor.maapin.weibo.sina.net.Weibo;
import com.ralvitor.maapin.weibo.tencent.QQWebViewActivity;
import com.ralvitor.maapin.weibo.tencent.service.QQWeibo;
import com.ralvitor.util.FeedWeiboUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.threads.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 个人设置 / 同步设置: the user's SNS accounts (AdapterSync), bound or not. Tapping an unbound
 * one asks for that account and password and signs in to the SNS (腾讯微博 instead signs in on
 * its own authorize page, QQWebViewActivity, which hands back the verifier); tapping a bound one
 * unbinds it after a confirmation. Every change is sent to the server as the user's SNS configuration
 * (mblog_bind, conf = the JSON array YeetouchUtil.getSyInfoListByConf reads) and, once the
 * server has it, kept in the login (user.conf and the saved SNS list). A change the server
 * refuses is undone. Needs a login.
 */
public class SyncAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "SyncAct";
	/**
	 * Codes of the messages that workers and the HTTP callback post to mHandler; each one selects
	 * a case in handleMessage.
	 */
	private static final int MSG_BOUND = 0xE0;
	private static final int MSG_BIND_ERR = 0xE1;
	private static final int MSG_SAVED = 0xE2;
	private static final int MSG_SAVE_ERR = 0xE3;
	private static final int MSG_QQ_PAGE = 0xE4;
	/**
	 * Request code for QQWebViewActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQ_QQ_AUTH = 1;
	/** 腾讯微博 application key and secret. */
	public static final String CONSUMER_KEY_QQ = "YOUR_QQ_APP_KEY";
	public static final String CONSUMER_SECRET_QQ = "YOUR_QQ_APP_SECRET";

	/**
	 * Its order fixes both the rows of the adapter (row n is synList.get(n)) and the order of the
	 * entries in conf.
	 */
	private ArrayList<SynInfo> synList;
	private AdapterSync adapter;
	private ListView listView;
	/** A change is under way; taps wait for it. */
	private boolean busy;
	/** The 腾讯微博 account signing in on its page, and its request token {token, secret}. */
	private SynInfo qqInfo;
	private String[] qqRequest;

	@Override
	protected void initContext() {
		// Without a login there is no user whose conf could be sent, so the page opens LoginAct
		// and closes itself.
		if (!MPApplication.isLogin()) {
			showToast("您还未登陆，请先登陆");
			startActivity(LoginAct.class);
			finish();
			return;
		}
		setContentView(R.layout.my_settings);
		setTitle("同步设置");
		findViewById(R.id.titleBar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		((TextView) findViewById(R.id.text)).setText(R.string.text_sync_desc);
		// An empty application list is rebuilt from the user's stored conf; otherwise the
		// application's list is used as it is.
		if (appContext.getSynList().isEmpty()) {
			appContext.setSynList(YeetouchUtil.getSyInfoListByConf(MPApplication.user.conf, this));
		}
		// the same SynInfo objects as the application's, so SyncLogic sees the new tokens
		synList = new ArrayList<SynInfo>(appContext.getSynList());
		listView = (ListView) findViewById(R.id.list);
		adapter = new AdapterSync(this, synList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While busy, taps are dropped; positions outside synList are ignored as well.
		if (busy || position >= synList.size()) {
			return;
		}
		final SynInfo si = synList.get(position);
		if (si.isSynced()) {
			new AlertDialog.Builder(this).setTitle("解除绑定").setMessage("确定要解除与" + si.title + "的绑定吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The copy is taken before the fields are cleared, so a refused save
							// can put the tokens back through restore.
							SynInfo old = copy(si);
							si.accessToken = "";
							si.accessSecret = "";
							si.refreshToken = "";
							si.expiresIn = "";
							// The fields are cleared on the shared object before the request, so
							// toConf sends this account as unbound.
							si.state = "0";
							saveConf(si, old);
						}
					}).setNegativeButton("取消", null).show();
		} else if ("qq".equals(si.sns)) {
			qqAuthorize(si);
		} else {
			final View v = LayoutInflater.from(this).inflate(R.layout.dialog_login, null);
			final TextView name = (TextView) v.findViewById(R.id.uname);
			final TextView pass = (TextView) v.findViewById(R.id.pass);
			name.setHint(si.title + "帐号");
			pass.setHint("密码");
			new AlertDialog.Builder(this).setTitle("绑定" + si.title).setView(v)
					.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String u = name.getText().toString().trim();
							String p = pass.getText().toString();
							// The button has already closed the dialog, so after this toast the
							// user must tap the row again.
							if (TextUtils.isEmpty(u) || TextUtils.isEmpty(p)) {
								showToast("请输入帐号和密码");
								return;
							}
							signIn(si, u, p);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Signs in to the SNS on a worker thread; the tokens go into si on the UI thread (MSG_BOUND).
	 */
	private void signIn(final SynInfo si, final String user, final String pass) {
		busy = true;
		showPsDialog("正在登录" + si.title + "……");
		ThreadPool.getInstance().addTask(new Runnable() {
			public void run() {
				// The slot order is the one MSG_BOUND reads. A SNS that gives no secret, refresh
				// token or expiry leaves those slots null, and MSG_BOUND stores them as empty
				// strings.
				final String[] tokens = new String[4]; // access, secret, refresh, expiresIn
				String error = null;
				try {
					if ("sina".equals(si.sns)) {
						AccessToken t = Weibo.getInstance().getXauthAccessToken(baseContext,
								FeedWeiboUtil.CONSUMER_KEY_SINA, FeedWeiboUtil.CONSUMER_SECRET_SINA, user, pass);
						tokens[0] = t.getToken();
						tokens[1] = t.getSecret();
					} else if ("renren".equals(si.sns)) {
						Renren r = new Renren(FeedWeiboUtil.CONSUMER_KEY_RENREN, FeedWeiboUtil.CONSUMER_SECRET_RENREN,
								FeedWeiboUtil.CONSUMER_APP_ID_RENREN, baseContext);
						tokens[0] = r.authorize(user, pass, baseContext);
					} else if ("kaixin".equals(si.sns)) {
						// An array, so that the anonymous listener can set the error; it is read
						// as soon as authorize returns.
						final String[] err = new String[1];
						Kaixin.getInstance().authorize(baseContext, user, pass, new KaixinAuthListener() {
							public void onAuthComplete(Bundle values) {
								tokens[0] = values.getString("access_token");
								tokens[2] = values.getString("refresh_token");
								tokens[3] = values.getString("expires_in");
							}

							public void onAuthError(KaixinAuthError e) {
								err[0] = e.getMessage();
							}

							public void onAuthCancel(Bundle values) {
								err[0] = "已取消";
							}

							public void onAuthCancelLogin() {
								err[0] = "已取消";
							}
						});
						error = err[0];
					} else {
						// Any other sns value ends as an error without a sign-in.
						error = "暂不支持" + si.title;
					}
				} catch (Exception e) {
					Log.e(TAG, "sign in " + si.sns + ": " + e);
					error = e.getMessage();
				}
				// No error but no access token (for example, renren's authorize returning an empty
				// value) counts as a wrong account or password.
				if (error == null && TextUtils.isEmpty(tokens[0])) {
					error = "帐号或密码错误";
				}
				if (error != null) {
					mHandler.obtainMessage(MSG_BIND_ERR, "绑定失败：" + error).sendToTarget();
				} else {
					// The SynInfo and its tokens travel together, because the tokens are written
					// into si only on the UI thread, where the adapter reads them.
					mHandler.obtainMessage(MSG_BOUND, new Object[] { si, tokens }).sendToTarget();
				}
			}
		});
	}

	/**
	 * 腾讯微博: gets a request token on a worker thread, then opens the authorize page
	 * (MSG_QQ_PAGE); onActivityResult exchanges the verifier the page hands back.
	 */
	private void qqAuthorize(final SynInfo si) {
		busy = true;
		showPsDialog("正在连接" + si.title + "……");
		ThreadPool.getInstance().addTask(new Runnable() {
			public void run() {
				String[] t = null;
				try {
					t = new QQWeibo().getRequestToken(CONSUMER_KEY_QQ, CONSUMER_SECRET_QQ, "null");
				} catch (Exception e) {
					Log.e(TAG, "request token: " + e);
				}
				// A thrown exception and a null result both end as the same message.
				if (t == null) {
					mHandler.obtainMessage(MSG_BIND_ERR, "绑定失败：无法连接" + si.title).sendToTarget();
				} else {
					// The request token goes to the handler, which keeps it in qqInfo and
					// qqRequest for onActivityResult.
					mHandler.obtainMessage(MSG_QQ_PAGE, new Object[] { si, t }).sendToTarget();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, or a result arriving with no pending 腾讯微博 sign-in, change nothing.
		if (requestCode != REQ_QQ_AUTH || qqInfo == null) {
			return;
		}
		final SynInfo si = qqInfo;
		final String[] req = qqRequest;
		// Both fields are cleared before the exchange, so a second result cannot reuse the same
		// request token.
		qqInfo = null;
		qqRequest = null;
		// back on the page gives no verifier: nothing changes
		final String verifier = resultCode == QQWebViewActivity.RESULT_CODE && data != null ? data.getStringExtra("verifier") : null;
		if (TextUtils.isEmpty(verifier)) {
			return;
		}
		// MSG_QQ_PAGE cleared busy when the page opened, so it is set again for the exchange.
		busy = true;
		showPsDialog("正在登录" + si.title + "……");
		ThreadPool.getInstance().addTask(new Runnable() {
			public void run() {
				String[] t = null;
				try {
					t = new QQWeibo().getAccessToken(req[0], req[1], verifier);
				} catch (Exception e) {
					Log.e(TAG, "access token: " + e);
				}
				if (t == null) {
					mHandler.obtainMessage(MSG_BIND_ERR, "绑定失败：授权码无效").sendToTarget();
				} else {
					// 腾讯微博 gives only a token and a secret; the null refresh and expiry slots are
					// stored as empty strings.
					mHandler.obtainMessage(MSG_BOUND, new Object[] { si, new String[] { t[0], t[1], null, null } }).sendToTarget();
				}
			}
		});
	}

	/**
	 * Sends the SNS configuration with si's change; old is si as it was, put back if the server
	 * refuses.
	 */
	private void saveConf(final SynInfo si, final SynInfo old) {
		busy = true;
		showPsDialog("请求服务器中……");
		// The rows are redrawn now, so the change shows while the server is asked; MSG_SAVE_ERR
		// redraws them again after undoing it.
		adapter.notifyDataSetChanged();
		// conf is built on the UI thread after si was changed, and this same string becomes
		// user.conf once the server accepts it.
		final String conf = toConf();
		HttpTaskFactory factory = HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_MBLOG_BIND);
		// the task puts conf into the request as it is, so it goes XML-escaped
		task.setParams(TextUtils.htmlEncode(conf));
		factory.sendRequest(new IHttpCallback() {
			@Override
			public void onGetData(Object[] taskHandlers) {
				// A missing or unexpected first handler is treated as a network failure.
				ResultHandler r = taskHandlers != null && taskHandlers.length > 0 && taskHandlers[0] instanceof ResultHandler
						? (ResultHandler) taskHandlers[0] : null;
				if (r == null) {
					onError("获取数据失败，请检查网络状态。");
				} else if (!TextUtils.isEmpty(r.status) && !"0".equals(r.status)) {
					onError(TextUtils.isEmpty(r.desc) ? "保存失败" : r.desc);
				} else {
					mHandler.obtainMessage(MSG_SAVED, new Object[] { si, conf, r.desc }).sendToTarget();
				}
			}

			@Override
			public void onError(String reason) {
				// Refusals and transport errors both undo si on the UI thread.
				mHandler.obtainMessage(MSG_SAVE_ERR, new Object[] { si, old, reason }).sendToTarget();
			}
		}, task);
	}

	/** The SNS configuration as getSyInfoListByConf reads it. */
	private String toConf() {
		// Each SynInfo becomes one object, in list order; state is derived from isSynced rather
		// than copied. For example, a bound sina account gives sns "sina", state "1" and its four
		// token fields.
		JSONArray arr = new JSONArray();
		for (SynInfo si : synList) {
			try {
				JSONObject o = new JSONObject();
				o.put("sns", si.sns);
				o.put("state", si.isSynced() ? "1" : "0");
				o.put("accessToken", si.accessToken);
				o.put("accessSecret", si.accessSecret);
				o.put("refreshToken", si.refreshToken);
				o.put("expiresIn", si.expiresIn);
				arr.put(o);
			} catch (Exception e) {
				Log.e(TAG, "conf: " + e);
			}
		}
		return arr.toString();
	}

	/**
	 * Copies only the five fields that saveConf can change and restore puts back; sns and title
	 * are not copied, so the copy is meant only for restore.
	 */
	private static SynInfo copy(SynInfo si) {
		SynInfo c = new SynInfo();
		c.accessToken = si.accessToken;
		c.accessSecret = si.accessSecret;
		c.refreshToken = si.refreshToken;
		c.expiresIn = si.expiresIn;
		c.state = si.state;
		return c;
	}

	private static void restore(SynInfo si, SynInfo old) {
		si.accessToken = old.accessToken;
		si.accessSecret = old.accessSecret;
		si.refreshToken = old.refreshToken;
		si.expiresIn = old.expiresIn;
		si.state = old.state;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the step that set busy, so the dialog and the flag are reset
			// before any case runs; MSG_BOUND sets them again through saveConf.
			hidePsDialog();
			busy = false;
			Object[] o;
			switch (msg.what) {
			case MSG_BOUND:
				o = (Object[]) msg.obj;
				SynInfo si = (SynInfo) o[0];
				String[] t = (String[]) o[1];
				SynInfo old = copy(si);
				si.accessToken = t[0];
				// Null slots become empty strings, so conf never carries null tokens from a
				// sign-in.
				si.accessSecret = t[1] == null ? "" : t[1];
				si.refreshToken = t[2] == null ? "" : t[2];
				si.expiresIn = t[3] == null ? "" : t[3];
				si.state = "1";
				saveConf(si, old);
				break;
			case MSG_SAVED:
				o = (Object[]) msg.obj;
				// Checked for null before the accepted conf is stored in the login.
				if (MPApplication.user != null) {
					MPApplication.user.conf = (String) o[1];
				}
				try {
					// The application's list holds the same SynInfo objects, so the saved SNS list
					// carries the new tokens; a failure here is only logged, and the server keeps
					// the change.
					Store.login(appContext, appContext.userId, appContext.getSynList());
				} catch (Exception e) {
					Log.e(TAG, "save: " + e);
				}
				adapter.notifyDataSetChanged();
				String desc = (String) o[2];
				// The server's desc is shown when present; otherwise the message follows the
				// account's new state.
				showToast(!TextUtils.isEmpty(desc) ? desc : ((SynInfo) o[0]).isSynced() ? "绑定成功" : "已解除绑定");
				break;
			case MSG_SAVE_ERR:
				o = (Object[]) msg.obj;
				// Puts back the fields saved before the change, which also turns the row back to
				// its previous state.
				restore((SynInfo) o[0], (SynInfo) o[1]);
				adapter.notifyDataSetChanged();
				showToast((CharSequence) o[2]);
				break;
			case MSG_BIND_ERR:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_QQ_PAGE:
				o = (Object[]) msg.obj;
				qqInfo = (SynInfo) o[0];
				qqRequest = (String[]) o[1];
				// The page loads the authorize URL made from the request token; its verifier comes
				// back through onActivityResult under REQ_QQ_AUTH.
				startActivityForResult(new Intent(baseContext, QQWebViewActivity.class).putExtra("urlStr",
						new QQWeibo().getAuthorizeUrl(qqRequest[0])), REQ_QQ_AUTH);
				break;
			}
		}
	};
}
