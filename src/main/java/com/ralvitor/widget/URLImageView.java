package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvitor.util.ImageManager;

/**
 * 网络图片: an ImageView that shows the image of a URL. setImageURL loads it through
 * ImageManager on a worker thread (HTTP, with disk and memory cache) and sets it on the UI thread;
 * until then the view shows its own image from the layout (or nothing). A later setImageURL or
 * setImageResource wins over a load still under way. It also remembers the last resource id set.
 */
public class URLImageView extends ImageView {

	/** The URL whose image is (to be) shown; null when none. */
	private String mUrl;

	/** The image the layout gave, shown while a URL loads. */
	private Drawable mDefault;

	private int mResId = 0;

	/** Set when the image of mUrl could not be had, so that the same URL is tried again. */
	private boolean mFailed;

	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefault = getDrawable();
	}

	public URLImageView(Context context) {
		this(context, null);
	}

	/**
	 * Shows the image of url; an empty url shows the default image.
	 */
	public void setImageURL(String url) {
		if (TextUtils.isEmpty(url)) {
			mUrl = null;
			super.setImageDrawable(mDefault);
			mResId = 0;
			return;
		}
		if (url.equals(mUrl) && !mFailed) {
			return;
		}
		mUrl = url;
		mFailed = false;
		mResId = 0;
		ImageManager im = ImageManager.getInstance();
		Bitmap bm = im.getFromMemory(url);
		if (bm != null) {
			super.setImageBitmap(bm);
			mUrl = url;
			return;
		}
		super.setImageDrawable(mDefault);
		im.getImage(url, new Loader(url), true);
	}

	/** The URL last given to setImageURL (null after an image was set otherwise). */
	public String getImageURL() {
		return mUrl;
	}

	/**
	 * 当前图片资源: the resource id last set with setImageResource, 0 when the image came from
	 * elsewhere.
	 */
	public int getImageResouce() {
		return mResId;
	}

	@Override
	public void setImageResource(int resId) {
		mUrl = null;
		super.setImageResource(resId);
		mResId = resId;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mUrl = null;
		mResId = 0;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// ImageView's constructor sets the layout's image through here before the fields exist
		mUrl = null;
		mResId = 0;
		super.setImageDrawable(drawable);
	}

	private class Loader implements ImageManager.ImageCallback {
		private final String url;

		Loader(String url) {
			this.url = url;
		}

		public void onGetImage(final Bitmap bm, String u) {
			ImageManager.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					onGetImageInUIThread(bm, url);
				}
			});
		}

		public void onGetImageInUIThread(Bitmap bm, String u) {
			// dropped when the view moved on to another image meanwhile
			if (url.equals(mUrl)) {
				if (bm != null) {
					URLImageView.super.setImageBitmap(bm);
					mUrl = url;
				} else {
					mFailed = true;
				}
			}
		}
	}
}
