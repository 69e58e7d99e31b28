/*
 * Composes a new merchant remark with up to three ratings, text and an optional picture, and posts
 * it through SearchLogic.postRemarkPoi. onCreate requires the merchant id in "bids", shows only
 * the rating rows that have a name, and wires the upload and commit buttons. The picked picture
 * comes back in onActivityResult and is kept as a file path. On success the handler builds a
 * PoiRemarkInfo from the form and returns it under "remark" before closing. On error it only shows
 * the message, and the form stays open for another try.
 */
package com.ralvitor.maapin.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.params.RemarkPoiParams;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.ResultInfo;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.TimeStringUtil;

import bradavio.com.etouch.maapin.R;

/**
 * 写商家点评：三项评分（名称由 EXTRA_KPI_NAMES 给出）、内容和可选的图片，提交[7]后把新点评
 * （"remark"）交回点评列表。
 */
public class NewCommentAct extends BaseActivity implements View.OnClickListener {

	private static final int MSG_OK = 1;
	private static final int MSG_ERR = 2;
	private static final int REQ_IMAGE = 1;

	private SearchLogic logic = new SearchLogic();
	private String poiId;
	/**
	 * Read from EXTRA_SPECIAL; it is sent with the post and copied into the returned remark.
	 */
	private boolean sp;
	private EditText input;
	private RatingBar[] grades;
	/** 上传图片路径，没有图片时为null */
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment_new);
		poiId = getIntent().getStringExtra("bids");
		if (TextUtils.isEmpty(poiId)) {
			finish();
			showToast("访问异常");
			return;
		}
		sp = getIntent().getBooleanExtra(IntentExtras.EXTRA_SPECIAL, false);
		if (getIntent().getBooleanExtra("fromVip", false)) {
			findViewById(R.id.top_bar).setBackgroundColor(
					ThemeManager.getColorByTag("top_bar"));
		}
		setTitle("写点评");
		String[] kpiNames = getIntent().getStringArrayExtra(IntentExtras.EXTRA_KPI_NAMES);
		int[] labelIds = { R.id.text0, R.id.text1, R.id.text2 };
		int[] gradeIds = { R.id.grade_1, R.id.grade_2, R.id.grade_3 };
		// There are always three rows. A null kpiNames array, or one with fewer than three names,
		// leaves the extra rows hidden; for example, two names hide grade_2's label and bar.
		grades = new RatingBar[3];
		for (int i = 0; i < 3; i++) {
			grades[i] = (RatingBar) findViewById(gradeIds[i]);
			String name = kpiNames != null && i < kpiNames.length ? kpiNames[i] : null;
			// 没有名称的评分项不显示
			int vis = TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE;
			((TextView) findViewById(labelIds[i])).setText(name);
			findViewById(labelIds[i]).setVisibility(vis);
			grades[i].setVisibility(vis);
		}
		input = (EditText) findViewById(R.id.input_text);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	/**
	 * 评分：星数乘10，与服务器的 kpi_level 一致；未显示的项为空
	 */
	private String level(int i) {
		// A hidden rating is sent as an empty string rather than 0. Half stars are truncated, so
		// 3.5 stars gives 30.
		if (grades[i].getVisibility() != View.VISIBLE) {
			return "";
		}
		return ((int) grades[i].getRating()) * 10 + "";
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hidePsDialog();
			if (msg.what == MSG_OK) {
				ResultInfo result = (ResultInfo) msg.obj;
				showToast(result == null || TextUtils.isEmpty(result.desc) ? "点评成功。"
						: result.desc);
				// The returned remark is built locally so the list can show it without reloading.
				// Its overall kpi_level is the first rating only, its image_url is the local
				// picture path, and it starts with zero replies.
				PoiRemarkInfo remark = new PoiRemarkInfo();
				remark.id = result == null ? "" : result.id;
				remark.poi_id = poiId;
				remark.isSpecial = sp;
				remark.info = input.getText().toString().trim();
				remark.created_at = TimeStringUtil.getDatetime();
				remark.kpi_level = level(0);
				remark.reply_counts = "0";
				remark.image_url = filePath == null ? "" : filePath;
				if (MPApplication.user != null) {
					remark.user_id = MPApplication.user.userid;
					remark.user_name = MPApplication.user.getName();
					remark.user_image_url = MPApplication.user.getUserImage();
				}
				Intent data = new Intent();
				data.putExtra("remark", remark);
				setResult(RESULT_OK, data);
				finish();
			} else {
				showToast("" + msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			ImageUtil.intentToGetImg(this, REQ_IMAGE);
			break;
		case R.id.btn_commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			input.setError("您还没输入内容!");
			return;
		}
		// The length is taken after trimming, so nine characters padded with spaces are still
		// refused.
		if (text.length() < 10) {
			input.setError("至少输入10个字符!");
			return;
		}
		RemarkPoiParams params = new RemarkPoiParams();
		params.poi_id = poiId;
		params.info = text;
		params.kpi1_level = level(0);
		params.kpi2_level = level(1);
		params.kpi3_level = level(2);
		params.sns_names = "";
		showPsDialog("正在提交……");
		// filePath is null when no usable picture was chosen, and the post then goes without an
		// image.
		logic.postRemarkPoi(new IDataCallback<ResultInfo>() {

			@Override
			public void onGetData(ResultInfo data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERR, reason));
			}
		}, params, filePath, sp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, a cancelled picker or missing data leaves any earlier picture
		// unchanged.
		if (requestCode == REQ_IMAGE && resultCode == RESULT_OK && data != null) {
			filePath = ImageUtil.getImagePath(this, data.getData());
			// If decoding fails, the preview is cleared with a null bitmap and the path is
			// dropped, so that picture is not uploaded.
			Bitmap bm = ImageUtil.getBitmap(filePath, 60);
			((ImageView) findViewById(R.id.input_img)).setImageBitmap(bm);
			if (bm == null) {
				filePath = null;
			}
		}
	}
}
