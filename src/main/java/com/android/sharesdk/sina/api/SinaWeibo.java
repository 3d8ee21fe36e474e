/*
 * Connects the app's share framework to Sina Weibo through the Weibo SDK, covering SSO login,
 * fetching the user, posting text and uploading an image. The access token lives in
 * AccessTokenKeeper. The auth listener writes it there, and the share, account and validity
 * methods all read it back from there. The SSO flow finishes only when the hosting Activity
 * forwards its activity result to authorizeCallBack. After login, the isShare and isNeedAccount
 * flags pick the next step, and the request listeners report outcomes to the
 * PlatformActionListener held by BasePlatform.
 */
package com.android.sharesdk.sina.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.sharesdk.BasePlatform;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.android.sharesdk.PlatformKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no token in fields. Every token read goes through AccessTokenKeeper, so a token saved by
 * one instance is seen by another.
 */
public class SinaWeibo extends BasePlatform {
	public static final String PLATFORM_NAME = "sina";
	public static final String KEY_UID = "uid";
	public static final String KEY_USER = "user";

	private static final CommonLog log = LogFactory.createLog("SinaWeibo");
	/**
	 * Comma-separated permissions passed to WeiboAuth when the instance is built.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * SSO 授权认证实例。进行SSO授权认证的主要类。
	 */
	private SsoHandler mSsoHandler;
    /** 微博微博授权接口实例 */
    private WeiboAuth mWeiboAuth;
	public SinaWeibo(Context context, Platform platform) {
        super(context, platform);
        
        // The auth settings are fixed here, and each authorize call reuses them.
        mWeiboAuth = new WeiboAuth(context, platform.getAppKey(), platform.getRedirectUrl(), SCOPE);
    }
	
	@Override
	public void authorize(int action, boolean isNeedAccount, PlatformActionListener platformActionListener) {
		super.authorize(action, isNeedAccount, platformActionListener);
		Log.d("SinaWeibo", "authorize");

		// A new handler is made on each call, and authorizeCallBack forwards to the latest one.
		// The context must be an Activity.
		mSsoHandler = new SsoHandler((Activity) context, mWeiboAuth);
		mSsoHandler.authorize(mWeiboAuthListener);
	}
	
	@Override
	public void getAccount(int action, PlatformActionListener platformActionListener) {
		super.getAccount(action, platformActionListener);
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(context);
		// The uid must be a numeric string in the saved token, or Long.parseLong throws
		// NumberFormatException. The user arrives in mGetAccountListener.
		UsersAPI usersAPI = new UsersAPI(accessToken);
		usersAPI.show(Long.parseLong(accessToken.getUid()), mGetAccountListener);
	}
	
	@Override
	public boolean isAuthorizeValid() {
		// Same check as isAuthorize; both ask whether the saved session is still valid.
		return getAccessToken().isSessionValid();
	}
	
	@Override
	public boolean isAuthorize() {
		return getAccessToken().isSessionValid();
	}
	
	@Override
    public void shareText() {
    	StatusesAPI api = new StatusesAPI(getAccessToken());
        // Posts a text status with the coordinates given as the strings "0.0".
        api.update(shareParam.getContent(), "0.0", "0.0", mShareRequestListener);
    }
    
    @Override
    public void sharePic() {
    	Log.d("tag", "sharePic");
        StatusesAPI api = new StatusesAPI(getAccessToken());
        // Uploads the local file at the share's file path along with the content as the status
        // text.
        api.upload(shareParam.getContent(), shareParam.getFilePath(), "0.0", "0.0", mShareRequestListener);
    }
    
    @Override
    public void logout(int action, PlatformActionListener platformActionListener) {
        // Only the saved token is removed; the listener is not told and the SSO handler is kept.
        AccessTokenKeeper.clear(context);        //清除保存
    }
    
