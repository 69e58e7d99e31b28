/*
 * Compose screen for a text-only fresh-news post; it leaves at once for a user who isn't logged
 * in. An optional "prom" extra fills in the text ahead of time. On commit the trimmed text is
 * checked, the sending flag and progress dialog are set, and one request is sent. The handler
 * clears the flag and, on success, returns RESULT_OK and finishes.
 */
package com.ralvitor.maapin.freshnews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.base.BaseActivity;

import bradavio.com.etouch.maapin.R;

/**
 * 发大喇叭（新鲜事）[8]。从优惠详情进入时（"prom"）内容预先填上该优惠，用户可以修改后发出。
 */
public class NewFreshNewsAct extends BaseActivity implements View.OnClickListener {

	/** 一条喇叭最多的字数 */
	private static final int MAX_LENGTH = 140;
	private static final int MSG_OK = 1;
	private static final int MSG_ERR = 2;

	private TextView input;
	/**
	 * Set while a request is running, so repeated taps don't send the post twice. Only the handler
	 * clears it.
	 */
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A true result means the user was sent to log in, so this screen closes before any layout
		// is set.
		if (HttpConfig.checkAndToLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.new_speak);
		setTitle("大喇叭");
		input = (TextView) findViewById(R.id.input_text);
		// 喇叭只有文字
		findViewById(R.id.btn_upload).setVisibility(View.GONE);
		findViewById(R.id.input_img).setVisibility(View.GONE);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		PromInfo prom = (PromInfo) getIntent().getSerializableExtra("prom");
		// Text is filled in only when the promotion has a name. A shop name, when present, comes
		// first followed by a space, for example 发现一个优惠：<shop> <promotion>.
		if (prom != null && !TextUtils.isEmpty(prom.name)) {
			StringBuilder sb = new StringBuilder("发现一个优惠：");
			if (prom.poi != null && !TextUtils.isEmpty(prom.poi.name)) {
				sb.append(prom.poi.name).append(" ");
			}
			sb.append(prom.name);
			input.setText(sb.toString());
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each reply, success or failure, clears sending and hides the progress dialog before
			// the branch.
			sending = false;
			hidePsDialog();
			if (msg.what == MSG_OK) {
				// Shows the server's text when it is not empty, otherwise "发送成功。".
				showToast(TextUtils.isEmpty((CharSequence) msg.obj) ? "发送成功。"
						: (CharSequence) msg.obj);
				// RESULT_OK lets the caller react; FreshNewsMainAct switches to its latest tab.
				setResult(RESULT_OK);
				finish();
			} else {
				showToast("" + msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Taps on other views, and any tap while sending, are ignored.
		if (v.getId() != R.id.btn_commit || sending) {
			return;
		}
		// The text is trimmed first, so input that is only whitespace counts as empty and is
		// rejected.
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			input.setError("请输入内容！");
			return;
		}
		// The trimmed length is what counts, so 140 characters pass and 141 are rejected.
		if (text.length() > MAX_LENGTH) {
			input.setError("最多输入" + MAX_LENGTH + "个字！");
			return;
		}
		sending = true;
		showPsDialog("正在发送……");
		IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_MAKE_FRESH_NEW);
		// The trimmed text is the task's only parameter.
		t.setParams(text);
		HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp<String>(
				new IDataCallback<String>() {

					@Override
					public void onGetData(String data) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_OK, data));
					}

					@Override
					public void onError(String reason) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ERR, reason));
					}
				}), t);
	}
}
