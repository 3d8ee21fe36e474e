/*
 * Connects the shared BasePlatform flow to the Tencent SDK for QQ login, profile fetch and
 * sharing. The constructor loads the token, openid and expiry saved by QQAccessTokenKeeper into
 * the Tencent instance. authorize starts an SDK login whose result mAuthListener saves before
 * going on to a pending share, an account fetch or plain completion. getAccount requests the
 * simple user info, which mGetAccountListener turns into a QQUserBean through parseUser, and share
 * chooses text or picture parameters whose outcome mShareListener reports. The listeners read
 * state held in the base class (action, shareParam, isShare, isNeedAccount, result,
 * platformActionListener), so that state must be set before the SDK calls back.
 */
package com.android.sharesdk.tencent.qq.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.sharesdk.BasePlatform;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.android.sharesdk.ShareParam;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯QQ控制类
 * 
 */
public class TencentQQ extends BasePlatform {
	private static final CommonLog log = LogFactory.createLog("TencentQQ");
	/**
	 * Set as the platform name once a login completes.
	 */
	public static final String PLATFORM_NAME = "qzone";
	/**
	 * Created once in the constructor and used for every later login, request, share and logout.
	 */
	private Tencent mTencent;

	public TencentQQ(Context context, Platform platform) {
		super(context, platform);
		mTencent = Tencent.createInstance(platform.getAppKey(), context);
		
		// With nothing saved, both reads give an empty string and the expiry read gives 0.
		String accessToken = QQAccessTokenKeeper.readPersistent(context, "access_token");  
        String openid = QQAccessTokenKeeper.readPersistent(context, "openid");  
        // An absolute expiry in milliseconds, written by mAuthListener; setAccessToken takes the
        // seconds left, as expires_in.
        long expiresTime = QQAccessTokenKeeper.readPersistent(context, "expires_in", 0L);  
        mTencent.setOpenId(openid);  
        // The division truncates, so an expiry 1,500 ms ahead yields "1"; with nothing saved, 0
        // minus the current time gives a large negative count.
        mTencent.setAccessToken(accessToken, String.valueOf((expiresTime - System.currentTimeMillis()) / 1000));
	}

	@Override
	public boolean isAuthorizeValid() {
		return mTencent.isSessionValid();
	}

	@Override
	public boolean isAuthorize() {
		// True for any non-null, non-empty token, whatever its expiry; expiry is left to the SDK's
		// own check in isAuthorizeValid.
		String accessToken = mTencent.getAccessToken();
		boolean result = false;
		if (accessToken != null && !"".equals(accessToken)) {
			result = true;
		}
		return result;
	}

	@Override
	public void authorize(int action, boolean isNeedAccount,
			PlatformActionListener listener) {
		// super.authorize runs before login, so whatever it records is in place when mAuthListener
		// fires.
		super.authorize(action, isNeedAccount, listener);
		// The context must be an Activity or the cast throws ClassCastException; "all" is passed
		// as the requested scope.
		mTencent.login((Activity) context, "all", mAuthListener);
	}

	@Override
	public void getAccount(int action, PlatformActionListener listener) {
		super.getAccount(action, listener);
		// When ready() is false no request is made and the listener gets an error.
		if (mTencent.ready(context)){
			log.d("getAccount");
			// The request takes no parameters, and its result or failure reaches
			// mGetAccountListener.
			mTencent.requestAsync("user/get_simple_userinfo", null, "GET", mGetAccountListener, null);
		} else if (platformActionListener != null) {
			platformActionListener.onError(platform, action, new Throwable("not ready"));
		}
	}

	@Override
	public void share(int action, ShareParam param,
			PlatformActionListener listener) {
		// share stores these fields itself, so the listeners and shareText/sharePic use the values
		// passed in, whether share was called directly or after login.
		this.action = action;
		shareParam = param;
		platformActionListener = listener;
		// With neither a file path nor an image URL a text share is sent; otherwise a picture
		// share, whose imageUrl is the file path when no image URL was set.
		if (TextUtils.isEmpty(param.getFilePath())
				&& TextUtils.isEmpty(param.getImageUrl())) {
			shareText();
		} else {
			sharePic();
		}
	}

