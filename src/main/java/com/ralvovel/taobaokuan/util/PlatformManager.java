package com.ralvovel.taobaokuan.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.android.sharesdk.Constant;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.android.sharesdk.PlatformKeeper;
import com.android.sharesdk.ShareParam;
import com.android.sharesdk.ShareSDK;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.activity.ShareActivity.OnShareListener;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.PlatformAccount;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.view.ThirdLoginView.OnThirdLoginListener;

import java.util.HashMap;

/**
 * The app's side of the share library: signs in and binds through the platforms and the server,
 * tells a platform's state, and shares products and scores. Each platform handed to ShareSDK
 * carries the token PlatformKeeper kept for it and the app's keys there.
 */
public class PlatformManager {
	private static final CommonLog log = LogFactory.createLog("PlatformManager");

	/** The app's placeholder keys on the platforms (the SDKs are stand-ins); Tencent Weibo's key is a number. */
	private static final String APP_ID = "100000001";
	private static final String APP_KEY = "100000002";
	private static final String API_KEY = "standin-api-key";
	private static final String APP_SECRET = "standin-app-secret";
	private static final String REDIRECT_URL = "http://share.example/baokuan/";

	private static final String SHARE_PRODUCT_URL = "http://share.example/baokuan/share/product/{product_id}/";

	/** What a binding of a logged-in account is for. */
	private static final String BIND_TYPE = "share";

	/** The platforms of the one-key share, as ShareView lists them. */
	private static final String[] ONE_KEY_PLATFORMS = { Constant.PLATFORM_SINA,
			Constant.PLATFORM_TECENT_WEIBO, Constant.PLATFORM_RENREN };

	private final AccountManager mAccountManager;

	public PlatformManager(AccountManager accountManager) {
		mAccountManager = accountManager;
	}

