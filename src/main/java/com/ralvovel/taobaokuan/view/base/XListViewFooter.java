/*
 * The load-more footer inflates its layout into itself and keeps the content, spinner and hint
 * views. setState switches between the loading look and the normal look. show and hide toggle only
 * the inner content view, so the footer view itself stays in place.
 */
package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;

/**
 * The load-more footer of ListViewX. States: 0 the "more" hint, 2 loading (a spinner); hidden it
 * takes no height.
 */
public class XListViewFooter extends LinearLayout {

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHint;

	public XListViewFooter(Context context) {
		super(context);
		// Inflated with this view as parent, so the lookups below find the layout's views as this
		// footer's children.
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Only 2 shows the spinner and the loading text. Any other value returns to the normal
		// hint with the spinner gone.
		if (state == 2) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_footer_hint_loading);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so the hidden content keeps no room inside the footer.
		mContent.setVisibility(View.GONE);
	}
}
