/*
 * Connects the app's share framework to Renren through the Renren client SDK, covering login,
 * fetching the logged-in user, sharing a link and posting a feed with an image. The constructor
 * prepares one RennClient with the app credentials, the full default scope and a bearer token
 * type, and every later call goes through that client. Requests are sent asynchronously, and their
 * outcomes arrive in the three listener fields, which report to the PlatformActionListener held by
 * BasePlatform. After a successful login, the isShare and isNeedAccount flags decide whether to
 * share, fetch the account or complete straight away.
 */
package com.android.sharesdk.renren.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.sharesdk.BasePlatform;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.GetLoginUserParam;
import com.renn.rennsdk.param.PutFeedParam;
import com.renn.rennsdk.param.PutShareUrlParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renren adapter over the Renren client SDK. Every request goes out asynchronously, and the
 * outcome reaches the caller only through the PlatformActionListener inherited from BasePlatform.
 * Share results are always reported with ACTION_SHARE.
 */
public class Renren extends BasePlatform {
    /**
     * Same value as the literal that onLoginSuccess writes into the platform.
     */
    public static final String PLATFORM_NAME = "renren";

    /**
     * Read scopes, joined with the write scopes below into the default scope in initRennClient.
     */
    public static final String SCOPE_READ_USER_BLOG = "read_user_blog";
	/**
	 * 对用户照片进行读操作的权限
	 */
	public static final String SCOPE_READ_USER_PHOTO = "read_user_photo";
	/**
	 * 对用户状态进行读操作的权限
	 */
	public static final String SCOPE_READ_USER_STATUS = "read_user_status";
	/**
	 * 对用户相册进行读操作的权限
	 */
	public static final String SCOPE_READ_USER_ALBUM = "read_user_album";
	/**
	 * 对用户评论进行读操作的权限
	 */
	public static final String SCOPE_READ_USER_COMMENT = "read_user_comment";
	/**
	 * 对用户分享进行读操作的权限
	 */
	public static final String SCOPE_READ_USER_SHARE = "read_user_share";

	/**
	 * Write scopes, also all part of the default scope built in initRennClient.
	 */
	public static final String SCOPE_PUBLISH_BLOG = "publish_blog";
	/**
	 * 对用户分享进行写操作的权限
	 */
	public static final String SCOPE_PUBLISH_SHARE = "publish_share";
	/**
	 * 对用户通知进行写操作的权限
	 */
	public static final String SCOPE_SEND_NOTIFICATION = "send_notification";
	/**
	 * 对照片进行写操作的权限
	 */
	public static final String SCOPE_PHOTO_UPLOAD = "photo_upload";
	/**
	 * 对状态进行写操作的权限
	 */
	public static final String SCOPE_STATUS_UPDATE = "status_update";
	/**
	 * 创建相册的权限
	 */
	public static final String SCOPE_CREATE_ALBUM = "create_album";
	/**
	 * 发表评论的权限
	 */
	public static final String SCOPE_PUBLISH_COMMENT = "publish_comment";
	/**
	 * 发表feed的权限
	 */
	public static final String SCOPE_PUBLISH_FEED = "publish_feed";
	
	/**
	 * Neither the constructor nor initRennClient uses this type; both pick BEARER_TOKEN_TYPE.
	 */
	public static final String MAC_TOKEN_TYPE = "mac";
	
	public static final String BEARER_TOKEN_TYPE = "bearer";
	/**
	 * Scope built up by addScope; it starts empty and initRennClient does not fill it.
	 */
	private String mScope = "";
	
	public static final String TAG = "RenrenShare";
	
	/**
	 * Client for login, token and request sending; it is set in the constructor and used by every
	 * method after that.
	 */
	private RennClient mRennClient;
	
	public Renren(Context context, Platform platform) {
		super(context, platform);
		// The client must be ready before setTokenType, which writes to it.
		initRennClient(context, platform.getAppId(), platform.getApiKey(), platform.getAppSecret());
		setTokenType(BEARER_TOKEN_TYPE);
    }
	
