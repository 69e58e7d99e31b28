// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren;

import android.text.TextUtils;

import com.ralvitor.maapin.weibo.renren.common.AbstractRequestListener;
import com.ralvitor.maapin.weibo.renren.exception.RenrenError;
import com.ralvitor.maapin.weibo.renren.feed.FeedPublishRequestParam;
import com.ralvitor.maapin.weibo.renren.feed.FeedPublishResponseBean;

/**
 * Runs requests for a Renren instance and reports to a listener. The stand-in publishes feed
 * entries: it checks the token and the required fields (name, description, an http url; the
 * image, when given, must be an http URL), cuts name to 30 and description to 200 characters
 * when truncOption is set, and answers with the new entry's id on the calling thread.
 */
public class AsyncRenren {
	private static long nextId = 1000L;
	private final Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	public void publishFeed(FeedPublishRequestParam param, AbstractRequestListener<FeedPublishResponseBean> listener,
			boolean truncOption) {
		try {
			FeedPublishResponseBean bean = publish(param, truncOption);
			if (listener != null) {
				listener.onComplete(bean);
			}
		} catch (RenrenError e) {
			if (listener != null) {
				listener.onRenrenError(e);
			}
		} catch (RuntimeException e) {
			if (listener != null) {
				listener.onFault(e);
			}
		}
	}

	private FeedPublishResponseBean publish(FeedPublishRequestParam p, boolean trunc) {
		if (!renren.isAccessTokenValid()) {
			throw new RenrenError(RenrenError.ERROR_CODE_TOKEN_ERROR, "access token is invalid");
		}
		if (p == null || TextUtils.isEmpty(p.getName()) || TextUtils.isEmpty(p.getDescription())) {
			throw new RenrenError(RenrenError.ERROR_CODE_PARAMETER_ERROR, "name and description are required");
		}
		if (!isHttp(p.getUrl())) {
			throw new RenrenError(RenrenError.ERROR_CODE_PARAMETER_ERROR, "url must be an http link");
		}
		if (!TextUtils.isEmpty(p.getImageUrl()) && !isHttp(p.getImageUrl())) {
			throw new RenrenError(RenrenError.ERROR_CODE_PARAMETER_ERROR, "image must be an http link");
		}
		String name = p.getName(), desc = p.getDescription();
		if (name.length() > 30 || desc.length() > 200) {
			if (!trunc) {
				throw new RenrenError(RenrenError.ERROR_CODE_PARAMETER_ERROR, "name or description too long");
			}
			name = name.length() > 30 ? name.substring(0, 30) : name;
			desc = desc.length() > 200 ? desc.substring(0, 200) : desc;
		}
		long id;
		synchronized (AsyncRenren.class) {
			id = nextId++;
		}
		Renren.POSTED.add(new String[] { name, desc, p.getImageUrl() == null ? "" : p.getImageUrl() });
		return new FeedPublishResponseBean(id);
	}

	private static boolean isHttp(String s) {
		return s != null && (s.startsWith("http://") || s.startsWith("https://"));
	}
}