    private Oauth2AccessToken getAccessToken() {
    	return AccessTokenKeeper.readAccessToken(context);
    }
    
    
    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 Activity 的 onActivityResult 中调用 {@link #authorizeCallBack} 
     *    后，该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，保存该 access_token、expires_in、uid 等信息。
     */
    private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {
        // The token must be written before the share or getAccount paths run, because both read it
        // back from AccessTokenKeeper. An invalid session is reported to the listener as an error
        // with the answer's code.
        @Override
        public void onComplete(Bundle values) {
        	Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        	if(accessToken.isSessionValid()) {
        		String token = values.getString("access_token");
        		// expiresIn is used only in the log; the platform's expiry comes from the parsed
        		// token.
        		String expiresIn = values.getString("expires_in");
        		String uid = values.getString("uid");
        		AccessTokenKeeper.writeAccessToken(context, accessToken);
                
                log.d("============================\n");
                log.d("sina authorize complete\n");
                log.d("[expires in = " + expiresIn + ", uid = " + uid + "]\n");
                log.d("============================\n");
                platform.setPlatformName(PLATFORM_NAME);
                platform.setToken(token);
                platform.setExpiresTime(accessToken.getExpiresTime());
                // The filled platform is handed to PlatformKeeper under PLATFORM_NAME before any
                // follow-up step runs.
                PlatformKeeper.keepPlatform(context, PLATFORM_NAME, platform);
                
                if(isShare) {
                	share(ACTION_SHARE, shareParam, platformActionListener);
                } else {
                	if(isNeedAccount) {
                		getAccount(action, platformActionListener);
                	} else {
                		if(platformActionListener != null) {
                			platformActionListener.onComplete(platform, action, result);
                		}
                	}
                }
        	} else if(platformActionListener != null) {
        		platformActionListener.onError(platform, action, new WeiboException(values.getString("code")));
        	}
        }

        @Override
        public void onWeiboException(WeiboException e) {
            log.d("============================\n");
            log.d("sina authorize onWeiboException\n");
            log.d("[exception = " + e + "]\n");
            log.d("============================\n");
            if(platformActionListener != null) {
            	platformActionListener.onError(platform, action, e);
            }
        }

        @Override
        public void onCancel() {
        	if(platformActionListener != null) {
        		// Unlike the Renren adapter, this passes the platform itself with the cancel.
        		platformActionListener.onCancel(platform, action);
        	}
        }
    };
    
    /**
     * Calls made before any authorize, when no handler exists yet, are ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    	//SSO 授权回调，重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * 异步请求授权用户接口的监听类。
     */
    private RequestListener mGetAccountListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            log.d("============================\n");
            log.d("get sina user complete\n");
            log.d("result = " + response + "\n");
            log.d("============================\n");
            // With a pending share, the fetched user is dropped and the share proceeds with
            // ACTION_SHARE.
            if(isShare) {
                share(ACTION_SHARE, shareParam, platformActionListener);
            } else {
            	if(platformActionListener != null) {
            		// The user is parsed only when a listener exists; bad JSON is reported as an
            		// error.
            		SinaUserBean user = parseUser(response);
            		// The entry is stored even when parsing gave null, so a failed parse leaves
            		// null under KEY_USER.
            		result.put(KEY_USER, user);
            		if(user == null) {
            			platformActionListener.onError(platform, action, new WeiboException(response));
            		} else {
            			platformActionListener.onComplete(platform, action, result);
            		}
            	}
            }
        }

        @Override
        public void onIOException(IOException e) {
            log.d("onIOException = " + e);
            if(platformActionListener != null) {
        		platformActionListener.onError(platform, action, e);
        	}
        }

        @Override
        public void onError(WeiboException e) {
            log.d("onError = " + e);
            if(platformActionListener != null) {
        		platformActionListener.onError(platform, action, e);
        	}
        }

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}
    };
    
    /**
     * Share results use ACTION_SHARE. Success always passes a null result map.
     */
    private RequestListener mShareRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            log.d("response");
            if(platformActionListener != null) {
            	platformActionListener.onComplete(platform, ACTION_SHARE, null);
            }
        }
        
        @Override
        public void onError(WeiboException e) {
            log.d("WeiboException : " + e);
            if(platformActionListener != null) {
            	platformActionListener.onError(platform, ACTION_SHARE, e);
            }
        }
        
        @Override
        public void onIOException(IOException e) {
            log.d("onIOException : " + e);
            if(platformActionListener != null) {
            	platformActionListener.onError(platform, ACTION_SHARE, e);
            }
        }

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}
    };
	
	/**
	 * Returns null if the response is not valid JSON; a missing field keeps its default. The uid
	 * is read as a long, as the service's ids exceed the int range.
	 */
	private SinaUserBean parseUser(String s) {
		SinaUserBean sinaUser = null;
		try {
			JSONObject jsonObject = new JSONObject(s);
			sinaUser = new SinaUserBean();
			// A missing id gives "0". For example, id 1234567890123 is stored as "1234567890123".
			sinaUser.setUid(String.valueOf(jsonObject.optLong("id")));
			sinaUser.setScreenName(jsonObject.optString("screen_name"));
			sinaUser.setName(jsonObject.optString("name"));
			sinaUser.setProvince(jsonObject.optString("province"));
			sinaUser.setCity(jsonObject.optString("city"));
			sinaUser.setLocation(jsonObject.optString("location"));
			sinaUser.setDescription(jsonObject.optString("description"));
			sinaUser.setUrl(jsonObject.optString("url"));
			sinaUser.setProfileImageUrl(jsonObject.optString("profile_image_url"));
			sinaUser.setDomain(jsonObject.optString("domain"));
			sinaUser.setGender(jsonObject.optString("gender"));
			// Counts use optInt, so a missing count becomes 0. Likewise a missing flag becomes
			// false.
			sinaUser.setFollowersCount(jsonObject.optInt("followers_count"));
			sinaUser.setFriendsCount(jsonObject.optInt("friends_count"));
			sinaUser.setStatusesCount(jsonObject.optInt("statuses_count"));
			sinaUser.setFavouritesCount(jsonObject.optInt("favourites_count"));
			sinaUser.setCreatedAt(jsonObject.optString("created_at"));
			sinaUser.setFollowing(jsonObject.optBoolean("following"));
			sinaUser.setAllowAllActMsg(jsonObject.optBoolean("allow_all_act_msg"));
			sinaUser.setGeoEnabled(jsonObject.optBoolean("geo_enabled"));
			sinaUser.setVerified(jsonObject.optBoolean("verified"));
			sinaUser.setAllowAllComment(jsonObject.optBoolean("allow_all_comment"));
			sinaUser.setAvatarLarge(jsonObject.optString("avatar_large"));
			sinaUser.setVerifiedReason(jsonObject.optString("verified_reason"));
			sinaUser.setFollowMe(jsonObject.optBoolean("follow_me"));
			sinaUser.setOnlineStatus(jsonObject.optInt("online_status"));
			sinaUser.setBiFollowersCount(jsonObject.optInt("bi_followers_count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sinaUser;
	}
}
