/*
 * Editor for posting a group message with optional text sharing and an optional picked image.
 * onCreate takes the LeaveGpMsgParam from the intent and builds sharing checkboxes whose choices
 * collect in out. Commit checks the text, fills sns and info, and calls send. send starts
 * GroupLogic.leaveMsg with the image path and then SyncLogic.sync. The result returns through
 * mHandler, which hides the progress bar and shows a toast. On success it also returns the new
 * message and closes.
 */
package com.ralvitor.maapin.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.SyncLogic.SyncBean;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.logic.gp.ResultInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.util.ImageUtil;

import bradavio.com.etouch.maapin.R;

public class GroupNewMsgAct extends BaseActivity implements OnClickListener {

	/**
	 * Path of the picked image, or null for none; it is passed to both leaveMsg and sync.
	 */
	private String filepath;

	/**
	 * Arrives with poiId and pid set by the caller; info and sns are filled at commit.
	 */
	private LeaveGpMsgParam params;
	private ImageView imageView;
	private LinearLayout sync;

	private SyncBean out;
	private TextView upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gp_new_editor);

		params = (LeaveGpMsgParam) getIntent().getSerializableExtra(
				IntentExtras.EXTRA_NEW_GP_MSG_PARAM);

		// Fallback so commit can still assign fields when no extra was passed.
		if (params == null) {
			params = new LeaveGpMsgParam();
		}

		imageView = (ImageView) findViewById(R.id.input_img);
		imageView.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		sync = (LinearLayout) findViewById(R.id.cb_sync);
		out = new SyncBean();

		SyncLogic.addSyncViews(this, sync, out);

		upload = (TextView) findViewById(R.id.btn_upload);
		upload.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success a local GpMsgInfo is built from the server id and the entered text. It
			// gets a placeholder time and zero replies so the caller can show it without
			// refetching.
			case RESPONSE_OK:
				findViewById(R.id.pb).setVisibility(View.GONE);
				// Prefixing "" turns a null desc into the text "null" instead of passing null to
				// the toast.
				Toast.makeText(getApplicationContext(),
						"" + ((ResultInfo) msg.obj).desc,
						Toast.LENGTH_SHORT).show();
				GpMsgInfo info = new GpMsgInfo();

				info.id = ((ResultInfo) msg.obj).id;
				info.createdAt = "刚刚";
				info.user = appContext.user;
				info.info = params.info;
				info.replyNum = "0";

				Intent it = new Intent();
				it.putExtra("GpMsgInfo", info);
				setResult(0, it);
				finish();
				break;
			case RESPONSE_EXCEPTION:
				findViewById(R.id.pb).setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	public void send() {
		findViewById(R.id.pb).setVisibility(View.VISIBLE);
		IDataCallback<ResultInfo> dataCallback = new IDataCallback<ResultInfo>() {

			@Override
			public void onGetData(ResultInfo data) {
				mHandler.obtainMessage(RESPONSE_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(RESPONSE_EXCEPTION, reason).sendToTarget();
			}
		};
		GroupLogic logic = new GroupLogic();
		logic.leaveMsg(params, dataCallback, filepath);
		// Gets the same text and image path and is called whatever dataCallback reports.
		SyncLogic.sync(null, out, params.info, filepath, getApplication());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent means the pick returned nothing, so the current image is kept.
		if (resultCode == Activity.RESULT_OK && data != null) {

			filepath = ImageUtil.getImagePath(this, data.getData());
			Bitmap bm = ImageUtil.getBitmap(filepath, 60);
			imageView.setImageBitmap(bm);
			// If no bitmap can be made from the path, the path is cleared so the message is sent
			// without an image.
			if (bm == null) {
				filepath = null;
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_commit) {

			String text = ((TextView) findViewById(R.id.input_text)).getText()
					.toString();
			// The trim check rejects whitespace-only input such as "   " as well as empty text.
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
				((TextView) findViewById(R.id.input_text)).setError("您还没输入内容!");
				return;
			}
			params.sns = out == null ? "" : out.getSns();
			params.info = text;
			send();
		} else if (v.getId() == R.id.btn_upload) {
			// Request code 1 is not checked in onActivityResult; any RESULT_OK with data is taken
			// as an image.
			ImageUtil.intentToGetImg(this, 1);
		} else if (v.getId() == R.id.input_img) {
			new AlertDialog.Builder(this).setTitle("请选择")
					.setMessage("是否取消上传图片")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing both the preview and filepath keeps what is shown
							// consistent with what send uploads.
							imageView.setImageBitmap(null);
							filepath = null;
						}
					}).setNegativeButton("取消", null).show();
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}

}
