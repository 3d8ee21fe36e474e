/*
 * Connects the share framework to Tencent Weibo through its Android SDK. authorize registers
 * mOnAuthListener with AuthHelper and starts sign-in. On success the token is saved to persistent
 * storage and copied onto platform, then control moves to share, getAccount or completion,
 * depending on the inherited isShare and isNeedAccount fields. getAccount asks UserAPI for the
 * profile, and mGetAccountCallback parses it with parseUser into the inherited result map.
 * shareText and sharePic post with the stored token through WeiboAPI, and mShareCallBack reports
 * the outcome.
 */
package com.android.sharesdk.tencent.weibo.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.sharesdk.BasePlatform;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentWeibo extends BasePlatform{

    /**
     * Written onto platform in onAuthPassed once sign-in succeeds.
     */
    public static final String PLATFORM_NAME="qq";

    public TencentWeibo(Context context,Platform platform) {
        super(context,platform);
    }
    /**
     * Runs after a profile fetch; stores the parsed user under "user" in the result map, then
     * either continues a pending share or reports completion with that result. A failed request,
     * or a reply without a profile, is reported as an error.
     */
    private HttpCallback mGetAccountCallback = new HttpCallback() {

        @Override
        public void onResult(Object object){
            // The SDK hands the reply over as an Object, so it is cast to ModelResult before any
            // check; a null reply falls into the error branch below.
            ModelResult modelResult = (ModelResult)object;
            TencentWeiboUserBean user = modelResult == null || modelResult.getObj() == null ? null
                    : parseUser(modelResult.getObj().toString());
            if(user==null){
                if(platformActionListener!=null){
                    // The error carries the inherited action value from the call that started the
                    // fetch, so the listener can tell which request failed.
                    platformActionListener.onError(platform, action, new Throwable("get user info failed"));
                }
                return;
            }
            // The user goes into the inherited result map, so whichever path follows, the map the
            // listener receives holds it.
            result.put("user",user);
            if(isShare){
                // The share goes ahead as ACTION_SHARE; the same value is passed to the listener in
                // mShareCallBack.
                share(ACTION_SHARE,shareParam,platformActionListener);
            }else{
                if(platformActionListener!=null){
                    platformActionListener.onComplete(platform, action, result);
                }
            }

        }
    };

    /**
     * 验证回调接口
     */
    private OnAuthListener mOnAuthListener = new OnAuthListener() {

        @Override
        public void onWeiBoNotInstalled() {
            Log.d("tag","onWeiBoNotInstalled");
            // When the Weibo app is missing or too old, sign-in falls back to the SDK's Authorize
            // activity instead of reporting an error.
            Intent intent = new Intent(context, Authorize.class);//Use Authorize Activity
            context.startActivity(intent);

        }

        @Override
        public void onWeiboVersionMisMatch() {
            Log.d("tag","onWeiboVersionMisMatch");
            Intent intent = new Intent(context, Authorize.class);//Use Authorize Activity
            context.startActivity(intent);
        }

        @Override
        public void onAuthFail(int result, String err) {
            // Only the message reaches the listener; the numeric result code is logged nowhere and
            // dropped.
            Log.d("tag","onAuthFail error = "+err);
            if(platformActionListener!=null){
                // Unlike the other error paths, this one passes a null platform, so listeners must
                // not assume it is set.
                platformActionListener.onError(null,action,new Throwable(err));
            }

        }

        @Override
        public void onAuthPassed(String name, WeiboToken token) {
            Log.d("tag","success");
            // These keys are read back later: ACCESS_TOKEN by isAuthorize, isAuthorizeValid and the
            // share methods, AUTHORIZETIME and EXPIRES_IN by isAuthorizeValid; logout clears them.
            Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
            Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
            Util.saveSharePersistent(context, "OPEN_ID", token.openID);
            Util.saveSharePersistent(context, "REFRESH_TOKEN","");
            Util.saveSharePersistent(context, "CLIENT_ID", platform.getAppKey());
            Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis()/1000l));
            // getAccount reads the token and expiry from platform rather than from storage, so
            // these setters must run before it is called.
            platform.setPlatformName(PLATFORM_NAME);
            platform.setToken(token.accessToken);
            platform.setExpiresTime(token.expiresIn);
            //token valid
            if(isShare){
                // A pending share wins over isNeedAccount; the profile is not fetched first on
                // this path.
                share(ACTION_SHARE,shareParam,platformActionListener);
            }else{
                if(isNeedAccount){
                    // The original action is passed on, so mGetAccountCallback reports completion
                    // under it.
                    getAccount(action,platformActionListener);
                }else{
                    if(platformActionListener!=null){
                        // This branch completes with a null result, while the getAccount path
                        // completes with the result map.
                        platformActionListener.onComplete(platform, action, null);
                    }
                }
            }



        }
    };

    @Override
    public boolean isAuthorizeValid() {
        // Example: with AUTHORIZETIME 1000 and EXPIRES_IN 3600 stored, the token counts as valid
        // while the current second is below 4600.
        String token = Util.getSharePersistent(context, "ACCESS_TOKEN");
        if(token==null||"".equals(token)){
            return false;
        }
        // The token lasts EXPIRES_IN seconds from AUTHORIZETIME, both kept in seconds.
        return System.currentTimeMillis()/1000l < Long.parseLong(Util.getSharePersistent(context, "AUTHORIZETIME"))
                + Long.parseLong(Util.getSharePersistent(context, "EXPIRES_IN"));
    }

    @Override
    public boolean isAuthorize() {
        // Only checks that a token is stored; expiry is left to isAuthorizeValid.
        String token = Util.getSharePersistent(context, "ACCESS_TOKEN");
        if(token==null||"".equals(token)){
            return false;
        }
        return true;
    }

    @Override
    public void authorize(int action,boolean isNeedAccount,PlatformActionListener platformActionListener){
        // super runs before AuthHelper starts, so any inherited state it updates is in place
        // before mOnAuthListener can fire.
        super.authorize(action,isNeedAccount,platformActionListener);
        // The app key must be a decimal number, since it is parsed to long; any other value throws
        // NumberFormatException here.
        AuthHelper.register(context, Long.parseLong(platform.getAppKey()), platform.getAppSecret(), mOnAuthListener);

        AuthHelper.auth(context, "");

    }

    @Override
    public void getAccount(int action, PlatformActionListener platformActionListener){
        super.getAccount(action,platformActionListener);
        AccountModel account = new AccountModel();
        // The token comes from platform, filled in by onAuthPassed, not from the stored
        // ACCESS_TOKEN.
        account.setAccessToken(platform.getToken());
        account.setExpiresIn(platform.getExpiresTime());
        UserAPI userAPI = new UserAPI(account);
        // The reply is requested as JSON because parseUser reads it as a JSON object.
        userAPI.getUserInfo(context,"json",mGetAccountCallback,null, 4);
    }


    /**
     * Shared by shareText and sharePic; success completes with a null result, and failure sends a
     * null Throwable, so listeners must accept both nulls.
     */
    private HttpCallback mShareCallBack=new HttpCallback(){

        @Override
        public void onResult(Object object) {
            ModelResult result=(ModelResult)object;
            if (platformActionListener != null) {
                if(result!=null&&result.isSuccess()){
                    platformActionListener.onComplete(platform, ACTION_SHARE, null);
                }else{
                    platformActionListener.onError(platform, ACTION_SHARE, null);
                }
            }

        }

    };

    @Override
    public void shareText(){
        // The token is read from storage on every share, so a token saved by an earlier session is
        // used without calling authorize again.
        final AccountModel account = new AccountModel(Util.getSharePersistent(context, "ACCESS_TOKEN"));

        WeiboAPI weiboAPI = new WeiboAPI(account);
        // Only the text content is posted; the result goes to mShareCallBack.
        weiboAPI.addWeibo(context,shareParam.getContent(), "json", 0.0d, 0.0d, 0, 0, mShareCallBack, null,
                            4);
    }

    @Override
    public void sharePic(){
        final AccountModel account = new AccountModel(Util.getSharePersistent(context, "ACCESS_TOKEN"));

        WeiboAPI weiboAPI = new WeiboAPI(account);
        // Same as shareText, but the image is given by URL from shareParam rather than uploaded as
        // bytes.
        weiboAPI.addPicUrl(context,shareParam.getContent(), "json", 0.0d, 0.0d, shareParam.getImageUrl(), 0, 0, mShareCallBack, null,
                4);
    }

    @Override
    public void logout(int action, PlatformActionListener platformActionListener){
        // Clearing storage removes ACCESS_TOKEN, so isAuthorize and isAuthorizeValid report false
        // afterwards.
        Util.clearSharePersistent(context);
    }

    /**
     * Maps the "data" object of the profile response into a user bean; returns null if the body
     * is not JSON or has no "data" object, as an error reply has none.
     */
    private TencentWeiboUserBean parseUser(String data){
        TencentWeiboUserBean user=null;
        try {
            JSONObject root=new JSONObject(data);
            // getJSONObject throws when "data" is missing, which is the only way to reach the
            // catch; user is still null then.
            JSONObject obj=root.getJSONObject("data");
            user=new TencentWeiboUserBean();
            // The opt readers never throw: a missing number reads as 0 and a missing string as "".
            user.setBirthDay(obj.optInt("birth_day"));
            user.setBirthMonth(obj.optInt("birth_month"));
            user.setBirthYear(obj.optInt("birth_year"));
            user.setCityCode(obj.optString("city_code"));
            user.setComp(obj.optString("comp"));
            user.setCountryCode(obj.optString("country_code"));
            JSONArray eduArray=obj.optJSONArray("edu");
            // A missing "edu" array gives an empty Edu array, so getEdus never returns null for a
            // parsed user.
            int length=eduArray==null?0:eduArray.length();
            Edu[] schools=new Edu[length];
            for(int i=0;i<length;i++){
                Edu edu=new Edu();
                JSONObject eduObject=eduArray.optJSONObject(i);
                edu.setDepartmentid(eduObject.optInt("departmentid"));
                edu.setId(eduObject.optInt("id"));
                edu.setLevel(eduObject.optInt("level"));
                edu.setSchoolid(eduObject.optInt("schoolid"));
                edu.setYear(eduObject.optInt("year"));
                schools[i]=edu;
            }
            user.setEdus(schools);
            user.setEmail(obj.optString("email"));
            user.setExp(obj.optInt("exp"));
            user.setFansNum(obj.optInt("fansnum"));
            user.setFavNum(obj.optInt("favnum"));
            user.setHead(obj.optString("head"));
            user.setHomeCityCode(obj.optString("homecity_code"));
            user.setHomeCountryCode(obj.optString("homecountry_code"));
            user.setHomePage(obj.optString("homepage"));
            user.setHomeProvinceCode(obj.optString("homeprovince_code"));
            user.setHomeTownCode(obj.optString("hometown_code"));
            user.setHttpsHead(obj.optString("https_head"));
            user.setIdolNum(obj.optInt("idolnum"));
            user.setIndustryCode(obj.optInt("industry_code"));
            user.setIntroduction(obj.optString("introduction"));
            // flags arrive as 0/1 integers
            user.setEnt(obj.optInt("isent")==1);
            user.setMyBlack(obj.optInt("ismyblack")==1);
            user.setMyFans(obj.optInt("ismyfans")==1);
            user.setMyIdol(obj.optInt("ismyidol")==1);
            user.setRealName(obj.optInt("isrealname")==1);
            user.setVip(obj.optInt("isvip")==1);
            user.setLevel(obj.optInt("level"));
            user.setLocation(obj.optString("location"));
            user.setMutualFansNum(obj.optInt("mutual_fans_num"));
            user.setName(obj.optString("name"));
            // The display nickname "nick" feeds setScreenName, and "openid" becomes the uid.
            user.setScreenName(obj.optString("nick"));
            user.setUid(obj.optString("openid"));
            user.setProvinceCode(obj.optString("province_code"));
            // Registration time is read as a long, unlike the int counters above.
            user.setRegTime(obj.optLong("regtime"));
            user.setSendPrivateFlag(obj.optInt("send_private_flag"));
            user.setSex(obj.optInt("sex"));
            user.setTag(obj.optString("tag"));

            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }




}
