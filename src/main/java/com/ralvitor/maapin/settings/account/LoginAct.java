/*
 * Runs a screen that switches between a login form and a registration form, checks the typed user
 * id, password and mail, and sends a login or register request through UsrLogic. getParam builds
 * the request parameters only when every check passes. The isLoginState flag, set by loginState or
 * regState, decides which checks apply and which parameter type is built. Request callbacks post
 * Messages to mHandler, which shows the server text, closes the progress dialog and finishes the
 * activity on success.
 */
package com.ralvitor.maapin.settings.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.params.AbsParams;
import com.ralvitor.http.params.LoginParams;
import com.ralvitor.http.params.RegParams;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.LoginHander;
import com.ralvitor.http.parsers.UserRegisterHandler;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.settings.friends.SearchUserAct;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;

import bradavio.com.etouch.maapin.R;

public class LoginAct extends BaseActivity {
	/**
	 * Message codes posted to mHandler; they must stay distinct so handleMessage can tell them
	 * apart.
	 */
	private static final int MSG_REGISTER_OK = 0xd00001;
	private static final int MSG_REGISTER_FAULT = 0xd00002;
	private static final int MSG_LOGIN_OK = 0xd00003;
	private static final int MSG_LOGIN_FAULT = 0xd00004;
	private static final int RESPONSE_OK = 0xe0;
	private static final int RESPONSE_EXCEPTION = 0xe1;
	/**
	 * True while the login form is shown; getParam and the progress texts read it, so loginState
	 * or regState must have run first.
	 */
	private boolean isLoginState = true;
	private LinearLayout layLogin;
	private LinearLayout layReg;

	private TextView btnReg; // button register
	private TextView lnReg; // jump to register layout
	private TextView btnLogin; // button login/reg

	private EditText editId;
	private EditText editPass;
	private EditText editMail;
	private EditText editIntro;
	private ProgressDialog mProgress;
	private UsrLogic logic = new UsrLogic();

	/**
	 * One listener serves all three buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.ln_regedit:
				regState();
				break;
			case R.id.btn_regedit:
				register();
				break;
			}
		}
	};

	/**
	 * Binds views and listeners, then starts in login mode so only the login layout is visible.
	 */
	@Override
	protected void initContext() {
		setContentView(R.layout.login);
		findViewById(R.id.main).setBackgroundDrawable(new BgDrawable(this));
		layLogin = (LinearLayout) findViewById(R.id.lay_login);
		layReg = (LinearLayout) findViewById(R.id.lay_reg);
		btnReg = (TextView) findViewById(R.id.btn_regedit);
		lnReg = (TextView) findViewById(R.id.ln_regedit);
		btnLogin = (TextView) findViewById(R.id.btn_login);
		editId = (EditText) findViewById(R.id.edit_uid);
		editPass = (EditText) findViewById(R.id.edit_pass);
		editMail = (EditText) findViewById(R.id.edit_mail);
		editIntro = (EditText) findViewById(R.id.edit_intro);
		btnReg.setOnClickListener(clickListener);
		lnReg.setOnClickListener(clickListener);
		btnLogin.setOnClickListener(clickListener);
		loginState();
	}

	/**
	 * Returns null after putting an error on the first failing field, so callers must check for
	 * null before sending. Checks run in order: non-empty id, leading ASCII letter, password of at
	 * least six characters, YeetouchUtil.checkUserName, then in registration mode an e-mail check.
	 * For example, "7tom" fails the letter check, and "tom" with password "12345" fails the length
	 * check; both return null.
	 */
	private AbsParams getParam() {
		AbsParams params = null;
		String uid;
		uid = editId.getText().toString().trim();
		String pass = editPass.getText().toString().trim();
		String mail = editMail.getText().toString().trim();
		if (uid.length() < 1)
			editId.setError("请输入正确的用户名");
		else {
			char c = uid.charAt(0);
			if (!((('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z'))))
				editId.setError("用户名第一位必须是字母");
			else if (pass.length() < 6)
				editPass.setError("请输入长度不小于六位的密码");
			else if (isLoginState) {
				if (!YeetouchUtil.checkUserName(uid))
					editId.setError("用户名错误");
				else
					params = new LoginParams(uid, pass);
			} else if (!YeetouchUtil.checkUserName(uid))
				editId.setError("该用户名已被注册");
			else if (!YeetouchUtil.isEmail(mail))
				editMail.setError("请输正确的邮箱帐号");
			else {
				params = new RegParams(uid, pass, mail, "");
			}
		}
		return params;
	}