	/**
	 * Sets a space-separated default scope of fourteen entries, from the read_user_blog scope
	 * through the publish_feed scope, so one login grants every read and write permission listed
	 * above.
	 */
	private void initRennClient(Context context, String appId, String apiKey, String appSecret) {
		mRennClient = RennClient.getInstance(context);
		mRennClient.init(appId, apiKey, appSecret);
		
		String scope = SCOPE_READ_USER_BLOG + " " + SCOPE_READ_USER_PHOTO + " " + SCOPE_READ_USER_STATUS + " "
				+ SCOPE_READ_USER_ALBUM + " " + SCOPE_READ_USER_COMMENT + " " + SCOPE_READ_USER_SHARE + " "
				+ SCOPE_PUBLISH_BLOG + " " + SCOPE_PUBLISH_SHARE + " " + SCOPE_SEND_NOTIFICATION + " "
				+ SCOPE_PHOTO_UPLOAD + " " + SCOPE_STATUS_UPDATE + " " + SCOPE_CREATE_ALBUM + " "
				+ SCOPE_PUBLISH_COMMENT + " " + SCOPE_PUBLISH_FEED;
		mRennClient.setScope(scope);
		mRennClient.setTokenType(BEARER_TOKEN_TYPE);
	}
	
	/**
	 * Because mScope starts empty, the first call sends only the given scope to the client and
	 * replaces the default list. For example, addScope("a") and then addScope("b") leave the scope
	 * "a b".
	 */
	public void addScope(String scope) {
		if(!mScope.equals("")) {
			mScope += " " + scope;
		} else {
			mScope = scope;
		}
		setScope(mScope);
	}
	
	/**
	 * Overwrites both the local copy and the client's scope, so a later addScope appends to this
	 * value.
	 */
	public void setScope(String scope) {
		mScope = scope;
		mRennClient.setScope(mScope);
	}
	
	public void setTokenType(String type) {
		mRennClient.setTokenType(type);
	}
	
	@Override
	public boolean isAuthorize() {
		Log.d("tag", "isAuthorize : " + mRennClient.isLogin());
		return mRennClient.isLogin();
	}
	
	@Override
	public boolean isAuthorizeValid() {
		Log.d("tag", "isAuthorizeValid : " + mRennClient.isAuthorizeValid());
		return mRennClient.isAuthorizeValid();
	}

	@Override
	public void authorize(int action, boolean isNeedAccount, PlatformActionListener platformActionListener) {
		super.authorize(action, isNeedAccount, platformActionListener);
        mRennClient.setLoginListener(mLoginListener);
        mRennClient.login((Activity) context);
	}
	
	/**
	 * If the request cannot be sent, the listener gets the RennException as an error.
	 */
	@Override
	public void getAccount(int action, PlatformActionListener platformActionListener) {
		super.getAccount(action, platformActionListener);
		GetLoginUserParam param = new GetLoginUserParam();
        try {
            // The user data arrives later in mGetAccountCallback.
            mRennClient.getRennService().sendAsynRequest(param, mGetAccountCallback);
        } catch (RennException e) {
            e.printStackTrace();
            if(platformActionListener != null) {
            	platformActionListener.onError(platform, action, e);
            }
        }
	}
	
	/**
	 * Shares the target URL with the content as its comment. If sending fails, the listener gets
	 * the error.
	 */
	@Override
	public void shareText() {
		try {
            PutShareUrlParam putShareParam = new PutShareUrlParam();
            putShareParam.setComment(shareParam.getContent());
            putShareParam.setUrl(shareParam.getTargetUrl());
            // The reply goes to mShareCallBack, which reports it as ACTION_SHARE.
            mRennClient.getRennService().sendAsynRequest(putShareParam, mShareCallBack);
        } catch (RennException e) {
        	Log.d("tag", "shareText RennException : " + e);
            e.printStackTrace();
            if(platformActionListener != null) {
            	platformActionListener.onError(platform, ACTION_SHARE, e);
            }
        }
	}
	
	@Override
	public void sharePic() {
		try {
            PutFeedParam param = new PutFeedParam();
            param.setTitle("分享");
            param.setDescription(shareParam.getContent());
            param.setTargetUrl(shareParam.getTargetUrl());
            param.setImageUrl(shareParam.getImageUrl());
            param.setMessage(shareParam.getContent());
            mRennClient.getRennService().sendAsynRequest(param, mShareCallBack);
        } catch (RennException e) {
        	Log.d(TAG, "sharePic RennException : " + e);
            e.printStackTrace();
            if(platformActionListener != null) {
            	platformActionListener.onError(platform, ACTION_SHARE, e);
            }
        }
		
	}
	
	@Override
	public void logout(int action, PlatformActionListener platformActionListener) {
		mRennClient.logout();
	}
	
