package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;

/**
 * The pull-to-refresh header of ListViewX. States: 0 pull to refresh, 1 release to refresh (the
 * arrow turns up), 2 refreshing (a spinner instead of the arrow). ListViewX shows and hides it
 * through its top padding.
 */
public class XListViewHeader extends LinearLayout {

	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mHint;
	/**
	 * Starts at 0, so setState(0) on a new header does nothing.
	 */
	private int mState = 0;

	public XListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
		mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
	}

	public void setState(int state) {
		// Repeated states during a pull are ignored, so the arrow's animation isn't restarted on
		// every move.
		if (state == mState) {
			return;
		}
		if (state == 2) {
			mArrow.clearAnimation();
			// clearAnimation drops the kept rotation, so the arrow points down when it shows
			// again. INVISIBLE keeps the arrow's space.
			mArrow.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// the arrow turns up when the pull is far enough, and back down when it is not
			if (state == 1) {
				mArrow.startAnimation(rotate(0, 180));
				mHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// The arrow turns back down only when leaving 1. After 2 the arrow was never
				// turned up, so it is just reset.
				if (mState == 1) {
					mArrow.startAnimation(rotate(180, 0));
				} else {
					mArrow.clearAnimation();
				}
				mHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mState = state;
	}

	private Animation rotate(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(180);
		// fillAfter keeps the arrow at its end angle once the 180 ms turn is over.
		anim.setFillAfter(true);
		return anim;
	}
}