	/**
	 * Created with the activity, so it handles messages on the activity's looper and UI work from
	 * the request callbacks happens there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_EXCEPTION:
				Toast.makeText(baseContext, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case MSG_REGISTER_OK:
				Toast.makeText(baseContext, (String) msg.obj,Toast.LENGTH_LONG).show();
				String ph="sampleuser";
				if(ph.equals("NULL"))
					addFriends();
				finish();
				break;
			case MSG_LOGIN_OK:
				Toast.makeText(baseContext, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			}
			// Every message ends here, including unknown codes; mProgress is assigned before any
			// request starts, so it is set when a reply arrives.
			mProgress.dismiss();
		}
	};

	/**
	 * Sends whatever getParam built with the login request code, so in registration mode that is a
	 * RegParams; the user can cancel this progress dialog.
	 */
	private void login() {
		final AbsParams params = getParam();
		if (params != null) {
			mProgress = ProgressDialog.show(this, null, isLoginState ? "正在登陆,请稍侯..."
					: "正在完成注册,请稍侯...", true, true);
			logic.login(params, new IDataCallback<AbsTaskHandler>() {
				@Override
				public void onGetData(AbsTaskHandler taskHandler) {
					// The cast relies on the login request producing a LoginHander; the user and
					// the sync list derived from its conf are stored in the application before the
					// success message is posted.
					LoginHander loginHander = (LoginHander) taskHandler;
					MPApplication app = (MPApplication) getApplication();
					app.login(loginHander.user, YeetouchUtil.getSyInfoListByConf(loginHander.user.conf,LoginAct.this));

					Message msg = Message.obtain();
					msg.what = MSG_LOGIN_OK;
					msg.obj = loginHander.desc;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(String reason) {
					Message msg = Message.obtain();
					msg.what = RESPONSE_EXCEPTION;
					msg.obj = reason;
					mHandler.sendMessage(msg);
				}
			},HttpTaskFactory.REQUEST_LOGIN);
		}
	}

	/**
	 * Same flow as login, but with the register request code and a progress dialog the user cannot
	 * cancel; the reply carries its own sync list.
	 */
	private void register() {
		final AbsParams params = getParam();
		if (params != null) {
			mProgress = ProgressDialog.show(this, null, isLoginState ? "正在注册新用户,请稍侯..."
					: "正在完成注册,请稍侯...", true, false);
			logic.register(params, new IDataCallback<AbsTaskHandler>() {
				@Override
				public void onGetData(AbsTaskHandler data) {
					UserRegisterHandler regHandler = (UserRegisterHandler) data;
					MPApplication app = (MPApplication) getApplication();
					app.login(regHandler.user, regHandler.synList);

					Message msg = Message.obtain();
					msg.what = MSG_REGISTER_OK;
					msg.obj = regHandler.desc;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(String reason) {
					Message msg = Message.obtain();
					msg.what = RESPONSE_EXCEPTION;
					msg.obj = reason;
					mHandler.sendMessage(msg);
				}
			},HttpTaskFactory.REQUEST_REGISTER);
		}
	}

	/**
	 * Sets the flag before setTitle so the matching title is chosen, then shows only the login
	 * layout.
	 */
	private void loginState() {
		isLoginState = true;
		setTitle();
		layLogin.setVisibility(View.VISIBLE);
		layReg.setVisibility(View.GONE);
	}

	/**
	 * Mirror of loginState for registration mode.
	 */
	private void regState() {
		isLoginState = false;
		setTitle();
		layLogin.setVisibility(View.GONE);
		layReg.setVisibility(View.VISIBLE);
	}

	private void setTitle() {
		TextView titleView = (TextView) findViewById(R.id.titleBar);
		titleView
				.setText(isLoginState ? R.string.title_user_login : R.string.title_user_reg);
	}
	
	/**
	 * Opens the friend search screen marked as coming from registration and closes this screen.
	 */
	private void addFriends(){
		Intent i=new Intent(LoginAct.this, SearchUserAct.class);
		i.putExtra("isFromRegister", true);
		startActivity(i);
		finish();
	}
}
