// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren.feed;

/**
 * The fields of a news-feed entry to publish: name (title), description and url are required;
 * image, when given, is the URL of a picture.
 */
public class FeedPublishRequestParam {
	private final String name, description, url, imageUrl, caption, message, actionName, actionLink;

	public FeedPublishRequestParam(String name, String description, String url, String imageUrl, String caption,
			String message, String actionName, String actionLink) {
		this.name = name;
		this.description = description;
		this.url = url;
		this.imageUrl = imageUrl;
		this.caption = caption;
		this.message = message;
		this.actionName = actionName;
		this.actionLink = actionLink;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCaption() {
		return caption;
	}

	public String getMessage() {
		return message;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionLink() {
		return actionLink;
	}
}
