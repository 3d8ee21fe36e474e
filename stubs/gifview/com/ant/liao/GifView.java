/*
 * Stand-in for the GifView library (com.ant.liao): only the members this app calls. It shows the
 * image it is given, as a still picture.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A still image; GifView animates the gif.
	 */
	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}
