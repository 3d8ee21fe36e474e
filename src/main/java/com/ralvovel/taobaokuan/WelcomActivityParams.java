/*
 * Checks a remote version file at startup and then either shows an update prompt or moves on to
 * the first screen. initVersion fetches the JSON, parses it into mVersion and compares its version
 * and minimum version codes with the installed code. Missing data or a failed request goes
 * straight to redirect. Each button of the update dialog calls redirect after it either starts the
 * download service or skips it, and redirect acts only when the context is an OpenActivity.
 */
package com.ralvovel.taobaokuan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.app.WelcomActivityParamsImpl;
import com.android.frame.bean.Version;
import com.android.frame.util.Init;
import com.ralvovel.taobaokuan.activity.OpenActivity;
import com.ralvovel.taobaokuan.http.HttpRequest;
import com.ralvovel.taobaokuan.util.JsonParser;

/**
 * 负责检查版本更新以及跳转到第一个Activity
 */
public class WelcomActivityParams extends WelcomActivityParamsImpl {
	private final static String SAVE_APK_FILE_NAME = "ralvovel_taobao.apk";
	/**
	 * Resolved once at class load from the root of external storage.
	 */
	private final static String SAVE_APK_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/ralvovel/taobao/";
	
	private Version mVersion;
	
	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	@Override
	public void redirect(Context context) {
		if(context != null && context instanceof OpenActivity){
			((OpenActivity) context).redirect();
		}
	}
	
	@Override
	public void updateVersion(Version version) {
		// The service is started by an implicit action, with the download URL, save folder and
		// file name passed as extras.
		Intent service = new Intent("com.ralvovel.taobaokuan.service.UPDATE");
		service.putExtra("intent_update_url", "http://update.example/TaoBaoKuan.apk");
		service.putExtra("intent_save_path", SAVE_APK_FILE_PATH);
		service.putExtra("intent_file_name", SAVE_APK_FILE_NAME);
		mContext.startService(service);
	}
	
	@Override
	public void initVersion(final Context context){
		String url = "http://update.example/baokuan/assets/version.JSON";
		HttpRequest.getInstance().requestWithGet(context, url, null, new ActivityHttpCallback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				mVersion = JsonParser.parseVersion(result);
		    	if (mVersion == null) {
					redirect(context);
				} else {
					String version = mVersion.getVersion();
					String minVersion = mVersion.getMinVersion();
					
					if (version == null || version.equals("") || minVersion == null || minVersion.equals("")) {
						redirect(context);
					} else {
						// Both values must be integer strings; otherwise Integer.valueOf throws
						// NumberFormatException. Example with installed code 5: a minimum of 6
						// forces the update; a minimum of 4 with a version of 6 offers an optional
						// update; a version of 5 redirects.
						int vers = Integer.valueOf(version);
						int minVers = Integer.valueOf(minVersion);
						
						int currentVersion = Init.APP_VERSION_CODE;
						if(minVers > currentVersion){
							showUpdateDialog(mContext, true);
						} else if (vers > currentVersion) {
							showUpdateDialog(mContext, false);
						} else {
							redirect(context);
						}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, String error) {
				//请求失败的时候不更新
				redirect(context);
			}
		});
	}
	
	private void showUpdateDialog(Context context, boolean isMustUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		builder.setIcon(null);
		builder.setTitle(R.string.dialog_check_has_new_version_hint_title);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		builder.setPositiveButton(R.string.dialog_update_right_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateVersion(mVersion);
				redirect(mContext);
			}
		});
		// A forced update has no negative button, so the only way forward is the update button.
		if(isMustUpdate){
			builder.setMessage(R.string.dialog_version_must_update_message);
		} else {
			builder.setMessage(R.string.dialog_version);
			builder.setNegativeButton(R.string.dialog_update_not_right_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							redirect(mContext);
						}
					});
		}
		AlertDialog dialog = builder.create();
		// The dialog is not cancelable and the key listener returns false, so Back does not close
		// it; the user has to press a button.
		dialog.setCancelable(false);
		dialog.show();
	}
}
