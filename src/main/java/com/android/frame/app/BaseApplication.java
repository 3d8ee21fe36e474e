/*
 * Application base that runs an IApplicationParams initializer, by default ApplicationParamsImpl,
 * and then the subclass's initApplication hook.
 */
package com.android.frame.app;

import android.app.Application;
import android.util.Log;

public abstract class BaseApplication extends Application {

	
	private IApplicationParams mApplicationParams;

  
	public static final String ACTION_LISTEN_NET_STATE_SERVICE = "com.android.frame.intent.action.NETLISTENEER";

	@Override
	public void onCreate() {
		super.onCreate();
		// A params object already stored is kept, and only a null field gets the default.
		if(mApplicationParams == null){
			mApplicationParams = new ApplicationParamsImpl(this);
		}
		Log.d(BaseApplication.class.getName(),"@@@onCreate");
		mApplicationParams.init(this);
		initApplication();
	}

	/**
	 * 在子类中实现,需要用到的init;
	 */
	public abstract void initApplication();

	/**
	 * Runs the given params instead of the default, keeping the same order: init first, then the
	 * hook.
	 */
	public void onCreate(IApplicationParams applicationParams) {
		super.onCreate();
		this.mApplicationParams = applicationParams;
		applicationParams.init(this);
		initApplication();		
	}

}
