/*
 * Stand-in for the Renren SDK's request to share a link with a comment.
 */
package com.renn.rennsdk.param;

public class PutShareUrlParam {
	private String comment;
	private String url;

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComment() {
		return comment;
	}

	public String getUrl() {
		return url;
	}
}
