/*
 * Adds Renren profile fields to PlatformAccount's uid and screen name; the fields here have
 * setters only, so nothing in this class reads them back.
 */
package com.android.sharesdk.renren.api;

import com.android.sharesdk.PlatformAccount;

/**
 * A Renren user, as Renren reads it from the user-info reply.
 */
public class RenrenUserBean extends PlatformAccount {
	private String work;
	private String emotionalState;
	private int star;
	private String like;
	private String education;
	private String basicInformation;
	/**
	 * Holds the array passed to setAvatars as is, not a copy.
	 */
	private RenrenAvatar[] avatars;

	public void setWork(String work) {
		this.work = work;
	}

	public void setEmotionalState(String emotionalState) {
		this.emotionalState = emotionalState;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setBasicInformation(String basicInformation) {
		this.basicInformation = basicInformation;
	}

	public void setAvatars(RenrenAvatar[] avatars) {
		this.avatars = avatars;
	}
}
