package com.ralvitor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片管理: loads images by URL over HTTP on its own worker threads and keeps them in a disk
 * cache (CACHE_PATH/img, one file per URL) and a memory cache; also downloads the famous-store
 * animation files, and names the app's folders and the image sizes asked from the server.
 * <p>
 * The folders lie under "maapin/" on the SD card, or in the app's cache folder when there is no
 * SD card. Relative URLs ("/img/a.png") are taken relative to the app's server.
 */
public class ImageManager {

	private static final String TAG = "ImageManager";

	private static final String ROOT = initRoot();

	/** 缓存目录 (ends with "/"). */
	public static final String CACHE_PATH = ROOT.length() == 0 ? "" : ROOT + "cache/";

	/** 客户端Logo目录 (no trailing "/"). */
	public static final String LOGO_IMAGE_PATH = ROOT.length() == 0 ? "" : ROOT + "logo";

	/** 启动图片目录 (no trailing "/"). */
	public static final String START_IMAGE_PATH = ROOT.length() == 0 ? "" : ROOT + "start";

	/** 动画图片目录 (no trailing "/"). */
	public static final String ANIMATION_IMAGE_PATH = ROOT.length() == 0 ? "" : ROOT + "animation";

	/** 拍照图片目录 (ends with "/"). */
	public static final String SDCARD_IMG_PATH = ROOT.length() == 0 ? "" : ROOT + "images/";

	/** The animation images in use (ends with "/"); downloads land here. */
	public static final String IMAGE_CURRENT_FOLDER = ROOT.length() == 0 ? "" : ROOT + "anim_images/";

	/** 动画图片 read by the famous pages: the folder in use. */
	public static final String IMAGE_FINAL_FOLDER = IMAGE_CURRENT_FOLDER;

	/** Where animation images download to before they move into IMAGE_CURRENT_FOLDER. */
	public static final String IMAGE_NEW_FOLDER = ROOT.length() == 0 ? "" : ROOT + "anim_images_new/";

	/** The animation audio in use (ends with "/"). */
	public static final String AUDIO_CURRENT_FOLDER = ROOT.length() == 0 ? "" : ROOT + "anim_audio/";

	public static final String AUDIO_FINAL_FOLDER = AUDIO_CURRENT_FOLDER;

	public static final String AUDIO_NEW_FOLDER = ROOT.length() == 0 ? "" : ROOT + "anim_audio_new/";

	/** Largest side of a decoded image; bigger images are sampled down. */
	private static final int MAX_SIDE = 2048;

	private static ImageManager instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private final LruCache<String, Bitmap> memCache;

	private final Object[] diskLocks = new Object[16];

	/**
	 * 图片回调. onGetImage is called on the loading thread (bm is null when the image could not be
	 * had); onGetImageInUIThread is where a receiver continues once it is back on the UI thread.
	 */
	public interface ImageCallback {
		void onGetImage(Bitmap bm, String url);

		void onGetImageInUIThread(Bitmap bm, String url);
	}

	/** 下载完成 (called on the UI thread). */
	public interface DownloadCallback {
		void onFinish();
	}