	/**
	 * Third-party login: the platform's authorize with its user, then open_login on the server.
	 */
	public void authorize(final Context context, final String platformName, final OnThirdLoginListener listener) {
		// getPlatform loads the kept token and the app keys before the platform is handed to the
		// library.
		ShareSDK.authorize(context, Constant.ACTION_AUTHORIZE, true, getPlatform(context, platformName),
				new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// The platform is kept before the server call, so it stays authorized on the
				// device even if open_login fails.
				final PlatformAccount platformAccount = keepAccount(context, platform, res);
				mAccountManager.openLogin(context, platformAccount.getUid(), platformName,
						platformAccount.getScreenName(), platform.getToken(), new ActivityHttpCallback() {

					@Override
					public void onSuccess(int status, String result) {
						Account account = JsonParser.parseAccount(result);
						if (account == null) {
							// A reply that is not an account is reported as a failure with the
							// same status and text.
							onFailure(status, result);
							return;
						}
						account.setPlatformAccount(platformAccount);
						// The account is stored before the listener runs, so the listener sees it
						// already in place.
						mAccountManager.afterRegisterOrLogin(context, account);
						if (listener != null) {
							listener.onAfterLogin(account);
						}
					}

					@Override
					public void onFailure(int status, String result) {
						if (listener != null) {
							listener.onError(status, result);
						}
					}
				});
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				log.d("authorize " + platformName + " : " + t);
				if (listener != null) {
					// Status 0, since no server reply was involved; a null Throwable gives empty
					// text.
					listener.onError(0, t == null ? "" : t.getMessage());
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
	}

	/**
	 * Binds a platform to the logged-in account: the platform's authorize, then bind on the server.
	 */
	public void bind(final Context context, String platformName, final PlatformActionListener listener) {
		ShareSDK.authorize(context, Constant.ACTION_AUTHORIZE, true, getPlatform(context, platformName),
				new PlatformActionListener() {

			@Override
			public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
				// The platform is kept before the server bind. A failed bind leaves it kept and
				// reports the server's text as the error.
				mAccountManager.bind(context, keepAccount(context, platform, res), BIND_TYPE,
						new ActivityHttpCallback() {

					@Override
					public void onSuccess(int status, String result) {
						if (listener != null) {
							listener.onComplete(platform, action, res);
						}
					}

					@Override
					public void onFailure(int status, String result) {
						if (listener != null) {
							listener.onError(platform, action, new Throwable(result));
						}
					}
				});
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				if (listener != null) {
					listener.onError(platform, action, t);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (listener != null) {
					listener.onCancel(platform, action);
				}
			}
		});
	}

	/** Logs the platform out and forgets what was kept of it. */
	public void unBind(Context context, String platformName, PlatformActionListener listener) {
		// The kept platform is cleared right away, not in the listener, so it is gone whatever the
		// logout's outcome.
		ShareSDK.logout(context, Constant.ACTION_LOGOUT, getPlatform(context, platformName), listener);
		PlatformKeeper.clear(context, platformName);
	}

	public boolean isAuthorize(Context context, String platformName) {
		return ShareSDK.isAuthorize(context, getPlatform(context, platformName));
	}

	public boolean isAuthValid(Context context, String platformName) {
		return ShareSDK.isAuthorizeValid(context, getPlatform(context, platformName));
	}

	/**
	 * Shares a product: the given text, or the product's share text when it is empty, with the
	 * product's link.
	 */
	public void share(Context context, String platformName, String content, Product product,
			OnShareListener listener) {
		// e.g. product id 42 gives a link ending in share/product/42/.
		String targetUrl = SHARE_PRODUCT_URL.replace("{product_id}", product.getId());
		ShareParam param = new ShareParam();
		// Null or empty content falls back to the share template filled with the link.
		param.setContent(TextUtils.isEmpty(content) ? context.getString(R.string.share_template, targetUrl) : content);
		param.setDescription(product.getTitle());
		param.setTargetUrl(targetUrl);
		share(context, platformName, param, listener);
	}

	/** Shares a score, with its rank and bonus. */
	public void share(Context context, String platformName, int bonus, int rank, int score) {
		ShareParam param = new ShareParam();
		// A bonus of 0 or less picks the text without a bonus.
		param.setContent(bonus > 0
				? context.getString(R.string.share_my_score_has_bonus_template, score, rank, bonus)
				: context.getString(R.string.share_my_score_no_bonus_template, score, rank));
		share(context, platformName, param, null);
	}

	/** Shares the product to every platform whose authorization is valid. */
	public void oneKeyShare(Context context, Product product) {
		// Platforms that are unauthorized or have invalid tokens are skipped without notice. With
		// no listener, each result shows its own toast.
		for (String platformName : ONE_KEY_PLATFORMS) {
			if (isAuthValid(context, platformName)) {
				share(context, platformName, "", product, null);
			}
		}
	}

	/** Shares the score to every platform whose authorization is valid. */
	public void oneKeyShare(Context context, int bonus, int rank, int score) {
		for (String platformName : ONE_KEY_PLATFORMS) {
			if (isAuthValid(context, platformName)) {
				share(context, platformName, bonus, rank, score);
			}
		}
	}

	/** Reports to the listener, or without one in a toast. */
	private void share(final Context context, String platformName, ShareParam param, final OnShareListener listener) {
		// Every share carries the app name, whichever overload built the param.
		param.setAppName(context.getString(R.string.app_name));
		ShareSDK.share(context, Constant.ACTION_SHARE, getPlatform(context, platformName), param,
				new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (listener != null) {
					listener.onComplete();
				} else {
					SystemUtil.showToast(context, context.getString(R.string.share_success));
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				if (listener != null) {
					listener.onError();
				} else {
					SystemUtil.showToast(context, context.getString(R.string.share_unknown));
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (listener != null) {
					listener.onCancel();
				} else {
					SystemUtil.showToast(context, context.getString(R.string.share_cancel));
				}
			}
		});
	}

	private Platform getPlatform(Context context, String platformName) {
		// The app keys are set afresh on each call, so a platform kept earlier still gets the
		// current keys.
		Platform platform = PlatformKeeper.readPlatform(context, platformName);
		platform.setPlatformName(platformName);
		platform.setAppId(APP_ID);
		platform.setAppKey(APP_KEY);
		platform.setApiKey(API_KEY);
		platform.setAppSecret(APP_SECRET);
		platform.setRedirectUrl(REDIRECT_URL);
		return platform;
	}

	/** Keeps the authorized platform and gives the account of its user. */
	private PlatformAccount keepAccount(Context context, Platform platform, HashMap<String, Object> res) {
		// Kept under the platform's own name, the key getPlatform reads it back with.
		PlatformKeeper.keepPlatform(context, platform.getPlatformName(), platform);
		// Throws if res holds no user under KEY_USER.
		com.android.sharesdk.PlatformAccount user = (com.android.sharesdk.PlatformAccount) res.get(Constant.KEY_USER);
		PlatformAccount account = new PlatformAccount();
		account.setPlatform(platform);
		account.setUid(user.getUid());
		account.setScreenName(user.getScreenName());
		return account;
	}
}
