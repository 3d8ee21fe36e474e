package com.ralvovel.taobaokuan.bean;

import java.io.Serializable;

/**
 * A product category; selected marks it as one of the user's favourites.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * JsonParser sets this per reply: false for the full category list, true for the favourites
	 * reply.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
