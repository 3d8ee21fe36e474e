/*
 * Stand-in for the Renren SDK's request to post a feed.
 */
package com.renn.rennsdk.param;

public class PutFeedParam {
	private String title;
	private String description;
	private String targetUrl;
	private String imageUrl;
	private String message;

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Unsent here; the Renren SDK posts it.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getMessage() {
		return message;
	}
}
