/*
 * Combines a borderless text field and a tappable image pinned to its right edge inside one
 * relative layout. initView builds both children. Text, hint, input type and watcher calls are
 * passed straight to the inner EditText. Focus changes show or clear the image unless
 * always-visible is set. Touches and clicks on the image go to the listeners along with the inner
 * field, so they can act on its text.
 */
package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvovel.taobaokuan.R;

public class DrawableEditText extends RelativeLayout implements View.OnFocusChangeListener {

	private EditText editText;
	private ImageView rightDrawable;
	private OnDrawableClickListener mOnDrawableClickListener;
	private OnDrawableTouchListener mOnDrawableEventListener;
	
	private int rightDrawableRes;

	/**
	 * When true, the focus handler leaves the image alone; it is read on each focus change, so
	 * setting it later only affects later changes.
	 */
	private boolean isAlwaysVisible = false;

	public DrawableEditText(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public DrawableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public DrawableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	public void setOnDrawableClickListener(OnDrawableClickListener l) {
		mOnDrawableClickListener = l;
	}

	public void setOnDrawableEventListener(OnDrawableTouchListener l) {
		mOnDrawableEventListener = l;
	}

	public void setAlwaysVisible(boolean isAlwaysVisible) {
		this.isAlwaysVisible = isAlwaysVisible;
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		editText = new EditText(context);
		// Resource 0 removes the field's default background, and zero padding lets the text sit
		// flush with this layout.
		editText.setBackgroundResource(0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(getResources().getColor(R.color.color_535353));
        editText.setHintTextColor(getResources().getColor(R.color.color_b3b3b3));
        // The one-argument form is in scaled pixels, so the text follows the user's font size
        // setting.
        editText.setTextSize(16);
        editText.setPadding(0, 0, 0, 0);  
		editText.setOnFocusChangeListener(this);
		
		// The field fills the whole layout and the image is added after it, so the image is drawn
		// over the field's right end and gets touches there first.
		LayoutParams edParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		edParams.addRule(ALIGN_PARENT_LEFT);
		edParams.addRule(CENTER_VERTICAL);
		addView(editText, edParams);

		// drawable shown at the right edge of the input
		rightDrawable = new ImageView(context);
		LayoutParams btnparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnparams.addRule(ALIGN_PARENT_RIGHT);
		btnparams.addRule(CENTER_VERTICAL);
		// Layout margins are in pixels, so this gap does not scale with screen density.
		btnparams.rightMargin = 6;

		addView(rightDrawable, btnparams);
		
		DrawableListener listener = new DrawableListener();
		rightDrawable.setOnClickListener(listener);
		rightDrawable.setOnTouchListener(listener);
	}

	public void setTransformationMethod(TransformationMethod method) {
	    editText.setTransformationMethod(method);
	}
	
	public void setInputType(int type) {
	    editText.setInputType(type);
	}
	
	public void setHint(int resid) {
	    editText.setHint(resid);
	}
	public void setHint(CharSequence hint) {
	    editText.setHint(hint);
	}
	
	/**
	 * The resource is kept so the focus handler can restore it, and the image is shown at once
	 * whatever the focus state.
	 */
	public void setDrawableRight(int resid) {
	    rightDrawableRes = resid;
		rightDrawable.setImageResource(resid);
	}
	
	public void setText(CharSequence text) {
	    editText.setText(text);
	}
	
	public void setText(int resid) {
	    editText.setText(resid);
	}
	
	public Editable getText() {
		return editText.getText();
	}
	
	public void addTextChangedListener(TextWatcher watcher) {
	    editText.addTextChangedListener(watcher);
	}

	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		// show the right drawable only while focused, unless always visible
		if (!isAlwaysVisible) {
			if (hasfocus) {
				rightDrawable.setImageResource(rightDrawableRes);
			} else {
				// Resource 0 clears the image while rightDrawableRes is kept for the next focus
				// gain.
				rightDrawable.setImageResource(0);
			}
		}
	}

	class DrawableListener implements OnClickListener, OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only down and up are passed on; move and cancel events are ignored.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mOnDrawableEventListener != null) {
					mOnDrawableEventListener.onTouchDown(editText, v, event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mOnDrawableEventListener != null) {
					mOnDrawableEventListener.onTouchUp(editText, v, event);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the click listener still runs after
			// down and up.
			return false;
		}

		@Override
		public void onClick(View v) {
			if (mOnDrawableClickListener != null) {
				mOnDrawableClickListener.onClick(editText, v);
			}
		}
	}

	public interface OnDrawableClickListener {
		void onClick(EditText editText, View view);
	}

	public interface OnDrawableTouchListener {
		void onTouchDown(EditText editText, View view, MotionEvent event);

		void onTouchUp(EditText editText, View view, MotionEvent event);
	}


}