	/**
	 * On success, the parsed user is stored in result under "user". If a share is pending it is
	 * resumed with ACTION_SHARE; otherwise the original action completes. If the JSON fails to
	 * parse, the listener gets the error.
	 */
	private RennExecutor.CallBack mGetAccountCallback = new RennExecutor.CallBack() {
        @Override
        public void onSuccess(RennResponse response) {
        	try {
				RenrenUserBean user = parseUser(response.getResponseObject());
				result.put("user", user);
				if(isShare) {
					share(ACTION_SHARE, shareParam, platformActionListener);
    			} else {
    				if(platformActionListener != null) {
    					platformActionListener.onComplete(platform, action, result);
    				}
    			}
			} catch (JSONException e) {
				e.printStackTrace();
				if(platformActionListener != null) {
					platformActionListener.onError(platform, action, e);
				}
			}
            
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
        	if(platformActionListener != null) {
        		platformActionListener.onError(platform, action, new Throwable(errorMessage));
        	}
        }
    };
    
    /**
     * Reports every share outcome with ACTION_SHARE. Failure passes the error message, and
     * success passes a null result map.
     */
    private RennExecutor.CallBack mShareCallBack = new RennExecutor.CallBack() {
        @Override
        public void onFailed(String errorCode, String errorMessage) {
        	Log.d(TAG, "onFailed : errorCode = " + errorCode + ", errorMessage = " + errorMessage);
        	if(platformActionListener != null) {
        		platformActionListener.onError(platform, ACTION_SHARE, new Throwable(errorMessage));
        	}
        }

        @Override
        public void onSuccess(RennResponse response) {
        	Log.d(TAG, "onSuccess : " + response);
        	if(platformActionListener != null) {
        		platformActionListener.onComplete(platform, ACTION_SHARE, null);
        	}
        }
    };
    
    /**
     * Puts the token on the inherited platform, which every completion passes on.
     */
    private RennClient.LoginListener mLoginListener = new RennClient.LoginListener() {

        @Override
        public void onLoginSuccess() {
        	Log.d(TAG, "onLoginSuccess");
            // Both the token and the expiry come from the client's access token. For example,
            // requestTime 1,000,000 ms and expiresIn 3,600 s give an expiry of 4,600,000 ms.
            platform.setToken(mRennClient.getAccessToken().accessToken);
            // The expiry is the token's requestTime (ms) plus its lifetime (s).
            platform.setExpiresTime(mRennClient.getAccessToken().requestTime
                    + mRennClient.getAccessToken().expiresIn * 1000);
            platform.setPlatformName("renren");
            
            // A pending share takes priority over fetching the account. Otherwise getAccount runs
            // when asked for, and its callback completes the action.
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
        }

        @Override
        public void onLoginCanceled() {
        	Log.d(TAG, "onLoginCanceled");
        	if(platformActionListener != null) {
        		// This passes a null platform, unlike the other listener callbacks here.
        		platformActionListener.onCancel(null, action);
        	}
        }
    };
    
    /**
     * Missing string fields become empty strings and a missing star becomes 0. The response must
     * carry an avatar array, and each entry's url and size are copied in order into an array of
     * the same length.
     */
    private RenrenUserBean parseUser(JSONObject jsonObject) {
    	RenrenUserBean renrenUser = new RenrenUserBean();
    	renrenUser.setWork(jsonObject.optString("work"));
    	renrenUser.setUid(jsonObject.optString("id"));
    	renrenUser.setScreenName(jsonObject.optString("name"));
    	renrenUser.setEmotionalState(jsonObject.optString("emotionalState"));
    	renrenUser.setStar(jsonObject.optInt("star"));
    	renrenUser.setLike(jsonObject.optString("like"));
    	renrenUser.setEducation(jsonObject.optString("education"));
    	renrenUser.setBasicInformation(jsonObject.optString("basicInformation"));
    	JSONArray avatarArray = jsonObject.optJSONArray("avatar");
    	int length = avatarArray.length();
    	RenrenAvatar[] avatar = new RenrenAvatar[length];
    	for(int i=0; i<length; i++) {
    		RenrenAvatar ava = new RenrenAvatar();
    		JSONObject avatarObject = avatarArray.optJSONObject(i);
    		ava.setUrl(avatarObject.optString("url"));
    		ava.setSize(avatarObject.optString("size"));
    		avatar[i] = ava;
    	}
    	renrenUser.setAvatars(avatar);
    	return renrenUser;
    }
	
	
	/**
	 * Shares a link with a caller-supplied callback instead of mShareCallBack. A send failure
	 * reaches that callback as onFailed with a null code and the exception's message, so the
	 * callback must not be null.
	 */
	public void share(String message, String url, RennExecutor.CallBack callback)
	{

		PutShareUrlParam putShareUrl = new PutShareUrlParam();
		putShareUrl.setComment(message);
		putShareUrl.setUrl(url);
		try
		{
			mRennClient.getRennService().sendAsynRequest(putShareUrl, callback);
		} catch (RennException e)
		{
			e.printStackTrace();
			callback.onFailed(null, e.getMessage());
		}
	}
}
