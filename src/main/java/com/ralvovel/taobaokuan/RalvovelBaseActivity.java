/*
 * Plain Activity base that reports its lifecycle to two analytics libraries and offers a reusable
 * loading dialog. EasyTracker is started in onStart and stopped in onStop. Umeng error reporting
 * is set up in onCreate, with its automatic activity duration tracking turned off.
 */
package com.ralvovel.taobaokuan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.app.RalvovelContext;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

public class RalvovelBaseActivity extends Activity implements RalvovelContext{
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
        MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(RalvovelBaseActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		EasyTracker.getInstance(this).activityStop(RalvovelBaseActivity.this);
	}

	@Override
	public Object getService(final String key) {
		return (getApplication() instanceof MyApplication) ? ((MyApplication) getApplication()).getService(key) : null;
	}
	
	
	public void startLoading(String message){
		// A null or empty message falls back to the loading string. The dialog is created only
		// once, with the first message; later calls reuse it and do not apply a new message.
		message = TextUtils.isEmpty(message) ? getString(R.string.loading) : message;
		if(dialog == null){
			dialog = SystemUtil.showLoadingDialog(this, message);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	public void finishLoading(){
		if(dialog != null){
			// This only dismisses the dialog, which is kept so that startLoading can show it
			// again.
			dialog.dismiss();
		}
	}
}
