/*
 * A serializable holder for the fields that papers, questions and products share. JsonParser fills
 * it through the setters from a reply's id, title, description and images keys.
 */
package com.ralvovel.taobaokuan.bean;

import java.io.Serializable;

/**
 * What papers, questions, products and lotteries share: an id, a title, a description and images.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	/**
	 * JsonParser.base sets a zero-length array, not null, when a reply has no images.
	 */
	private String[] images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
