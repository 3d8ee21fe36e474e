/*
 * FragmentActivity counterpart of the title-bar base activity, with the same header setup,
 * setters, keyboard hiding on finish and Sina authorization forwarding. Its onCreate registers
 * error reporting with the Umeng agent, builds the image display options and gets a
 * FragmentController for this activity. onResume and onPause report sessions to the same agent.
 * Image options start from fixed defaults and go to the subclass through
 * setCustomImageLoaderOptions before they are built, so a subclass can override any default.
 * getService looks up named services through the application object when that object is a
 * MyApplication.
 */
package com.ralvovel.taobaokuan;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.sharesdk.ShareSDK;
import com.ralvovel.taobaokuan.app.RalvovelContext;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.fragment.FragmentController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public abstract class GlobalFragmentActivity extends FragmentActivity implements RalvovelContext {
	private TextView mTxvLeft;
	private TextView mTxvRight;
	private TextView mTxvTitle;
	/**
	 * Set in onCreate from FragmentController.getInstance with this activity, so it is null until
	 * super.onCreate has run.
	 */
	protected FragmentController fragmentController;
	/**
	 * The shared ImageLoader singleton, together with the display options that subclasses pass
	 * when they load images.
	 */
	protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
        
		// This runs inside super.onCreate, so the abstract setCustomImageLoaderOptions is called
		// before a subclass's own onCreate body. Fields that the subclass sets in onCreate are not
		// yet available inside that hook.
		initImageLoader();
		
        fragmentController = FragmentController.getInstance(this);
	}
	
	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		//如果要做一些特殊处理，可以调用子类setCustomImageLoaderOptions
		setImageLoaderOptions();
	}
	
	/**
	 * 设置ImageLoader显示的option, 不允许在外面修改
	 */
	private void setImageLoaderOptions() {
		options = new DisplayImageOptions.Builder().build();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.default_pop_image);	//图片地址为空时显示的图片
        builder.showImageOnFail(R.drawable.default_pop_image);	//加载失败时显示的图片
        builder.resetViewBeforeLoading(true);	//在加载时重置图片
        builder.cacheInMemory(true);	//在内存中缓存图片
        builder.cacheOnDisc(true);	//在本地硬盘中缓存图片
        // EXACTLY scales the decoded image down to the size of the target view.
        builder.imageScaleType(ImageScaleType.EXACTLY); //以正确的比例缩放图片
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. For example,
        // a 400x400 image takes 320,000 bytes instead of 640,000.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // Follows the EXIF orientation of the image file, so rotated photos are shown upright.
        builder.considerExifParams(true);
        builder.displayer(new FadeInBitmapDisplayer(300));	//加载完值通过淡入淡出动画显示出来，动画时间300毫秒
        // The subclass hook runs after the defaults, so anything it sets overrides them. The built
        // result replaces options.
        setCustomImageLoaderOptions(builder);
        options = builder.build();
	}
	
	/**
	 * @param builder 由ImageLoader自己设置，是在创建DisplayImageOption是传进来的 
	 */
	protected abstract void setCustomImageLoaderOptions(DisplayImageOptions.Builder builder);
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 设置Header和内容
	 * 
	 * @param layoutResId
	 */
	protected void setTitleAndContentView(int layoutResId) {
		// Same order as in the other base activity: the feature request must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutResId);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.ralvovel_header_layout);

		mTxvLeft = (TextView) this
				.findViewById(R.id.left_text);
		mTxvRight = (TextView) this
				.findViewById(R.id.right_text);
		mTxvTitle = (TextView) this
				.findViewById(R.id.header_title);
		
		// The hooks run only after the three header views are cached, so header setters are usable
		// from initHeader onward.
		findViews();
		initHeader();
		initViews();
	}
	
	/**
	 * 获取需要设置的View控件<br /><br />
	 * 例：<br />
	 * <code>
	 *     mBtnRetry = (Button) findViewById(<br />
	 *	       R.id.retry_button);<br />
	 *	   mBtnRetry.setOnClickListener(this);<br />
	 * </code>
	 */
	protected abstract void findViews();
	
	/**
	 * 初始化头部
	 */
	protected abstract void initHeader();
	
	
	/**
	 * 此函数是用来初始化主体View的
	 */
	protected abstract void initViews();
	
	public void setTitle(String text){
		mTxvTitle.setText(text);
	}
	
	@Override
	public void setTitle(final int id){
		mTxvTitle.setText(id);
	}
	
	public void setTitleStyle(int color, float sp){
		setTitleTextColor(color);
		setTitleTextSize(sp);
	}

	public void setTitleTextColor(int color){
		mTxvTitle.setTextColor(color);
	}
	public void setTitleTextSize(float sp){
		mTxvTitle.setTextSize(sp);
	}

	public void setLeftText(String text){
		mTxvLeft.setText(text);
	}
	public void setLeftText(final int id){
		mTxvLeft.setText(id);
	}
	public void setLeftTextStyle(int color, float sp){
		setLeftTextColor(color);
		setLeftTextSize(sp);
	}
	public void setLeftTextStyle(ColorStateList colors, float sp){
		setLeftTextColor(colors);
		setLeftTextSize(sp);
	}

	public void setLeftTextColor(ColorStateList colors){
		mTxvLeft.setTextColor(colors);
	}
	public void setLeftTextColor(int color){
		mTxvLeft.setTextColor(color);
	}
	public void setLeftTextSize(float sp){
		mTxvLeft.setTextSize(sp);
	}
	public void setLeftIcon(Drawable left, Drawable top, Drawable right, Drawable bottom){
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		mTxvLeft.setCompoundDrawables(left, top, right, bottom);
		mTxvLeft.setCompoundDrawablePadding(5);
	}

	public void setRightText(String text){
		mTxvRight.setText(text);
	}
	public void setRightText(final int id){
		mTxvRight.setText(id);
	}
	/**
	 * A disabled right view stops delivering clicks to its listener.
	 */
	public void setRightEnabled(boolean enabled){
		mTxvRight.setEnabled(enabled);
	}
	public void setRightTextStyle(int color, float sp){
		setRightTextColor(color);
		setRightTextSize(sp);
	}
	public void setRightTextStyle(ColorStateList colors, float sp){
		setRightTextColor(colors);
		setRightTextSize(sp);
	}
	public void setRightTextColor(ColorStateList colors){
		mTxvRight.setTextColor(colors);
	}
	public void setRightTextColor(int color){
		mTxvRight.setTextColor(color);
	}
	public void setRightTextSize(float sp){
		mTxvRight.setTextSize(sp);
	}
	
	public void setRightIcon(Drawable left, Drawable top, Drawable right, Drawable bottom){
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		mTxvRight.setCompoundDrawables(left, top, right, bottom);
		mTxvRight.setCompoundDrawablePadding(5);
	}
	
	public void setLeftClickListener(View.OnClickListener l){
		mTxvLeft.setOnClickListener(l);
	}
	/**
	 * Only this listener setter checks for null, so it is the one that can be called before the
	 * header exists without throwing.
	 */
	public void setRightClickListener(View.OnClickListener l){
		if(mTxvRight != null){
			mTxvRight.setOnClickListener(l);
		}
	}
	
	@Override
	public void finish() {
		// 强制隐藏软键盘
		if(mTxvLeft != null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(mTxvLeft.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
        super.finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		//在使用SSO授权时，需要在Activity回调函数中调用SSO的回调方法。
    	ShareSDK.onSinaAuthorizeCallBack(requestCode, resultCode, data);
	}
	
	@Override
	public Object getService(final String key) {
		// Returns null when the Application is not a MyApplication, so callers have to handle a
		// null result.
		return (getApplication() instanceof MyApplication) ? ((MyApplication) getApplication()).getService(key) : null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
