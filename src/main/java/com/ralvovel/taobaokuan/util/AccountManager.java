/*
 * Fronts an IAccount that holds local account state: query calls are passed straight to it, and
 * this class adds the server requests for account actions. Each action builds a JSON body, wraps
 * it in a UTF-8 StringEntity and posts it through the HttpRequest singleton to a fixed endpoint,
 * passing along the caller's callback. If building the body throws a JSON or encoding exception,
 * the stack trace is printed and no request is sent. afterRegisterOrLogin takes the session id
 * that HttpRequest captured from an earlier entity POST response, saves the account through
 * AccountHelper and registers a push alias for the user. The score and favorite queries are GETs
 * filtered by the current user's id.
 */
package com.ralvovel.taobaokuan.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.Init;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Category;
import com.ralvovel.taobaokuan.bean.PlatformAccount;
import com.ralvovel.taobaokuan.core.IAccount;
import com.ralvovel.taobaokuan.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements IAccount {

    private static final CommonLog log = LogFactory.createLog("AccountManager");
    
    /**
     * Local account store; every IAccount method here forwards to it, and logout first makes a
     * server call.
     */
    private IAccount mAccount;
    
    public AccountManager(IAccount account) {
        mAccount = account;
    }

    @Override
    public Account getCurrentAccount() {
        return mAccount.getCurrentAccount();
    }

    @Override
    public PlatformAccount getPlatformAccount(String platformName) {
        return mAccount.getPlatformAccount(platformName);
    }

    @Override
    public void setPlatformScreenName(String platformName, String screenName) {
        mAccount.setPlatformScreenName(platformName, screenName);
    }

    @Override
    public boolean isLogin() {
        return mAccount.isLogin();
    }
    
    @Override
    public boolean logout(Context context) {
        // The server logout is sent without waiting for its result, and local state is cleared
        // right away whatever the server answers.
        logoutOnServer(context);
        return mAccount.logout(context);
    }
    
    /**
     * Static, unlike the other actions, so it works without an AccountManager instance. The device
     * id comes from Init.DEVICE_ID.
     */
    public static void register(Context context, String name, String email, String password, ActivityHttpCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("screen_name", name);
            json.put("password", password);
            json.put("email", email);
            json.put("device_platform", "android");
            json.put("device_id", Init.DEVICE_ID);
            
            // The log line leaves out the password.
            log.d("register : screen name = " + name + ", email = " + email 
                    + ", device id = " + Init.DEVICE_ID);
                    
            String url = "http://api.shop.example/baokuan/api/v1/user/register/";
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
 
    /**
     * Only sends the request; local state stays unchanged until afterRegisterOrLogin runs.
     */
    public void login(Context context, String username, String password, ActivityHttpCallback callback) {
        
        try {
            JSONObject json = new JSONObject();
            
            json.put("username", username);
            json.put("password", password);
            
            String url = "http://api.shop.example/baokuan/api/v1/user/login/";
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    private void logoutOnServer(Context context) {
        String url = "http://api.shop.example/baokuan/api/v1/user/logout/";
        // Uses the map overload with a null map and a null callback, so the body holds only
        // format=json and the response is ignored.
        HttpRequest.getInstance().requestWithPost(context, url, null, null);
    }
    
    public void forgetPassword(Context context, String mail, ActivityHttpCallback callback) {

        try {
            JSONObject json = new JSONObject();
            json.put("email", mail);
            
            String url = "http://api.shop.example/baokuan/api/v1/user/fgtpwd/";
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void editUserInfo(Context context, String userId, String screenName, ActivityHttpCallback callback) {
        
        String url = "http://api.shop.example/baokuan/api/v1/user/{user_id}/";
        // The id is put into the path as-is, without encoding: "42" gives .../user/42/. A null
        // userId makes String.replace throw a NullPointerException before the try block.
        url = url.replace("{user_id}", userId);
        
        try {
            JSONObject json = new JSONObject();
            json.put("screen_name", screenName);
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void resetPassword(Context context, String userId, String oldPassword, String newPassword, ActivityHttpCallback callback) {
        
        String url = "http://api.shop.example/baokuan/api/v1/user/{user_id}/chgpwd/";
        url = url.replace("{user_id}", userId);
       
        try {
            JSONObject json = new JSONObject();
            json.put("old_password", oldPassword);
            json.put("new_password", newPassword);
            // The confirmation field is filled from newPassword, so it always matches the new
            // password.
            json.put("confirm_password", newPassword);
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void openLogin(Context context, String uid, String platform, String screenName, String token, final ActivityHttpCallback callback) {
        
        Log.d("tag", "open login : uid = " + uid + ", platform = " + platform + ", screen_name = " + screenName);

        try {
            JSONObject json = new JSONObject();
            // The third-party uid is sent under the key "aid".
            json.put("aid", uid);
            json.put("platform", platform);
            json.put("screen_name", screenName);
            json.put("token", token);
            json.put("device_platform", "android");
            json.put("device_id", Init.DEVICE_ID);
            
            String url = "http://api.shop.example/baokuan/api/v1/user/open_login/";
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void bind(Context context, PlatformAccount account, String type, final ActivityHttpCallback callback) {
        
        try {
            JSONObject json = new JSONObject();
            json.put("aid", account.getUid());
            // account.getPlatform() must be non-null. The token is taken from the platform object,
            // not the PlatformAccount, and type is sent unchanged as bind_type.
            json.put("platform", account.getPlatform().getPlatformName());
            json.put("screen_name", account.getScreenName());
            json.put("token", account.getPlatform().getToken());
            json.put("bind_type", type);
            
            String url = "http://api.shop.example/baokuan/api/v1/user/bind/";
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    //--------------------------------------------------
    //favorite 
    //--------------------------------------------------
    
    public void getMyScore(Context context, ActivityHttpCallback callback) {
        Map<String, String> mapKey = new HashMap<String, String>();
        // Filters by the current user's id; the order_by value is sent to the server unchanged.
        mapKey.put("user", getCurrentAccount().getUserId());
        mapKey.put("order_by", "-period");
        
        String url = "http://api.shop.example/baokuan/api/v1/mark/";
        HttpRequest.getInstance().requestWithGet(context, url, mapKey, callback);
    }
    
    public void getMyFavorite(Context context, ActivityHttpCallback callback) {
        Map<String, String> mapKey = new HashMap<String, String>();
        mapKey.put("user", getCurrentAccount().getUserId());
        
        String url = "http://api.shop.example/baokuan/api/v1/favoritecategory/";
        HttpRequest.getInstance().requestWithGet(context, url, mapKey, callback);
    }
    
    public void setMyFavorite(Context context, List<Category> list, ActivityHttpCallback callback) {
        try {
            JSONObject json = new JSONObject();

            JSONArray array = new JSONArray();
            // Sends only category names, in list order; an empty list sends an empty array.
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i).getName());
            }
            json.put("categories", array);
            Log.d("tag", "json = " + json.toString());

            // Same endpoint as getMyFavorite: the GET there reads the favorites, and this POST
            // writes them.
            String url = "http://api.shop.example/baokuan/api/v1/favoritecategory/";
            
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", callback);

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void afterRegisterOrLogin(Context context, Account account) {
        
        // A null account is ignored. The session may be null if no entity POST has succeeded yet,
        // or "" if that response set no sessionid cookie.
        if (account != null) {
            String session = HttpRequest.getInstance().getSession();
            account.setSessionId(session);
            GlobalData.account = account;
            
            login(context, account);
            
            // Runs after the account is saved, so getCurrentAccount already returns the new user's
            // id for the alias.
            postNotificationId(context);
        }
    }
    
    private void postNotificationId(final Context context) {

        // Captured before the asynchronous call so that the callback and any retry use the same
        // user id.
        final String uId = getCurrentAccount().getUserId();
        JPushInterface.setAlias(context, uId, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                
                Log.d("tag", "JPush : setAlias responseCode = " + responseCode + ", alias = " + alias);
                
                // An empty alias in the result leads to a retry by calling this method again,
                // which repeats setAlias and init.
                if (TextUtils.isEmpty(alias)) {
                    
                    postNotificationId(context);
                    
                } else {
                    
                    //post device id to server
                    String url = "http://api.shop.example/baokuan/api/v1/notification/";
                    try {
                        JSONObject json = new JSONObject();
                        // The user id is sent as device_token; it is the same value registered as
                        // the alias.
                        json.put("device_token", uId);
                        json.put("platform", "android");
                       
                        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
                        // The callback is empty, so the outcome of this request is ignored.
                        HttpRequest.getInstance().requestWithPost(context, url, entity, "application/json", 
                                new ActivityHttpCallback() {
                                    
                                    @Override
                                    public void onFailure(int status, String result) {
                                        
                                    }
                                    
                                    @Override
                                    public void onSuccess(int status, String result) {
                                        
                                    }
                                });
                        
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        });
        
        //start jpush
        JPushInterface.init(context);
    }
    
    /**
     * Updates only the stored and in-memory password; the server change is made separately through
     * resetPassword.
     */
    public void afterChangePassword(Context context, String newPassword) {
        AccountHelper.changePassword(context, newPassword);
        
        Account account = GlobalData.account;
        account.setPassword(newPassword);
    }
    
    private static void login(Context context, Account account) {
        // Discards AccountHelper.login's boolean result; afterRegisterOrLogin has already checked
        // that the account is non-null.
        AccountHelper.login(context, account);
    }
}
