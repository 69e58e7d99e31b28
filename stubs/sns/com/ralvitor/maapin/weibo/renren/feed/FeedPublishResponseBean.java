// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren.feed;

/**
 * The answer to a published feed entry: the id of the new entry.
 */
public class FeedPublishResponseBean {
	private final long postId;

	public FeedPublishResponseBean(long postId) {
		this.postId = postId;
	}

	public long getPostId() {
		return postId;
	}

	@Override
	public String toString() {
		return "post_id: " + postId;
	}
}
