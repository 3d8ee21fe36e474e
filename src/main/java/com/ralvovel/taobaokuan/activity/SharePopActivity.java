/*
 * Hosts a bottom PopupWindow holding a ShareView, filled either with a product from the intent or
 * with score, rank and bonus values. The popup is built in onCreate, then filled and shown in
 * onAttachedToWindow once the activity's window exists. Dismissing the popup finishes the
 * activity, so the activity lasts only as long as the popup.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.view.ShareView;

public class SharePopActivity extends GlobalActivity {

	private PopupWindow mSharePopWindow;

	private ShareView mShareView;

	private int mRank;

	private int mScore;

	private int mBonus;

	private Product mShareProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_pop_activity_layout);
		Intent i = getIntent();
		initPopWindow();
		mShareProduct = (Product) i.getSerializableExtra("intent_product");
		mScore = i.getIntExtra("intent_my_score", 0);
		mRank = i.getIntExtra("intent_rank", 0);
		mBonus = i.getIntExtra("intent_bonus", 0);
	}

	/**
	 * 初始化分享弹窗
	 */
	private void initPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.share_pop_layout, null);
		mShareView = (ShareView) view.findViewById(R.id.share_view);
		// The popup is focusable, full width and as tall as its content; with outside touches
		// allowed and a background drawable set, a tap outside dismisses it.
		mSharePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSharePopWindow.setTouchable(true);
		mSharePopWindow.setOutsideTouchable(true);
		mSharePopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mSharePopWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// Finishing on dismissal keeps this otherwise empty activity from staying open after the
		// popup closes.
		mSharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				finish();
			}
		});
	}

	public void show(int score, int rank, int bonus) {
		// Arguments go in bonus, score, rank order, not the order of this method's parameters.
		mShareView.setScore(bonus, score, rank);
		mShareView.setParent(mSharePopWindow);
		mShareView.notifyDataSetChanged();
		show();
	}

	public void show(Product product) {
		Log.d("tag", "show");
		mShareView.setProduct(product);
		mShareView.setParent(mSharePopWindow);
		mShareView.notifyDataSetChanged();
		show();
	}

	private void show() {
		// The anchor view from share_pop_activity_layout only supplies the window; the popup sits
		// at the bottom of the screen with no offset.
		mSharePopWindow.showAtLocation((View) findViewById(R.id.share_pop_layout),
				Gravity.BOTTOM, 0, 0);
		mSharePopWindow.update();
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initHeader() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A product extra selects the product share; without one, the score share is shown with
		// setCopyUrl(false).
		if (mShareProduct != null) {
			show(mShareProduct);
		} else {
			mShareView.setCopyUrl(false);
			show(mScore, mRank, mBonus);
		}
	}
}
