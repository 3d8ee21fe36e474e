/*
 * Shows a first-run guide of three full-screen images in a ViewPager. initGuide inflates one view
 * per drawable and gives the list to ViewPagerAdapter. The page listener shows the start button
 * only on the last page. Tapping it launches the main action and finishes this activity.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends GlobalActivity implements View.OnClickListener{

	/**
	 * This array's length sets the page count, the number of inflated views and the last-page
	 * test.
	 */
	private final static int[] GUIDE_IMG_RES = {R.drawable.guide_page1,
												R.drawable.guide_page2,
												R.drawable.guide_page3};

	public class ViewPagerAdapter extends PagerAdapter {

		//界面列表
        private List<View> viewList;

        public ViewPagerAdapter (List<View> list) {
        	viewList = list;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// The count comes from the image array, not from viewList, so the list must hold one
			// view per image; initGuide builds it that way.
			return GUIDE_IMG_RES.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		     // The same views stay in viewList, so a page removed here is added back unchanged
		     // when it returns.
		     container.removeView(viewList.get(position));
	 	}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
	 	}

	}

	private ViewPagerAdapter mAdapter;
	private ViewPager mStartViewPager;
	private Button mBtnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_layout);
		mBtnStart = (Button)findViewById(R.id.start_button);
		mBtnStart.setOnClickListener(this);
		initGuide();
	}

	private void initGuide(){
		List<View> list = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		int length = GUIDE_IMG_RES.length;
		for (int i = 0; i < length; i++) {
			View view = inflater.inflate(
					R.layout.guide_view_pager_item, null);
			view.setBackgroundResource(GUIDE_IMG_RES[i]);
			list.add(view);
		}
		mAdapter = new ViewPagerAdapter(list);
		mStartViewPager= (ViewPager) findViewById(R.id.start_view_pager);
		mStartViewPager.setAdapter(mAdapter);
		// Until the first page change, the start button keeps the visibility set in the layout.
		mStartViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initHeader() {

	}

	@Override
	public void onClick(View v) {
		// Only the start button registers this listener.
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.MAIN");
		startActivity(intent);
		// Finishing removes the guide, so Back from the main screen does not return to it.
		finish();
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			Log.d("tag", "position = "+ position);
			// the start button only shows on the last page
			if (position == GUIDE_IMG_RES.length-1) {
				mBtnStart.setVisibility(View.VISIBLE);
			} else {
				mBtnStart.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
