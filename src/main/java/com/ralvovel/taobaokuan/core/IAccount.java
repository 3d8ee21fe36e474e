/*
 * Contract for the signed-in account: its profile, its linked social-platform accounts keyed by
 * platform name, a login check and logout with a Context.
 */
package com.ralvovel.taobaokuan.core;

import android.content.Context;

import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.PlatformAccount;

/**
 * 当前账户
 */
public interface IAccount {

	public Account getCurrentAccount();

	public PlatformAccount getPlatformAccount(String platformName);

	public void setPlatformScreenName(String platformName, String screenName);

	public boolean isLogin();

	public boolean logout(Context context);
}
