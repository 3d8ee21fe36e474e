/*
 * Works as the launch splash screen. On creation it shows the welcome layout and starts an
 * automatic login, using a stored email and password or else a stored platform account. It records
 * screen metrics into Init's static fields and, after 5 seconds on the main looper, calls init on
 * a WelcomActivityParams with this activity as its context. A successful login is handed to the
 * account manager. A failure only shows a toast. redirect sends a first-time user to the guide and
 * anyone else to the main screen, then closes the splash.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.app.IApplicationParams;
import com.android.frame.util.CommonLog;
import com.android.frame.util.Init;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalData;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.WelcomActivityParams;
import com.ralvovel.taobaokuan.app.RalvovelContext;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.PlatformAccount;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;

public class OpenActivity extends InstrumentedActivity implements RalvovelContext{
	private static final CommonLog log = LogFactory.createLog("OpenActivity");
	private Context mContext;
	private AccountManager mAccountManager;
	private IApplicationParams mApplicationParams;
	private ActivityHttpCallback callback = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int status, String result) {
			// The server reply has no password or platform account, so the locally stored ones are
			// copied back in before afterRegisterOrLogin saves the account.
			Account account = JsonParser.parseAccount(result);
			account.setPassword(GlobalData.account.getPassword());
			account.setPlatformAccount(GlobalData.account.getPlatformAccount());
			log.d("id = " + account.getUserId() + "email = "
					+ account.getEmail());
			mAccountManager.afterRegisterOrLogin(getApplicationContext(),
					account);
		}

		@Override
		public void onFailure(int status, String result) {
			SystemUtil.showToast(getApplicationContext(),
					getString(R.string.error_hint_incorrect_username_or_password));
		}
	};
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread once the delayed message from onCreate arrives.
			mApplicationParams.init(mContext);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_layout);
		// getService returns null when the application is not a MyApplication.
		mAccountManager = (AccountManager) getService("service_account");
		autoLogin();
		// Assigned before the delayed message is posted, so handleMessage always finds it set.
		mApplicationParams = new WelcomActivityParams();
		mHandler.sendMessageDelayed(new Message(), 5000);
		initDeviceInfo();
	}

	/** A splash left before its 5 seconds opens nothing afterwards. */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Publishes pixel width, height, density and density dpi through Init's static fields for
	 * other code to read.
	 */
	private void initDeviceInfo(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Init.DEVICE_WIDTH = dm.widthPixels;
		Init.DEVICE_HEIGHT = dm.heightPixels;
		Init.DEVICE_DENSITY = dm.density;
		Init.DEVICE_DENSITY_DPI = dm.densityDpi;
	}

	private void autoLogin() {
		Account account = GlobalData.account;
		log.d("[auto login] - email = " + account.getEmail());
		// Email and password login takes precedence. The platform login is tried only when one of
		// them is empty, and if neither set of credentials is usable no request is sent.
		if (account != null && !TextUtils.isEmpty(account.getEmail())
				&& !TextUtils.isEmpty(account.getPassword())) {
			mAccountManager.login(getApplicationContext(), account.getEmail(),
					account.getPassword(), callback);
		} else if (account.getPlatformAccount() != null
				&& !TextUtils.isEmpty(account.getPlatformAccount().getUid())) {
			PlatformAccount platformAccount = account.getPlatformAccount();
			mAccountManager.openLogin(this, platformAccount.getUid(),
					platformAccount.getPlatform().getPlatformName(),
					platformAccount.getScreenName(), platformAccount.getPlatform().getToken(),
					callback);
		}
	}
	
	public void redirect(){
		Intent intent;
		// On the first launch the launched flag is saved through SystemUtil and also set in
		// memory, so this run and later runs go to the main screen.
		if (!Init.hasLaunched) {
			SystemUtil.setLaunched(this, true);
			Init.hasLaunched = true;
			intent = new Intent("com.ralvovel.taobaokuan.action.GUIDE");
		} else {
			intent = new Intent("com.ralvovel.taobaokuan.action.MAIN");
		}
		startActivity(intent);
		// Closing the splash keeps it out of the back stack.
		finish();
	}

	@Override
	public Object getService(String name) {
		return getApplication() instanceof MyApplication ? ((MyApplication) getApplication()).getService(name) : null;
	}
}
