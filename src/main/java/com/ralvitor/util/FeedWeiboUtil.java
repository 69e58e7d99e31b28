/*
 * Posts a text message, optionally with an image, to four social services (Sina Weibo, Renren,
 * Kaixin and Tencent Weibo), using the token data held in a SynInfo. The Sina and Renren paths
 * hand the request to asynchronous runners and share static listeners that only log a success, so
 * those methods return before the post completes. The Kaixin and Tencent paths call their clients
 * and log the text they return. No method returns a status to its caller; errors are printed or
 * ignored.
 */
package com.ralvitor.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitor.http.info.SynInfo;
import com.ralvitor.maapin.weibo.kaixin.Kaixin;
import com.ralvitor.maapin.weibo.renren.AsyncRenren;
import com.ralvitor.maapin.weibo.renren.Renren;
import com.ralvitor.maapin.weibo.renren.common.AbstractRequestListener;
import com.ralvitor.maapin.weibo.renren.exception.RenrenError;
import com.ralvitor.maapin.weibo.renren.feed.FeedPublishRequestParam;
import com.ralvitor.maapin.weibo.renren.feed.FeedPublishResponseBean;
import com.ralvitor.maapin.weibo.sina.net.AccessToken;
import com.ralvitor.maapin.weibo.sina.net.AsyncWeiboRunner;
import com.ralvitor.maapin.weibo.sina.net.Weibo;
import com.ralvitor.maapin.weibo.sina.net.WeiboException;
import com.ralvitor.maapin.weibo.sina.net.WeiboParameters;
import com.ralvitor.maapin.weibo.tencent.service.QQWeibo;
import com.ralvitor.maapin.weibo.tencent.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class FeedWeiboUtil {

	private static String Tag = "FeedWeiboUtil";
	public static final String FROM = "xweibo";
	// 新浪
	public static final String CONSUMER_KEY_SINA = "YOUR_SINA_APP_KEY";
	public static final String CONSUMER_SECRET_SINA = "YOUR_SINA_APP_SECRET";
	/**
	 * 授权回调的Activity
	 */
	public static final String URL_ACTIVITY_CALLBACK = "weiboandroidsdk://timeLineActivity";

	/**
	 * Installs the token and secret on the shared Weibo singleton, then posts only if the token is
	 * non-empty; a non-empty image path chooses upload over update. Coordinates are passed as ""
	 * so they are left out, and back is always "" because both helpers return before the response
	 * arrives.
	 */
	public static void sianFeed(String mAdvice,SynInfo expUser,String imagePath, Context context) {
		AccessToken accessToken = new AccessToken(expUser.accessToken, expUser.accessSecret);
		Weibo weibo = Weibo.getInstance();
		weibo.setAccessToken(accessToken);
		if(!TextUtils.isEmpty(weibo.getAccessToken().getToken())){
			try {
				String back = "";
				if (!TextUtils.isEmpty(imagePath)) {
					// 带图片的发送
					back = sinaUpload(weibo, Weibo.APP_KEY, imagePath, mAdvice, "", "", context);
				} else {
					back = sinaUpdate(weibo, Weibo.APP_KEY, mAdvice, "", "", context);
				}
				Log.i(Tag, "----sianFeed back---" + back);
			} catch (WeiboException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 微博 发内容、地理位置和一张图片。
	 * 
	 * @param source
	 *            应用的AppKey。
	 * @param file
	 *            要上传的图片。
	 * @param status
	 *            要发布的微博文本内容。
	 * @param lon
	 *            可选参数，要标注的地理位置经度。
	 * @param lat
	 *            可选参数，要标注的地理位置纬度。
	 */
	private static String sinaUpload(Weibo weibo, String source, String file, String status, String lon,
			String lat, Context context) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		// The image is added as its path string under "pic".
		bundle.add("pic", file);
		bundle.add("status", status);
		// Null or empty coordinates are not added to the request at all.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		// The request runs asynchronously and its response goes to sinaListener, so rlt is still
		// "" when returned.
		weiboRunner.request(context, url, bundle, "POST", sinaListener);
		return rlt;
	}

	/**
	 * Shared by both Sina helpers; only a successful response is logged, and I/O and service
	 * errors are discarded.
	 */
	private static AsyncWeiboRunner.RequestListener sinaListener = new AsyncWeiboRunner.RequestListener(){
		public void onComplete(String response) {
			Log.i(Tag, response);
		}

		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onError(WeiboException e) {
		}};

	/**
	 * 发表一条微博信息。
	 * 
	 * @param source
	 *            应用的AppKey。
	 * @param status
	 *            要发布的微博文本内容。
	 * @param lon
	 *            可选参数，要标注的地理位置经度。
	 * @param lat
	 *            可选参数，要标注的地理位置纬度。
	 */
	private static String sinaUpdate(Weibo weibo, String source, String status, String lon, String lat,
			Context context) throws MalformedURLException, IOException, WeiboException {
		// Same as sinaUpload without the "pic" parameter, posted to statuses/update.json.
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", sinaListener);
		return rlt;
	}

	// 人人
	public static final String CONSUMER_KEY_RENREN = "YOUR_RENREN_API_KEY";
	public static final String CONSUMER_SECRET_RENREN = "YOUR_RENREN_SECRET";
	public static final String CONSUMER_APP_ID_RENREN = "YOUR_RENREN_APP_ID";
	/**
	 * Used for every Renren post; logs the response bean on success and ignores service errors and
	 * faults.
	 */
	private static AbstractRequestListener<FeedPublishResponseBean> renrenListener = new AbstractRequestListener<FeedPublishResponseBean>() {
		public void onComplete(FeedPublishResponseBean bean) {
			Log.i(Tag, bean.toString());
		}

		@Override
		public void onRenrenError(RenrenError renrenError) {
		}

		@Override
		public void onFault(Throwable fault) {
		}
	};
	
	public static void renrenFeed(String advice,String filepath,Context context, SynInfo expUser) {
		// A new client is built on each call and given the token from the SynInfo before posting.
		Renren renren = new Renren(CONSUMER_KEY_RENREN, CONSUMER_SECRET_RENREN, CONSUMER_APP_ID_RENREN, context);
		renren.updateAccessToken(expUser.accessToken, context);
		AsyncRenren asyncRenren = new AsyncRenren(renren);

		// 发送新鲜事参数
		String title = advice.length() >= 30 ? advice.substring(0, 30) : advice;
		String description = advice;

		// The feed link is a fixed constant, not taken from the input; action, message and the
		// video fields are sent empty.
		String url = "http://wiki.dev.renren.com/wiki/Feed.publishFeed";
		String image = filepath;
		String action = "";

		String message = "";
		String videoSrc = "";
		String videoImg = "";
		FeedPublishRequestParam param = new FeedPublishRequestParam(title, description,
				url, image, action, message, videoSrc, videoImg);
		// Returns at once; the outcome reaches only renrenListener.
		asyncRenren.publishFeed(param, renrenListener, true);

	}

	// 开心网
	public static void kaixinFeed(String content, String filepath, Context context, SynInfo expUser) {
		// The shared Kaixin singleton has its access token, refresh token and expiry overwritten
		// on every call.
		Kaixin kaixin = Kaixin.getInstance();
		// set access token info
		kaixin.setAccessToken(expUser.accessToken);
		kaixin.setRefreshToken(expUser.refreshToken);
		kaixin.setAccessExpiresIn(expUser.expiresIn);
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		Map<String, Object> photoes = new HashMap<String, Object>();
		try {
			if (!TextUtils.isEmpty(filepath)) {
				// The image goes in as an open stream under "filename"; with no path the key is
				// still present with a null value.
				InputStream in = new FileInputStream(new File(filepath));
				photoes.put("filename", in);
			} else {
				photoes.put("filename", null);
			}
			// Posts the content bundle and photo map to /records/add.json and logs the returned
			// JSON text.
			String strJson = kaixin.uploadContent(context, "/records/add.json", bundle, photoes);
			Log.i(Tag, "----kaixinFeed----" + strJson);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	//腾讯微博
	public static void qqFeed(String mAdvice,String imagePath, SynInfo expUser) {
		// A new client per call; the token and secret come from the SynInfo, "json" is the format
		// argument, and a fixed loopback address string is passed after the message.
		QQWeibo qq = new QQWeibo();
		String result = "";
		if(TextUtil.isEmpty(imagePath)){
			result = qq.add(expUser.accessToken, expUser.accessSecret, "json", mAdvice,
					"127.0.0.1");
		}else{
			// The single image path is wrapped in a one-element array.
			result = qq.addWithPic(expUser.accessToken, expUser.accessSecret, "json", mAdvice,
					"127.0.0.1",new String[]{imagePath});
		}
		Log.i(Tag, "---qqFeed---" + result);
	}
}
