package com.ralvitor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitor.application.MPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具: picking a picture (gallery or camera), the file behind a picked picture, thumbnails
 * and saving a bitmap to a file.
 */
public final class ImageUtil {

	private static final String TAG = "ImageUtil";

	private ImageUtil() {
	}

	/**
	 * 从相册选图: the result (requestCode) carries the picture's Uri in getData().
	 */
	public static void intentToGetImg(Activity act, int requestCode) {
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		act.startActivityForResult(it, requestCode);
	}

	/**
	 * 拍照: the result carries the picture as the Bitmap extra "data".
	 */
	public static void toGetImgFromCamera(Activity act, int requestCode) {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		act.startActivityForResult(it, requestCode);
	}

	/**
	 * The file of a picked picture: a file Uri's path, the media store's file, or else a copy of
	 * the content in the cache folder. null when it cannot be had.
	 */
	public static String getImagePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) {
				int i = c.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = i == -1 ? null : c.getString(i);
				if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "media store: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// no readable file: copy the content
		InputStream is = null;
		OutputStream os = null;
		try {
			is = cr.openInputStream(uri);
			if (is == null) {
				return null;
			}
			File dir = new File(context.getCacheDir(), "picked");
			dir.mkdirs();
			File f = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
			os = new FileOutputStream(f);
			byte[] buff = new byte[4096];
			int n;
			while ((n = is.read(buff)) != -1) {
				os.write(buff, 0, n);
			}
			return f.getPath();
		} catch (Exception e) {
			Log.e(TAG, "copy " + uri + ": " + e);
			return null;
		} finally {
			close(is);
			close(os);
		}
	}

	/**
	 * 缩略图: the picture of the file scaled to fit a square of size dp; null when the file is
	 * missing or not a picture.
	 */
	public static Bitmap getBitmap(String path, int size) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		int max = px(size);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		if (op.outWidth <= 0 || op.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(op.outWidth, op.outHeight) / (sample * 2) >= max) {
			sample *= 2;
		}
		op = new BitmapFactory.Options();
		op.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, op);
		if (bm == null) {
			return null;
		}
		Bitmap scaled = getScaleBm(size, bm);
		if (scaled != bm) {
			bm.recycle();
		}
		return scaled;
	}

	/**
	 * The bitmap scaled to fit a square of size dp (the same bitmap when it fits already).
	 */
	public static Bitmap getScaleBm(int size, Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int max = px(size);
		int w = bm.getWidth();
		int h = bm.getHeight();
		if (w <= max && h <= max) {
			return bm;
		}
		float r = Math.min((float) max / w, (float) max / h);
		return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(w * r)), Math.max(1, Math.round(h * r)), true);
	}

	/**
	 * 保存图片: JPEG for a ".jpg"/".jpeg" path, else PNG; true when it was written.
	 */
	public static boolean saveBitmap(Bitmap bm, String path) {
		if (bm == null || TextUtils.isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		String lower = path.toLowerCase();
		Bitmap.CompressFormat fmt = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG;
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
			boolean ok = bm.compress(fmt, 90, os);
			os.flush();
			return ok;
		} catch (IOException e) {
			Log.e(TAG, "save " + path + ": " + e);
			return false;
		} finally {
			close(os);
		}
	}

	/** 是否有SD卡 */
	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static int px(int dp) {
		float d = MPApplication.density > 0 ? MPApplication.density : 1.0f;
		return Math.max(1, (int) (dp * d + 0.5f));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
