/*
 * Persists the signed-in account in a private SharedPreferences file and mirrors it into
 * GlobalData.account, the shared object that the IAccount methods read. initAccount loads the
 * stored strings into the existing GlobalData.account and reattaches any saved platform account.
 * login replaces GlobalData.account and writes its fields to the file. logout blanks both the file
 * and the in-memory object. The platform name, uid and screen name are kept in the same file,
 * while the platform object itself goes through PlatformKeeper, keyed by platform name. A user
 * counts as logged in only when the user id is non-empty.
 */
package com.ralvovel.taobaokuan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.android.frame.util.Init;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformKeeper;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.PlatformAccount;
import com.ralvovel.taobaokuan.core.IAccount;

public class AccountHelper implements IAccount {
	
    /**
     * Every read and write in this class, including the platform keys, uses this one preference
     * file.
     */
    public static final String CACHE_FILE_NAME = "ralvovel_account_file";
    
    /**
     * Fills the existing GlobalData.account in place rather than making a new one, so that object
     * must already exist. Missing keys read as "", so on a fresh install the user id is empty and
     * isLogin returns false.
     */
    public static Account initAccount(Context context) {
        
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        String sessionid = sPreferences.getString("session_id", ""); 
        String token = sPreferences.getString("token", ""); 
        String userId = sPreferences.getString("user_id", ""); 
        String userName = sPreferences.getString("username", ""); 
        String avatar = sPreferences.getString("avatar", "");
        String email = sPreferences.getString("email", "");
        String password = sPreferences.getString("password", "");
        String screenName = sPreferences.getString("screen_name", "");
        
        Log.d("tag", "get password");
        Account account = GlobalData.account;
        account.setUserId(userId);
        account.setUserName(userName);
        account.setAvatar(avatar);
        account.setSessionId(sessionid);
        account.setToken(token);
        account.setEmail(email);
        account.setPassword(password);
        account.setScreenName(screenName);
        
        // Null when no platform uid is stored, for example after logout.
        PlatformAccount platformAccount = getPlatformAccount(context);
        account.setPlatformAccount(platformAccount);
        
        // Keeps the global session id in step with the one loaded into the account.
        GlobalData.sessionid = sessionid;
        
        Log.d("tag", "init account id = " + account.getUserId());
        
        return account;
    }
    
    /**
     * Updates only the stored copy; AccountManager.afterChangePassword also updates the in-memory
     * account.
     */
    public static void changePassword(Context context, String newPwd) {
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("password", newPwd);
        editor.commit();
    }
    
    @Override
    public Account getCurrentAccount() {
        return GlobalData.account;
    }

    @Override
    public PlatformAccount getPlatformAccount(String platformName) {
        return GlobalData.account.getPlatformAccount(platformName);
    }

    @Override
    public void setPlatformScreenName(String platformName, String screenName) {
        // Does nothing when the account has no platform account under that name.
        PlatformAccount platformAccount = getPlatformAccount(platformName);
        if (platformAccount != null) {
            platformAccount.setScreenName(screenName);
        }
    }

    @Override
    public boolean isLogin() {
        boolean isLogin = false;

        Account account = GlobalData.account;
        String id = account.getUserId();
        
        // A null or empty id means logged out; after logout the id is "", so this returns false.
        if (id == null || id.equals("")) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        
        return isLogin;
    }
    
    /**
     * A null account returns false and changes nothing. Otherwise GlobalData.account is replaced
     * by the given object, so code still holding the old object does not see the new values.
     */
    public static boolean login(Context context, Account account) {
        boolean result = false;

        if (account != null) {
            GlobalData.sessionid = account.getSessionId();
            GlobalData.account = account;
            
            //save data
            saveAccountInfo(context, account);
            result = true;
        }
        return result;
    }

    private static void saveAccountInfo(Context context, Account account) {
        // Writes more keys than initAccount reads back: date_joined, device, is_active, last_login
        // and phone are stored but not restored at startup.
        Log.d("tag", "id = " + account.getUserId() + "email = " + account.getEmail());
        
        //sp
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("user_id", account.getUserId());
        editor.putString("username", account.getUserName());
        editor.putString("email", account.getEmail());
        editor.putString("password", account.getPassword());
        editor.putString("session_id", account.getSessionId());
        editor.putString("token", account.getToken());
        editor.putString("avatar", account.getAvatar());
        editor.putString("date_joined", account.getDateJoined());
        editor.putString("device", account.getDevice());
        editor.putBoolean("is_active", account.isActive());
        editor.putString("last_login", account.getLastLogin());
        editor.putString("phone", account.getPhone());
        editor.putString("screen_name", account.getScreenName());
        
        //platform account, skipped if null
        PlatformAccount platformAccount = account.getPlatformAccount();
        // savePlatformAccount commits its own editor on the same file before this editor's commit
        // below, so the platform keys are written first.
        if (platformAccount != null) {
            savePlatformAccount(context, platformAccount);
        }
        // commit writes synchronously, so the values are on disk when this method returns.
        editor.commit();
    }
    
