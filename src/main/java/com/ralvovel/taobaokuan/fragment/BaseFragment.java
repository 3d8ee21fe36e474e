package com.ralvovel.taobaokuan.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.app.RalvovelContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: the context and image loader of the screen that hosts them, the
 * app's services, and page analytics under the page name (the fragment's flag).
 */
public class BaseFragment extends Fragment implements RalvovelContext {

	protected Context context;
	protected ImageLoader imageLoader;
	private String mPageName;

	/**
	 * Used when the system recreates the fragment; context and page name then stay null.
	 */
	public BaseFragment() {
	}

	public BaseFragment(Context context, String pageName) {
		this.context = context;
		mPageName = pageName;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public Object getService(String name) {
		Activity activity = getActivity();
		// Null while the fragment is detached, because getActivity() then gives null.
		return (activity != null && activity.getApplication() instanceof MyApplication) ? ((MyApplication) activity.getApplication()).getService(name) : null;
	}

	/**
	 * Called when the host shows this fragment again (a tab brought back); subclasses refresh
	 * here.
	 */
	public void show(Activity activity) {
	}

	/**
	 * Called when a fragment's loads have come back; nothing is loading at this level.
	 */
	public void dismissLoading() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible stretch is counted once under the page
		// name.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
