/*
 * Builds the three managers once and hands them out by name, so the caller must cast the result.
 * The platform manager gets the same account manager instance, so both work on one account state.
 * Any unknown name yields null.
 */
package com.ralvovel.taobaokuan.core;

import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.util.AccountHelper;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.PlatformManager;
import com.ralvovel.taobaokuan.util.QuestionManager;

/**
 * Holds the application's services, one instance each, looked up by their RalvovelConstant names.
 */
public class CoreService {

	private final AccountManager mAccountManager;
	private final PlatformManager mPlatformManager;
	/**
	 * It needs no other service, so it is built at field initialisation, before the constructor
	 * body runs.
	 */
	private final QuestionManager mQuestionManager = new QuestionManager();

	public CoreService(MyApplication application, Throwable creation) {
		mAccountManager = new AccountManager(new AccountHelper());
		mPlatformManager = new PlatformManager(mAccountManager);
	}

	public Object getCoreService(String name) {
		if (RalvovelConstant.SERVICE_ACCOUNT.equals(name)) {
			return mAccountManager;
		}
		if (RalvovelConstant.SERVICE_PLATFORM.equals(name)) {
			return mPlatformManager;
		}
		if (RalvovelConstant.SERVICE_QUESTION.equals(name)) {
			return mQuestionManager;
		}
		return null;
	}
}
