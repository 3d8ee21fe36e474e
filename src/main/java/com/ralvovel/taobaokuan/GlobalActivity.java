/*
 * Base for screens that put a custom title bar (left text, title, right text) above their own
 * layout. Subclasses call setTitleAndContentView, which installs the header, caches its three
 * TextViews and then runs the hooks findViews, initHeader and initViews in that order. The title
 * and left/right setters restyle those cached views, so they must be called only after that method
 * has run. On finish it hides the soft keyboard, and every activity result is also passed to the
 * Sina authorization callback used for sharing logins.
 */
package com.ralvovel.taobaokuan;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.sharesdk.ShareSDK;

public abstract class GlobalActivity extends RalvovelBaseActivity {
	/**
	 * These header views stay null until setTitleAndContentView runs, so any setter here that does
	 * not check for null throws a NullPointerException if it is called earlier.
	 */
	private TextView mTxvLeft;
	private TextView mTxvRight;
	private TextView mTxvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置Header和内容
	 * 
	 * @param layoutResId
	 */
	protected void setTitleAndContentView(int layoutResId) {
		// The platform requires window features to be requested before setContentView, so this
		// line has to stay first. The header layout can only be attached once the content has been
		// set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutResId);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.ralvovel_header_layout);

		// The ids are looked up through the activity, so they resolve inside the title bar that
		// was installed just above.
		mTxvLeft = (TextView) this
				.findViewById(R.id.left_text);
		mTxvRight = (TextView) this
				.findViewById(R.id.right_text);
		mTxvTitle = (TextView) this
				.findViewById(R.id.header_title);
		
		// The hooks run after the header views are cached, so initHeader can already call setTitle
		// or the left and right setters.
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
		// Only the left drawable gets bounds, taken from its minimum size, because
		// setCompoundDrawables draws nothing that has no bounds. Here left must be non-null, the
		// other three pass through as given, and the padding is a fixed 5 pixels.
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
	public void setRightTextEnabled(boolean enabled){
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
		// This mirrors setLeftIcon: right must be non-null, and it is the drawable sized from its
		// minimum dimensions.
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		mTxvRight.setCompoundDrawables(left, top, right, bottom);
		mTxvRight.setCompoundDrawablePadding(5);
	}
	
	
	public void setLeftClickListener(View.OnClickListener l){
		mTxvLeft.setOnClickListener(l);
	}
	public void setRightClickListener(View.OnClickListener l){
		// Unlike most setters here, this method and setTitleClickListener do nothing when the
		// header has not been set up yet, instead of throwing.
		if(mTxvRight != null){
			mTxvRight.setOnClickListener(l);
		}
	}
	
	public void setTitleClickListener(View.OnClickListener l){
		if(mTxvTitle != null){
			mTxvTitle.setOnClickListener(l);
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
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