	private ImageManager() {
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memCache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap bm) {
				return Math.max(1, bm.getRowBytes() * bm.getHeight() / 1024);
			}
		};
		for (int i = 0; i < diskLocks.length; i++) {
			diskLocks[i] = new Object();
		}
	}

	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	private static String initRoot() {
		String root = "";
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File f = Environment.getExternalStorageDirectory();
				if (f != null) {
					root = f.getPath() + "/maapin/";
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "sd card: " + e);
		}
		Context ctx = MPApplication.appContext;
		if (root.length() == 0 && ctx != null && ctx.getCacheDir() != null) {
			root = ctx.getCacheDir().getPath() + "/maapin/";
		}
		if (root.length() != 0) {
			// the callers create only the last folder of a path
			new File(root).mkdirs();
		}
		return root;
	}

	/**
	 * Loads an image for the callback; the bitmap handed over belongs to the receiver (it may
	 * recycle it).
	 */
	public void getImage(Context context, String url, ImageCallback cb) {
		getImage(url, cb, false);
	}

	/**
	 * Loads an image. With shared, the bitmap comes from (and goes into) the memory cache and the
	 * receiver must not recycle it.
	 */
	public void getImage(final String url, final ImageCallback cb, final boolean shared) {
		if (TextUtils.isEmpty(url)) {
			if (cb != null) {
				cb.onGetImage(null, url);
			}
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bm = null;
				try {
					if (shared) {
						bm = getFromMemory(url);
					}
					if (bm == null) {
						bm = loadBitmap(url);
						if (bm != null && shared) {
							memCache.put(url, bm);
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, "image " + url + ": " + e);
					bm = null;
				}
				if (cb != null) {
					cb.onGetImage(bm, url);
				}
			}
		});
	}

	/**
	 * An image already in the memory cache, or null.
	 */
	public Bitmap getFromMemory(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bm = memCache.get(url);
		if (bm != null && bm.isRecycled()) {
			memCache.remove(url);
			bm = null;
		}
		return bm;
	}

	/**
	 * The file of this image in the disk cache, or null when it has not been loaded.
	 */
	public String getFilePathByURL(String url) {
		File f = getCacheFile(url);
		return f != null && f.exists() && f.length() > 0 ? f.getPath() : null;
	}

	/**
	 * 下载动画图片或音频: downloads each URL into newFolder, then moves the files into
	 * currentFolder (replacing files of the same name), then calls cb on the UI thread. A file that
	 * fails to download is left out.
	 */
	public void downloadImagesOrAudio(final DownloadCallback cb, final String[] urls, final String newFolder,
			final String currentFolder) {
		executor.execute(new Runnable() {
			public void run() {
				List<File> done = new ArrayList<File>();
				if (urls != null && !TextUtils.isEmpty(newFolder) && !TextUtils.isEmpty(currentFolder)) {
					File nf = new File(newFolder);
					nf.mkdirs();
					for (String u : urls) {
						if (TextUtils.isEmpty(u)) {
							continue;
						}
						String name = fileName(u);
						if (TextUtils.isEmpty(name)) {
							continue;
						}
						File f = new File(nf, name);
						if (download(u, f)) {
							done.add(f);
						}
					}
					File cf = new File(currentFolder);
					cf.mkdirs();
					for (File f : done) {
						File target = new File(cf, f.getName());
						if (target.exists()) {
							target.delete();
						}
						if (!f.renameTo(target)) {
							Log.e(TAG, "cannot move " + f + " to " + target);
						}
					}
				}
				if (cb != null) {
					uiHandler.post(new Runnable() {
						public void run() {
							cb.onFinish();
						}
					});
				}
			}
		});
	}

	/** Runs r on the UI thread. */
	public void runOnUiThread(Runnable r) {
		uiHandler.post(r);
	}

	private Bitmap loadBitmap(String url) {
		File f = getCacheFile(url);
		if (f == null) {
			byte[] data = fetch(url);
			return data == null ? null : decode(data, null);
		}
		synchronized (diskLocks[(url.hashCode() & 0x7fffffff) % diskLocks.length]) {
			if (!f.exists() || f.length() == 0) {
				f.getParentFile().mkdirs();
				if (!download(url, f)) {
					return null;
				}
			}
		}
		Bitmap bm = decode(null, f.getPath());
		if (bm == null) {
			// an unreadable file is fetched again next time
			f.delete();
		}
		return bm;
	}

	private static Bitmap decode(byte[] data, String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		if (data != null) {
			BitmapFactory.decodeByteArray(data, 0, data.length, op);
		} else {
			BitmapFactory.decodeFile(path, op);
		}
		int sample = 1;
		while (Math.max(op.outWidth, op.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		op = new BitmapFactory.Options();
		op.inSampleSize = sample;
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, op) : BitmapFactory.decodeFile(path, op);
	}

	private static File getCacheFile(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(CACHE_PATH)) {
			return null;
		}
		return new File(CACHE_PATH + "img/" + md5(url));
	}

	/** Downloads url into f (through a temporary file); true when it worked. */
	private static boolean download(String url, File f) {
		File tmp = new File(f.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		boolean ok = false;
		try {
			f.getParentFile().mkdirs();
			conn = open(url);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				os = new FileOutputStream(tmp);
				byte[] buff = new byte[4096];
				int n;
				while ((n = is.read(buff)) != -1) {
					os.write(buff, 0, n);
				}
				os.close();
				os = null;
				if (f.exists()) {
					f.delete();
				}
				ok = tmp.length() > 0 && tmp.renameTo(f);
			} else {
				Log.e(TAG, url + ": HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "download " + url + ": " + e);
		} finally {
			close(is);
			close(os);
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp.exists()) {
				tmp.delete();
			}
		}
		return ok;
	}

	/** The body of url, or null. */
	private static byte[] fetch(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int n;
			while ((n = is.read(buff)) != -1) {
				bos.write(buff, 0, n);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "fetch " + url + ": " + e);
			return null;
		} finally {
			close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpConfig.getFullUrl(url)).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setInstanceFollowRedirects(true);
		return conn;
	}

	private static String fileName(String url) {
		String u = url;
		int q = u.indexOf('?');
		if (q != -1) {
			u = u.substring(0, q);
		}
		int i = u.lastIndexOf('/');
		String name = i == -1 ? u : u.substring(i + 1);
		// only a plain name may become a file
		if (name.equals(".") || name.equals("..") || name.contains("\\")) {
			return null;
		}
		return name;
	}

	private static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	private static float density() {
		return MPApplication.density > 0 ? MPApplication.density : 1.0f;
	}

	private static boolean isHigh() {
		return density() >= 1.5f;
	}

	// ---------------------------------------------------------------------------------------
	// 图片尺寸: the sizes ("width_height" in pixels) asked from the server with
	// YeetouchUtil.getSizedImg. Those with getSize() depend on the screen.

	/** 用户头像 */
	public enum UserIconSize {
		SMALL("60_60"), LARGE("120_120");

		private final String size;

		UserIconSize(String size) {
			this.size = size;
		}

		public static String getSize() {
			return (isHigh() ? LARGE : SMALL).size;
		}
	}

	/** 广告列表 */
	public enum AdItemSize {
		SMALL("200_200"), LARGE("320_320");

		private final String size;

		AdItemSize(String size) {
			this.size = size;
		}

		public static String getSize() {
			return (isHigh() ? LARGE : SMALL).size;
		}
	}

	/** 广告详情 */
	public enum AdDetailSize {
		SMALL("240_240"), LARGE("360_360");

		private final String size;

		AdDetailSize(String size) {
			this.size = size;
		}

		public static String getSize() {
			return (isHigh() ? LARGE : SMALL).size;
		}
	}

	/** 横幅广告 */
	public enum BannerSize {
		SMALL("320_50"), LARGE("480_75");

		private final String size;

		BannerSize(String size) {
			this.size = size;
		}

		public static String getSize() {
			return (isHigh() ? LARGE : SMALL).size;
		}
	}

	/** 商户图标 */
	public enum PoiIconSizes {
		SMALL("60_60"), LARGE("120_120");

		private final String size;

		PoiIconSizes(String size) {
			this.size = size;
		}

		public static String getSize() {
			return (isHigh() ? LARGE : SMALL).size;
		}
	}

	/** 客户端Logo */
	public enum LOGOSize {
		SMALL("120_120"), LARGE("200_200");

		private final String size;

		LOGOSize(String size) {
			this.size = size;
		}

		public static String getSize() {
			return (isHigh() ? LARGE : SMALL).size;
		}
	}

	/** 启动图片: the whole screen. */
	public static final class StartPageSize {
		private StartPageSize() {
		}

		public static String getSize() {
			Context ctx = MPApplication.appContext;
			if (ctx != null) {
				DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
				int w = Math.min(dm.widthPixels, dm.heightPixels);
				int h = Math.max(dm.widthPixels, dm.heightPixels);
				if (w > 0 && h > 0) {
					return w + "_" + h;
				}
			}
			return "320_480";
		}
	}

	/** 商品 */
	public static final class GoodsSize {
		private GoodsSize() {
		}

		public static String getDetailSize() {
			return isHigh() ? "320_320" : "200_200";
		}
	}

	/** 优惠 */
	public static final class PromSize {
		private PromSize() {
		}

		public static String getDetailSize() {
			return isHigh() ? "320_320" : "200_200";
		}
	}

	/** 商户 */
	public static final class BizSize {
		public static final String SMALL_SIZE = "60_60";

		private BizSize() {
		}
	}

	/** 主题一 (galleries) */
	public static final class ThemeOneSizes {
		public static final String GOODS_SIZE = "120_120";

		public static final String PROM_SIZE = "480_178";

		private ThemeOneSizes() {
		}
	}

	/** 主题二 */
	public static final class ThemeTwoSizes {
		public static final String ALL_SIZE = "120_120";

		private ThemeTwoSizes() {
		}
	}

	/** 主题三 */
	public static final class ThemeThreeSizes {
		public static final String ALL_SIZE = "140_140";

		private ThemeThreeSizes() {
		}
	}
}
