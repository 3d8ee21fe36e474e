package com.android.sharesdk.renren.api;

/**
 * One avatar of a Renren user: its url and size.
 */
public class RenrenAvatar {
	/**
	 * Only setters are shown; size is kept as text, not as a number.
	 */
	private String url;
	private String size;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
