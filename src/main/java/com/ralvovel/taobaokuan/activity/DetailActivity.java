/*
 * Hosts a DetailFragment filled from the starting intent's extras: paper, product, location and
 * two positions. initViews gets the fragment from fragmentController under the key detail, passes
 * it the extras and the activity's imageLoader, and commits it into the detail frame layout. The
 * header's back button finishes the activity through onClick.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvovel.taobaokuan.GlobalFragmentActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.fragment.DetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The product detail screen (action DETAIL): hosts a DetailFragment on the paper, question and
 * product that the sender's extras name.
 */
public class DetailActivity extends GlobalFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndContentView(R.layout.detail_activity_layout);
	}

	@Override
	protected void setCustomImageLoaderOptions(DisplayImageOptions.Builder builder) {
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initHeader() {
		setTitle(getString(R.string.header_detail));
		setLeftText(getString(R.string.back));
		setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
		setLeftClickListener(this);
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		// Location 1 (history) sends the product alone; the others send the paper and positions.
		DetailFragment fragment = (DetailFragment) fragmentController
				.newInstanceOfFragment(getApplicationContext(), "detail").getFragment();
		// Missing extras fall back to null objects, LOCATION_DEFAULT and position 0; the final
		// argument is passed as null.
		fragment.create((Paper) intent.getSerializableExtra("intent_paper"),
				(Product) intent.getSerializableExtra("intent_product"),
				intent.getIntExtra("intent_location", LOCATION_DEFAULT),
				intent.getIntExtra("intent_question_position", 0),
				intent.getIntExtra("intent_product_position", 0), null);
		// Hands over the activity's imageLoader before the transaction adds the fragment.
		fragment.setImageLoader(imageLoader);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.detail_frame_layout, fragment)
			.commit();
	}

	/**
	 * Only the header's left button is given this listener, so any click here means back.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
