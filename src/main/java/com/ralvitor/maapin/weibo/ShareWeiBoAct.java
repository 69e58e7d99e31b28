/*
 * Screen for posting text, with an optional photo from the camera or the gallery, to the sync
 * targets the user picks. SyncLogic.addSyncViewsWeiBo builds those choices into the cb_sync layout
 * and records them in out, which commit passes to SyncLogic.sync with the text and filepath.
 * filepath is set in onActivityResult and cleared when the user confirms removing the image, so a
 * commit sends whatever image is current, or none.
 */
package com.ralvitor.maapin.weibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.logic.SyncLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.widget.BgDrawable;

import bradavio.com.etouch.maapin.R;

/**
 * 分享到微博
 */
public class ShareWeiBoAct extends BaseActivity implements
		View.OnClickListener {
	private TextView upload;
	private LinearLayout sync;
	/**
	 * Filled by the sync choice views and read only when the post is committed.
	 */
	private SyncLogic.SyncBean out;
	private ImageView imageView;
	/**
	 * Path of the attached image, or null when no image is attached.
	 */
	private String filepath;
	private boolean commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_weibo);
		findViewById(R.id.main).setBackgroundDrawable(new BgDrawable(this));
		findViewById(R.id.btn_commit).setOnClickListener(this);
		upload = (TextView) findViewById(R.id.btn_upload);
		upload.setOnClickListener(this);
		sync = (LinearLayout) findViewById(R.id.cb_sync);
		out = new SyncLogic.SyncBean();
		SyncLogic.addSyncViewsWeiBo(this, sync, out);
		imageView = (ImageView) findViewById(R.id.input_img);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit) {

			String str = ((TextView) findViewById(R.id.input_text)).getText()
					.toString();
			// Empty text is not sent; the error is shown on the input field instead.
			if (!TextUtils.isEmpty(str)) {
				// filepath is null here when no image was picked or it was removed.
				SyncLogic.sync(null, out, str, filepath, getApplicationContext());
			} else {
				((TextView) findViewById(R.id.input_text)).setError("您还没输入内容!");
			}
		} else if (v.getId() == R.id.btn_upload) {

			// Item 0 opens the camera with request code 2, item 1 the gallery with request code 1;
			// onActivityResult tells them apart by these codes.
			new AlertDialog.Builder(this).setItems(new String[] { "拍一张",
					"去图片库" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						ImageUtil.toGetImgFromCamera(ShareWeiBoAct.this, 2);
					} else {
						ImageUtil.intentToGetImg(ShareWeiBoAct.this, 1);
					}
				}
			}).show();
		} else if (v.getId() == R.id.input_img) {
			new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setMessage("是否取消上传图片")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Clearing both the preview and the path keeps the next commit
									// from sending the removed image.
									imageView.setImageBitmap(null);
									filepath = null;
								}
							}).setNegativeButton("取消", null).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves any image chosen earlier in place.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 2) {
			if (data != null) {
				// The camera result carries the picture as a Bitmap in the "data" extra, which is
				// saved to a file so that a path can be sent.
				Bitmap bm = data.getParcelableExtra("data");
				if (bm != null) {
					if (ImageUtil.isSDCardExists()) {
						// The file name is the current time in milliseconds, so each capture gets
						// its own file under SDCARD_IMG_PATH.
						filepath = ImageManager.SDCARD_IMG_PATH
								+ System.currentTimeMillis() + ".jpg";
						ImageUtil.saveBitmap(bm, filepath);
						imageView.setImageBitmap(ImageUtil.getScaleBm(60, bm));
					} else {
						Toast.makeText(this, "SD卡不可用，无法存下图片", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} else {
			// Any other request code is handled as a gallery pick.
			if (data != null) {

				filepath = ImageUtil.getImagePath(this, data.getData());
				Bitmap bm = ImageUtil.getBitmap(filepath, 60);
				// If the picked file cannot be decoded, the path is dropped as well, so commit
				// sends no image.
				if (bm == null) {
					imageView.setImageBitmap(null);
					filepath = null;
				} else {
					imageView.setImageBitmap(bm);
				}
			}
		}
	}

}
