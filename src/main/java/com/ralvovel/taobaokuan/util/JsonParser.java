package com.ralvovel.taobaokuan.util;

import com.android.frame.bean.Version;
import com.ralvovel.taobaokuan.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON replies into beans; a reply that is not JSON gives null.
 */
public class JsonParser {

	public static Version parseVersion(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Version version = new Version();
			version.setVersion(object.optString("version"));
			version.setMinVersion(object.optString("min_version"));
			return version;
		} catch (JSONException e) {
			return null;
		}
	}

	public static Account parserAccount(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Account account = new Account();
			account.setUserId(object.optString("id"));
			account.setUserName(object.optString(Account.USER_NAME));
			account.setEmail(object.optString(Account.EMAIL));
			account.setScreenName(object.optString(Account.SCREEN_NAME));
			account.setAvatar(object.optString(Account.AVATAR));
			account.setActive(object.optBoolean(Account.IS_ACTIVE));
			account.setDateJoined(object.optString(Account.DATE_JOINED));
			account.setLastLogin(object.optString(Account.LAST_LOGIN));
			account.setPhone(object.optString(Account.PHONE));
			account.setDevice(object.optString(Account.DEVICE));
			return account;
		} catch (JSONException e) {
			return null;
		}
	}
}
