/*
 * Hosts the yesterday fragment for one period. The title is formatted from the period extra.
 * initViews gets the fragment from the fragment controller under the key "yesterday", passes on
 * the bonus and period extras as its arguments, gives it the activity's image loader and places it
 * in the frame layout.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvovel.taobaokuan.GlobalFragmentActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.fragment.FragmentModel;
import com.ralvovel.taobaokuan.fragment.YesterdayFragment;
import com.ralvovel.taobaokuan.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class YesterdayActivity extends GlobalFragmentActivity 
		implements View.OnClickListener {

	private YesterdayFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndContentView(R.layout.yesterday_layout);
	}

	@Override
	protected void initHeader() {
		Intent intent = getIntent();
		String period = intent.getStringExtra("intent_period");
		setTitle(getString(R.string.header_yesterday, Utils
				.getPeriod(period)));
		setLeftText(getString(R.string.back));
		setLeftIcon(getResources().getDrawable(
				R.drawable.back_icon_selector), null, null, null);
		setLeftClickListener(this);
		setRightClickListener(this);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initViews() {
		FragmentModel model = fragmentController.getFragment(getApplicationContext(), "yesterday");
		mFragment = (YesterdayFragment) model.getFragment();
		// The arguments are set before the transaction adds the fragment, because a fragment's
		// arguments cannot be replaced once it is attached and its state saved.
		Bundle bundle = new Bundle();
		bundle.putInt("intent_bonus", getIntent().getIntExtra("intent_bonus", 0));
		bundle.putString("intent_period", getIntent().getStringExtra("intent_period"));
		mFragment.setArguments(bundle);
		mFragment.setImageLoader(imageLoader);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.yesterday_frame_layout, mFragment)
			.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the left text finishes; clicks from the right-side listener fall to default and
			// do nothing.
			case R.id.left_text:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void setCustomImageLoaderOptions(DisplayImageOptions.Builder builder) {
		
	}
}
