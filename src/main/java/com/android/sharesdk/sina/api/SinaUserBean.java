/*
 * Extends PlatformAccount with a Sina Weibo profile: name, place, description, links, images,
 * gender, counts, creation time, follow and permission flags and verification. Every field here is
 * private with a setter only and no getter, and no setter checks or converts its value.
 */
package com.android.sharesdk.sina.api;

import com.android.sharesdk.PlatformAccount;

/**
 * A Sina Weibo user, as SinaWeibo reads it from the user-info reply.
 */
public class SinaUserBean extends PlatformAccount {
	/**
	 * Held apart from the inherited screen name; neither setter writes the other.
	 */
	private String name;
	private String province;
	private String city;
	private String location;
	private String description;
	private String url;
	private String profileImageUrl;
	private String domain;
	private String gender;
	/**
	 * The four counts here and biFollowersCount are ints that stay 0 when never set.
	 */
	private int followersCount;
	private int friendsCount;
	private int statusesCount;
	private int favouritesCount;
	/**
	 * Kept as the raw string; no parsing into a date happens here.
	 */
	private String createdAt;
	/**
	 * The boolean flags stay false when never set.
	 */
	private boolean following;
	private boolean allowAllActMsg;
	private boolean geoEnabled;
	private boolean verified;
	private boolean allowAllComment;
	private String avatarLarge;
	/**
	 * Stored as given, independent of the verified flag; setting one does not touch the other.
	 */
	private String verifiedReason;
	private boolean followMe;
	/**
	 * An int whose values this class does not interpret.
	 */
	private int onlineStatus;
	private int biFollowersCount;

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}

	public void setStatusesCount(int statusesCount) {
		this.statusesCount = statusesCount;
	}

	public void setFavouritesCount(int favouritesCount) {
		this.favouritesCount = favouritesCount;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setAllowAllActMsg(boolean allowAllActMsg) {
		this.allowAllActMsg = allowAllActMsg;
	}

	public void setGeoEnabled(boolean geoEnabled) {
		this.geoEnabled = geoEnabled;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setAllowAllComment(boolean allowAllComment) {
		this.allowAllComment = allowAllComment;
	}

	public void setAvatarLarge(String avatarLarge) {
		this.avatarLarge = avatarLarge;
	}

	public void setVerifiedReason(String verifiedReason) {
		this.verifiedReason = verifiedReason;
	}

	public void setFollowMe(boolean followMe) {
		this.followMe = followMe;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public void setBiFollowersCount(int biFollowersCount) {
		this.biFollowersCount = biFollowersCount;
	}
}
