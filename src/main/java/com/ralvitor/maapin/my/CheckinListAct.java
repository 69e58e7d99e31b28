package com.ralvitor.maapin.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.PoiCheckinsInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.CheckinParams;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.my.MyLogic;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 某商家（EXTRA_POI）的签到列表[24]，登录后可以签到[1]（内容和可选的图片）。
 */
public class CheckinListAct extends AbsPageListAct<PoiCheckinsInfo> implements
		View.OnClickListener {

	private static final int MSG_CHECKIN_OK = 1;
	private static final int MSG_CHECKIN_ERR = 2;
	private static final int REQ_IMAGE = 1;

	private MyLogic myLogic = new MyLogic();
	private SearchLogic searchLogic = new SearchLogic();
	private PoiInfo poi;
	private Dialog checkinDialog;
	/** 签到图片路径，没有图片时为null */
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_list);
		poi = (PoiInfo) getIntent().getSerializableExtra(IntentExtras.EXTRA_POI);
		if (poi == null) {
			finish();
			showToast("访问异常");
			return;
		}
		findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		((TextView) findViewById(R.id.title)).setText(poi.name + " 签到");
		findViewById(R.id.new_checkin).setOnClickListener(this);
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		myLogic.getCheckinsByPoi(callback, start, poi.id, "", poi.isSpecial);
	}

	@Override
	protected View getItemView(int position, PoiCheckinsInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkin_item, parent, false);
		}
		((URLImageView) convertView.findViewById(R.id.img)).setImageURL(YeetouchUtil
				.getSizedImg(info.user_image_url, ImageManager.UserIconSize.getSize()));
		((TextView) convertView.findViewById(R.id.name)).setText(info.user_name);
		((TextView) convertView.findViewById(R.id.text)).setText(info.info);
		((TextView) convertView.findViewById(R.id.time)).setText(TimeStringUtil
				.getTimeString(info.created_at));
		((TextView) convertView.findViewById(R.id.relay_count)).setText(TextUtils
				.isEmpty(info.reply_counts) ? "0" : info.reply_counts);
		// 带图片的签到在名字后加一个小图标
		((TextView) convertView.findViewById(R.id.name))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						TextUtils.isEmpty(info.image_url) ? 0 : R.drawable.small_icon, 0);
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, PoiCheckinsInfo item) {
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hidePsDialog();
			if (msg.what == MSG_CHECKIN_OK) {
				showToast(TextUtils.isEmpty((CharSequence) msg.obj) ? "签到成功。"
						: (CharSequence) msg.obj);
				if (checkinDialog != null) {
					checkinDialog.dismiss();
				}
				filePath = null;
				// 重新取列表，新签到在最前面
				loadPage(true);
			} else {
				showToast("" + msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.new_checkin || HttpConfig.checkAndToLogin(this)) {
			return;
		}
		filePath = null;
		checkinDialog = new Dialog(this);
		checkinDialog.setTitle("签到");
		checkinDialog.setContentView(R.layout.checkin_create2);
		final EditText input = (EditText) checkinDialog.findViewById(R.id.input_text);
		checkinDialog.findViewById(R.id.btn_upload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageUtil.intentToGetImg(CheckinListAct.this, REQ_IMAGE);
					}
				});
		checkinDialog.findViewById(R.id.btn_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String text = input.getText().toString().trim();
						if (TextUtils.isEmpty(text)) {
							input.setError("您还没输入内容!");
							return;
						}
						checkin(text);
					}
				});
		checkinDialog.show();
	}

	private void checkin(String text) {
		CheckinParams params = new CheckinParams();
		params.poi_id = poi.id;
		params.info = text;
		params.sns_names = "";
		showPsDialog("正在签到……");
		searchLogic.postCheckinPoi(new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CHECKIN_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CHECKIN_ERR, reason));
			}
		}, params, filePath, poi.isSpecial);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_IMAGE && resultCode == RESULT_OK && data != null) {
			filePath = ImageUtil.getImagePath(this, data.getData());
			Bitmap bm = ImageUtil.getBitmap(filePath, 60);
			if (bm == null) {
				filePath = null;
			}
			if (checkinDialog != null) {
				((ImageView) checkinDialog.findViewById(R.id.input_img)).setImageBitmap(bm);
			}
		}
	}
}
