/*
 * Holds a user's profile fields on top of UserBean, together with the user's linked accounts on
 * other platforms. The linked accounts live in a map keyed by platform name: addPlatformAccount or
 * setAccounts fill it, and getPlatformAccount(name) reads it back. A separate single
 * platformAccount field is set and read independently of that map.
 */
package com.ralvovel.taobaokuan.bean;

import com.android.frame.bean.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Account extends UserBean {
	private static final long serialVersionUID = 1425570843255525041L;
	
	public final static String SCREEN_NAME = "screen_name";
	public final static String IS_ACTIVE = "is_active";
	public final static String DATE_JOINED = "date_joined";
	public final static String LAST_LOGIN = "last_login";
	public final static String PHONE = "phone";
	public final static String DEVICE = "device";
	
	
	private String dateJoined;
	private String device;
	private boolean isActive;
	private String lastLogin;
	private String phone;
	private String screenName;
	private PlatformAccount platformAccount;
	// key:platform name,		value:platform's account	
	private Map<String,PlatformAccount> accounts=new HashMap<String, PlatformAccount>();
	private List<Category> favorite;
	
	public String getDateJoined() {
		return dateJoined;
	}
	public void setDateJoined(String dateJoined) {
		this.dateJoined = dateJoined;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	/**
	 * Returns the live map, so changes the caller makes alter this account's linked accounts.
	 */
	public Map<String,PlatformAccount> getAccounts() {
		return accounts;
	}
	/**
	 * Merges rather than replaces: entries in the argument overwrite entries with the same name,
	 * other entries stay, and null clears the map. The caller's map itself is not kept, so later
	 * changes to it do not reach this account.
	 */
	public void setAccounts(Map<String,PlatformAccount> accounts) {
		if(accounts==null){
			this.accounts.clear();
		} else {
			this.accounts.putAll(accounts);
		}
	}
	/**
	 * The key comes from platformAccount.getPlatform().getPlatformName(), so a null account or a
	 * null platform throws NullPointerException. A second account for the same platform replaces
	 * the first.
	 */
	public void addPlatformAccount(PlatformAccount platformAccount){
		accounts.put(platformAccount.getPlatform().getPlatformName(), 
				platformAccount);
	}
	/**
	 * An exact, case-sensitive HashMap lookup; returns null when no account is linked under that
	 * name.
	 */
	public PlatformAccount getPlatformAccount(String platformName){
		return accounts.get(platformName);
	}
	
	/**
	 * Returns the separately set platformAccount field, not an entry from the accounts map.
	 */
	public PlatformAccount getPlatformAccount() {
		return platformAccount;
	}
	public void setPlatformAccount(PlatformAccount platformAccount) {
		this.platformAccount = platformAccount;
	}
	public List<Category> getFavorite() {
		return favorite;
	}
	public void setFavorite(List<Category> favorite) {
		this.favorite = favorite;
	}
	
}
