/*
 * Clips whatever ImageView draws to a rectangle the size of the view, with corners rounded by
 * xRadius and yRadius in pixels. The radii are read from layout attributes or set in code. Each
 * draw rebuilds one reused Path from the current size and clips the canvas, then lets ImageView
 * draw inside the clip.
 */
package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvovel.taobaokuan.R;

/**
 * An ImageView with rounded corners of xRadius by yRadius pixels.
 */
public class RoundAngleImageView extends ImageView {
	private int xRadius;
	private int yRadius;
	private final Path mClip = new Path();

	/**
	 * Built in code, both radii start at 0, so the corners stay square until a setter runs.
	 */
	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		// Dimensions are converted to whole pixels, and a missing attribute gives 0.
		xRadius = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_xRadius, 0);
		yRadius = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_yRadius, 0);
		a.recycle();
	}

	public void setxRadius(int xRadius) {
		this.xRadius = xRadius;
		// Redraws so the next onDraw builds the path with the new radius.
		invalidate();
	}

	public void setyRadius(int yRadius) {
		this.yRadius = yRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reused, so it must be reset; otherwise each draw would add another rounded
		// rectangle.
		mClip.reset();
		mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), xRadius, yRadius, Path.Direction.CW);
		// The clip must come before super.onDraw so the image itself is drawn clipped.
		canvas.clipPath(mClip);
		super.onDraw(canvas);
	}
}