    @Override
    public boolean logout(Context context) {
        Init.tmpsessionid = "";
        Init.sessionid = "";
        Init.authToken = "";
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("user_id", "");
        editor.putString("username", "");
        editor.putString("email", "");
        editor.putString("password", "");
        editor.putString("session_id", "");
        // The bind flags are reset here although saveAccountInfo never writes them.
        editor.putBoolean("bind_sina", false);
        editor.putBoolean("bind_qq", false);
        editor.putBoolean("bind_tecent", false);
        editor.putBoolean("bind_renren", false);
        editor.putString("token", "");
        editor.putString("avatar", "");
        editor.putString("date_joined", "");
        editor.putString("device", "");
        editor.putBoolean("is_active", false);
        editor.putString("last_login", "");
        editor.putString("phone", "");
        editor.putString("screen_name", "");
        editor.commit();
        
       //clear platform account
        clearPlatformAccount(context);
       
        Account account = GlobalData.account;
        account.setUserId("");
        account.setPlatformAccount(null);
        account.setBindSina(false);
        account.setBindQQ(false);
        account.setBindTecent(false);
        account.setBindRenren(false);
        account.setAvatar("");
        account.setSessionId("");
        account.setToken("");
        account.setDateJoined("");
        account.setDevice("");
        account.setActive(false);
        account.setLastLogin("");
        account.setPhone("");
        account.setScreenName("");
        account.setAccounts(null);
        account.setEmail("");
        account.setPassword("");
        
        return true;
    }
    
    /**
     * Needs account.getPlatform() to be non-null. Stores the platform object through
     * PlatformKeeper under its name, and stores the name, uid and screen name as keys so
     * getPlatformAccount can rebuild the account later.
     */
    public static void savePlatformAccount(Context context, PlatformAccount account) {
        Platform platform = account.getPlatform();
       
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_APPEND);
        Editor editor = sPreferences.edit();
       
        PlatformKeeper.keepPlatform(context, platform.getPlatformName(), platform);
       
        editor.putString("platform_name", platform.getPlatformName());
        editor.putString("platform_account_uid", account.getUid());
        
        Log.d("tag", "setPlatformAccount uid = " + account.getUid() + " , platform name = " + platform.getPlatformName()
                + ", screen name = " + account.getScreenName());
        
        editor.putString("platform_account_screen_name", account.getScreenName());
        editor.commit();
    }
    
    private static void clearPlatformAccount(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_APPEND);
        Editor editor = sPreferences.edit();
       
        // The name is read before it is blanked, so that PlatformKeeper clears the entry stored
        // under that name.
        String platformName = sPreferences.getString("platform_name", "");
        PlatformKeeper.clear(context, platformName);
        
        editor.putString("platform_name", "");
        editor.putString("platform_account_uid", "");
        editor.putString("platform_account_screen_name", "");
        editor.commit();
    }
    
    /**
     * Rebuilds the platform account from the stored keys and the PlatformKeeper entry for the
     * stored name.
     */
    private static PlatformAccount getPlatformAccount(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_APPEND);
        PlatformAccount platformAccount = new PlatformAccount();

        String platformName = sPreferences.getString("platform_name", "");
        platformAccount.setPlatform(PlatformKeeper.readPlatform(context, platformName));
        platformAccount.setUid(sPreferences.getString("platform_account_uid", ""));
        platformAccount.setScreenName(sPreferences.getString("platform_account_screen_name", ""));
        
        Log.d("tag", "getPlatformAccount uid = " + platformAccount.getUid() + " , platform name = " + platformName
                + ", screen name = " + platformAccount.getScreenName());
        
        // An empty uid means nothing was saved or it was cleared, so null is returned. After
        // clearPlatformAccount, for example, the uid is "" and initAccount sets a null platform
        // account.
        if (platformAccount.getUid().equals("")) {
            platformAccount = null;
        }
        return platformAccount;
    }
}