	@Override
	public void shareText() {
		Bundle params = new Bundle();
		params.putString("targetUrl", shareParam.getTargetUrl());
		// The share content doubles as the title; no req_type is put in this bundle.
		params.putString("title", shareParam.getContent());
		params.putString("appName", shareParam.getAppName());
		mTencent.shareToQQ((Activity) context, params, mShareListener);
	}

	@Override
	public void sharePic() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// The same content fills both title and summary.
		params.putString("title", shareParam.getContent());
		params.putString("summary", shareParam.getContent());
		params.putString("targetUrl", shareParam.getTargetUrl());
		// An empty image URL with a file path set gives imageUrl the file path; with both set, the
		// URL wins.
		params.putString("imageUrl", TextUtils.isEmpty(shareParam.getImageUrl())
				? shareParam.getFilePath() : shareParam.getImageUrl());
		params.putString("appName", shareParam.getAppName());
		mTencent.shareToQQ((Activity) context, params, mShareListener);
	}

	@Override
	public void logout(int action, PlatformActionListener listener) {
		// Ends the SDK session, then erases every key in the token file; the given action and
		// listener are not used and no callback is made.
		mTencent.logout(context);
		QQAccessTokenKeeper.clear(context);
	}

	/**
	 * Each failure callback logs the exception and passes it on with a null platform and the
	 * current action, while only onComplete reports the platform.
	 */
	private IRequestListener mGetAccountListener = new IRequestListener() {

		@Override
		public void onUnknowException(Exception e, Object state) {
			log.d("[get account error] -- onUnknowException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			log.d("[get account error] -- onSocketTimeoutException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException e,
				Object state) {
			log.d("[get account error] -- onNetworkUnavailableException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			log.d("[get account error] -- onMalformedURLException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			log.d("[get account error] -- onJSONException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			log.d("[get account error] -- onIOException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			log.d("[get account error] -- onHttpStatusException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			log.d("[get account error] -- onConnectTimeoutException : " + e.getMessage());
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, e);
			}
		}

		@Override
		public void onComplete(JSONObject jsonObject, Object state) {
			log.d("[get account complete] -- onComplete : " + jsonObject.toString());
			// parseUser parses the string form of the response again.
			QQUserBean user = parseUser(jsonObject.toString());
			// The openid that mAuthListener kept is the uid, also when the account is asked for alone.
			user.setUid(QQAccessTokenKeeper.readPersistent(context, "openid"));
			// Stored in the shared result map under "user", next to the "uid" that mAuthListener
			// put there.
			result.put("user", user);
			// A share pending on login goes ahead after the account is fetched; ACTION_SHARE is
			// passed as the action.
			if (isShare) {// 分享
				// 调用分享方法，由于继承BasePlatform所以可以直接调用share
				share(ACTION_SHARE, shareParam, platformActionListener);
			} else {
				if (platformActionListener != null) {
					platformActionListener.onComplete(platform, action, result);
				}
			}
		}
	};

	/**
	 * Login outcome: success saves the credentials and picks the next step, error and cancel end
	 * the flow.
	 */
	private IUiListener mAuthListener = new IUiListener() {

		@Override
		public void onError(UiError error) {
			log.d("[authorize error] -- onError : " + error.errorDetail);
			if (platformActionListener != null) {
				platformActionListener.onError(null, action, new Throwable(
						error.errorMessage));
			}
		}

		@Override
		public void onComplete(JSONObject response) {
			log.d("[authorize complete] -- onComplete : " + response.toString());
			String accessToken = response.optString("access_token");
			String openid = response.optString("openid");
			String expiresIn = response.optString("expires_in");
			// An expires_in of "7776000" gives now plus 7,776,000,000 ms, multiplied as a long; a
			// missing or non-numeric value makes Long.parseLong throw NumberFormatException.
			long expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn)*1000;
			//将存储到SharedPreferences
			QQAccessTokenKeeper.writePersistent(context, "access_token", accessToken);
			QQAccessTokenKeeper.writePersistent(context,"openid", openid);
			QQAccessTokenKeeper.writePersistent(context, "expires_in", expiresTime);
			// The same token and expiry are also put on the in-memory platform, which the
			// completion callbacks hand back.
			platform.setPlatformName(PLATFORM_NAME);
			platform.setToken(accessToken);
			platform.setExpiresTime(expiresTime);
			result.put("uid", openid);
			// A pending share comes first, then an account fetch, and only then a plain authorize
			// completion.
			if (isShare) {// 分享
				// 调用分享方法，由于继承BasePlatform所以可以直接调用share
				share(ACTION_SHARE, shareParam, platformActionListener);
			} else if (isNeedAccount) {// 获取账户
				// 调用获取账户接口
				getAccount(action, platformActionListener);
			} else {
				// 当其他类型都不是的时候表示单纯的授权
				if (platformActionListener != null) {
					platformActionListener.onComplete(platform, action,
							result);
				}
			}
		}

		@Override
		public void onCancel() {
			log.d("[authorize cancel] -- onCancel");
			if (platformActionListener != null) {
				// Cancel is reported with a null platform and the action that was stored.
				platformActionListener.onCancel(null, action);
			}
		}
	};
	
	/**
	 * Returns null on a JSONException and otherwise a bean whose absent keys map to an empty
	 * string, 0 or false; a boolean field becomes true only for the text "true" in any case, so
	 * "1" gives false.
	 */
	private QQUserBean parseUser(String json) {
		QQUserBean account = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			account = new QQUserBean();
			account.setYellowYearVip(Boolean.valueOf(jsonObj.optString("is_yellow_year_vip")));
			account.setRet(jsonObj.optInt("ret"));
			account.setFigureUrlQQ1(jsonObj.optString("figureurl_qq_1"));
			account.setFigureUrlQQ2(jsonObj.optString("figureurl_qq_2"));
			// nickname goes to the screen name inherited from PlatformAccount.
			account.setScreenName(jsonObj.optString("nickname"));
			account.setYellowVipLevel(jsonObj.optString("yellow_vip_level"));
			account.setMsg(jsonObj.optString("msg"));
			account.setFigureUrl1(jsonObj.optString("figureurl_1"));
			account.setVip(Boolean.valueOf(jsonObj.optString("vip")));
			account.setLevel(jsonObj.optString("level"));
			account.setFigureUrl2(jsonObj.optString("figureurl_2"));
			account.setYellowVip(Boolean.valueOf(jsonObj.optString("is_yellow_vip")));
			account.setGender(jsonObj.optString("gender"));
			account.setFigureUrl(jsonObj.optString("figureurl"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return account;
	}

	/**
	 * Reports share outcomes with the platform and ACTION_SHARE; the SDK's JSON is only logged.
	 */
	private IUiListener mShareListener = new IUiListener() {
		
        @Override
        public void onError(UiError error) {
        	log.d("========================\n");
        	log.d("====on share listener=====\n");
        	log.d("error : " + error.errorMessage + "\n");
        	log.d("========================\n");
        	if (platformActionListener != null) {
				// Share callbacks always report ACTION_SHARE, whatever action started the share.
				platformActionListener.onError(platform, ACTION_SHARE, new Throwable(error.errorMessage));
			}
			
        }

        @Override
        public void onComplete(JSONObject result) {
        	log.d("========================\n");
        	log.d("====on share listener=====\n");
        	log.d("complete : " + result + "\n");
        	log.d("========================\n");
        	if (platformActionListener != null) {
				// No result map goes with a share completion.
				platformActionListener.onComplete(platform, ACTION_SHARE, null);
			}
        }

        @Override
        public void onCancel() {
        	log.d("========================\n");
        	log.d("=on share listener : cancel=\n");
        	log.d("========================\n");
        	if (platformActionListener != null) {
				platformActionListener.onCancel(platform, ACTION_SHARE);
			}
        }

    };
}
