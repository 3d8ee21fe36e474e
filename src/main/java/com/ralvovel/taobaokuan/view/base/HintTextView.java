/*
 * Shows a text hint that slides into view and later slides up and disappears, driven by delayed
 * messages on a Handler. startAnim makes the view visible and posts SHOW five seconds later. show
 * slides the text down by one height and queues HIDE after the set delay. hide(int) slides the
 * text up by its height, and the animation listener sets it GONE at the end. When built from
 * layout attributes, the view starts hidden.
 */
package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;

public class HintTextView extends TextView {

	private static final String TAG = "HintTextView";
	
	/**
	 * Used when the delay attribute is absent. The value is in milliseconds.
	 */
	private static final long DEFAULT_DELAY = 3000;
	/**
	 * Slide-out time in milliseconds used by the public hide.
	 */
	private static final int DEFAULT_DURATION = 1000;
	private static final int SHOW = 0;
	private static final int HIDE = 1;
	/**
	 * Milliseconds between showing and hiding, read as a float attribute and cast to long when
	 * posted; it stays 0 with the one-argument constructor.
	 */
	private float delay;
	/**
	 * Created on the looper of the thread that builds the view, so the show and hide steps run on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				show();
				break;
			case HIDE:
				hide(msg.arg1);
				break;
			}
		}
	};

	private Animation.AnimationListener listener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.d(TAG, "onAnimationEnd");
			// Runs only after the slide-out, so the view leaves the layout once it has moved off
			// above its place.
			setVisibility(View.GONE);
		}
	};

	public HintTextView(Context context) {
		super(context);
	}

	public HintTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
		delay = typeArray.getFloat(R.styleable.HintTextView_delay, DEFAULT_DELAY);
		typeArray.recycle();

		setVisibility(View.GONE);
	}

	public void startAnim() {
	    setVisibility(View.VISIBLE);
	    
		Message msg = new Message();
		msg.what = SHOW;
		handler.sendMessageDelayed(msg, 5000L);
	}
	
	public void show() {
		Log.d(TAG, "show");
		
		int[] location = new int[2];
		getLocationOnScreen(location);
		
		Log.d(TAG, "loaction x = " + location[0] + ", y = " + location[1] + ", height = " + getHeight() + ", bottom = " + getBottom());
		
		int headerHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
		// Both offsets come from the on-screen y minus the title height, and the end is one view
		// height below the start: y 300, title 48 and height 40 give 172 to 212.
		Animation animation = new TranslateAnimation(0, 0, 
				location[1] - headerHeight - (getHeight() * 2), location[1] - headerHeight - getHeight());
		animation.setDuration(400);

		startAnimation(animation);

		Message msg = new Message();
		msg.what = HIDE;
		handler.sendMessageDelayed(msg, (long)delay);
	}

	public void hide() {
	    setVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what = HIDE;
		msg.arg1 = DEFAULT_DURATION;
		// Posts a slide-out lasting DEFAULT_DURATION, after the same set delay that show uses.
		handler.sendMessageDelayed(msg, (long)delay);
	}
	
	private void hide(int duration) {
		Log.d(TAG, "hide");
		setVisibility(View.VISIBLE);
		// Moves from the view's place to one height above it; the listener then hides it.
		Animation animation = new TranslateAnimation(0, 0, 0, -getHeight());
		animation.setDuration(duration);
		animation.setAnimationListener(listener);

		startAnimation(animation);
	}
}
