/*
 * Shows one page per month in a ViewPager, from January 2014 up to the month the fragment was
 * created in. A header sits above the pages: its left and right buttons step one month, and its
 * title opens a date picker. The pair mCurYear/mCurMonth and the index mCurrent are kept
 * describing the same page, and getYear, getMonth and getPosition all count months from that pair.
 * The page listener keeps the pair, the title and the buttons' enabled state in step with the page
 * shown. The adapter builds each month page and records it by index so the header can reach it.
 * The view must exist before initViewPager runs, and the account manager fetched in
 * onActivityCreated must be set before show compares login states.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint is silenced because the class has a constructor with arguments; the no-argument one chains
 * to it, so a page rebuilt that way also reads the real year and month.
 */
@SuppressLint("ValidFragment")
public class HistoryFragment extends BaseFragment {
	
	
	/**
	 * Keys for saved state; KEY_YEAR and KEY_MONTH are also the argument keys given to each month
	 * page.
	 */
	private static final String KEY_MONTH = "month";
	private static final String KEY_YEAR = "year";
	private static final String KEY_POSITION = "position";
	/**
	 * When set, the next getItemPosition call returns POSITION_NONE so the pager rebuilds that
	 * page, and the flag is cleared.
	 */
	private boolean isRefresh = false;//是否刷新
	/**
	 * Login state seen last; show refreshes pages when the account manager reports a different
	 * one.
	 */
	private boolean isLogin = false;
	/**
	 * Year and 1-based month read once at construction; they fix the last page and the page on
	 * which the next-month button is disabled.
	 */
	private int mRealYear;
	private int mRealMonth;
	private int mCurYear;//当前查看历史纪录所处的年
	private int mCurMonth;//当前查看历史纪录所处的月
	/**
	 * Day picked for a month not on screen; 0 until then, and once set it is passed to every page
	 * the adapter builds afterwards.
	 */
	private int mCurDay;
	private TextView mTxvLeft;//点击上月
	private TextView mTxvRight;//点击下月
	private TextView mTxvTitle;//显示日期，可点击
	private ViewPager mViewPager;//容纳Fragment的View
	private HistoryPagerAdpater mAdapter;
	private HistoryItemFragment mCurFragment;//当前日期所属的Fragment
	private AccountManager mAccountManager;
	/**
	 * Index of the page showing mCurYear/mCurMonth; position arithmetic relies on the two staying
	 * together.
	 */
	private int mCurrent;//当前位置
	private int mViewPagerCount;//ViewPager中容纳的Fragment总数
	private View mSelf;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_text:
				previousMonth();
				break;
			case R.id.right_text:
				nextMonth();
				break;
			case R.id.header_title:
				// The picker's months start at 0, so the 1-based mCurMonth is lowered by one; it
				// opens on the first day of the shown month.
				DatePickerDialog dpd = new DatePickerDialog(getActivity(), mOnDateSetListener, mCurYear, mCurMonth - 1, 1);
				dpd.show();
				break;
			default:
				break;
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.d("tag", "year = " + year + ", month of year = " + monthOfYear);
			// The test below uses 0-based months like Calendar.MONTH. With today at 2015-03-10,
			// 2015-03-09 passes, while 2015-03-10 and 2015-04-01 get the toast.
			Calendar c = Calendar.getInstance();
			// 只允许选择今天之前的日期
			if (year <= c.get(Calendar.YEAR) && (monthOfYear <= c.get(Calendar.MONTH) || year != c.get(Calendar.YEAR)) &&
					(year != c.get(Calendar.YEAR) || monthOfYear != c.get(Calendar.MONTH) || dayOfMonth < c.get(Calendar.DAY_OF_MONTH))) {
				// When the picked month is already on screen, only the day changes and the pager
				// is not moved. A month's page built already goes to the day itself; a new one
				// takes mCurDay when it is built.
				if (monthOfYear == mCurMonth - 1 && year == mCurYear) {
					mCurFragment.goToDay(dayOfMonth);
				} else {
					// Counted from the page on screen: with 2015-03 at index 14, picking November
					// 2014 gives (2014-2015)*12 + (11-3) = -4, so index 10.
					int position = getPosition(year, monthOfYear + 1);
					HistoryItemFragment built = mAdapter.getFragment(position);
					// Set before the pager moves, so a page built by that move opens on the picked
					// day.
					mCurDay = dayOfMonth;
					mViewPager.setCurrentItem(position, true);
					if (built != null) {
						built.goToDay(dayOfMonth);
					}
				}
			} else {
				SystemUtil.showToast(getActivity(), getString(R.string.history_date_picker_error_hint));
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// getYear and getMonth need the old mCurrent, so it is updated only afterwards.
			// Changing mCurYear first leaves getMonth unaffected, because the year adds a multiple
			// of 12 and the month is taken modulo 12.
			mCurYear =  getYear(position, mCurrent);
			mCurMonth = getMonth(position, mCurrent);
			mCurrent = position;
			mCurFragment = mAdapter.getFragment(position);
			// Makes the pager ask getItemPosition for its pages, which lets a set isRefresh
			// rebuild one.
			mAdapter.notifyDataSetChanged();
			setDate(position);
			//如果是最开始的月份，则禁用头部导航栏中的上月按钮
			if (position == 0) {
				mTxvLeft.setEnabled(false);
			} else {
				mTxvLeft.setEnabled(true);
			}
			//如果和当前月份相一致，则禁用头部导航栏中的下月按钮
			if (isCurMonth(position)) {
				// isCurMonth also reports true for a page the adapter has no record of, so the
				// button is disabled then as well.
				mTxvRight.setEnabled(false);
			} else {
				mTxvRight.setEnabled(true);
			}
			Log.d("tag", "onPageSelected : position = " + position + ", year = " + mCurYear + ", month = " + mCurMonth);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	private HistoryItemFragment.OnDayChangedListener mOnDayChangedListener = new HistoryItemFragment.OnDayChangedListener() {
		
		@Override
		public void onDayChanged(int day) {
			// The day comes from the page; the year and month are those of the page shown.
			mTxvTitle.setText(getString(R.string.date_template, String.valueOf(mCurYear), Utils.getMonthStr(mCurMonth), Utils.getDayStr(day)));
		}
	};

	public HistoryFragment(Context context, String pageName) {
		super(context, pageName);
		Calendar c = Calendar.getInstance();
		this.mRealYear = c.get(Calendar.YEAR);
		// Stored 1-based, the form used by every other month field here.
		this.mRealMonth = c.get(Calendar.MONTH) + 1;
	}
	
	public HistoryFragment() {
		this(null, null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViewPager in onActivityCreated opens the pager at the restored year and month.
		if (savedInstanceState != null) {
			mCurrent = savedInstanceState.getInt(KEY_POSITION);
			mCurYear = savedInstanceState.getInt(KEY_YEAR);
			mCurMonth = savedInstanceState.getInt(KEY_MONTH);
		} else {
			// Without saved state the pager opens on the real month.
			mCurYear = mRealYear;
			mCurMonth = mRealMonth;
		}
		View v = inflater.inflate(R.layout.history_layout, null);
		this.mTxvLeft = (TextView)v.findViewById(R.id.left_text);
	    this.mTxvRight = (TextView)v.findViewById(R.id.right_text);
	    this.mTxvTitle = (TextView)v.findViewById(R.id.header_title);
	    // initHeader needs the three header views found just above.
	    initHeader();
	    this.mViewPager = (ViewPager)v.findViewById(R.id.history_view_pager);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Set before initViewPager and show, which compares this login state with the manager's.
        this.mAccountManager = (AccountManager) getService("service_account");
        isLogin = mAccountManager.isLogin();
		initViewPager();
	}
	
	private void initViewPager() {
		Log.d("rag", "initViewPager");
		// The real month's page is the last, so the count is one more than this index. Subtracting
		// the real month's offset from mCurYear/mCurMonth moves the index to the shown month: real
		// 2015-03 gives 14 and 15 pages, and a restored 2014-12 gives 14 - 3 = 11.
		mCurrent = computeViewPagerOffset("2014-01-01");
		this.mViewPagerCount = mCurrent + 1;
		mCurrent -= getPositionOffset(mRealYear, mRealMonth);
		if (this.mAdapter == null) {
			// Built once and kept; it uses the activity's fragment manager.
			this.mAdapter = new HistoryPagerAdpater(getActivity(), getActivity().getSupportFragmentManager());
		}
		this.mViewPager.setAdapter(mAdapter);
		this.mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		this.mViewPager.setCurrentItem(mCurrent);
	}
	
	/**
	 * Months from the start date to the real month; the day part is ignored. "2014-01-01" with a
	 * real month of 2015-03 gives 12 + 3 - 1 = 14.
	 */
	private int computeViewPagerOffset(String startDate) {
		String[] dateParts = startDate.split("-");
		int year = Integer.valueOf(dateParts[0]);
		int month = Integer.valueOf(dateParts[1]);
		return (mRealYear - year) * 12 + mRealMonth - month;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Read back in onCreateView so the pager reopens at the same month.
	    outState.putInt(KEY_POSITION, mCurrent);
	    outState.putInt(KEY_YEAR, mCurYear);
	    outState.putInt(KEY_MONTH, mCurMonth);
	}
	
	@SuppressWarnings("deprecation")
	private void initHeader() {
		Drawable left = getResources().getDrawable(R.drawable.back_icon_selector);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		this.mTxvLeft.setCompoundDrawables(left, null, null, null);
		this.mTxvLeft.setCompoundDrawablePadding(5);
		Drawable right = getResources().getDrawable(R.drawable.right_arrow_icon_selector);
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		this.mTxvRight.setCompoundDrawables(null, null, right, null);
		this.mTxvRight.setCompoundDrawablePadding(5);
		this.mTxvLeft.setText(getString(R.string.history_previous_month));
		this.mTxvRight.setText(getString(R.string.history_next_month));
		this.mTxvLeft.setOnClickListener(mOnClickListener);
		this.mTxvRight.setOnClickListener(mOnClickListener);
		
		this.mTxvTitle.setOnClickListener(mOnClickListener);
		this.mTxvTitle.setBackgroundResource(R.drawable.history_date_bg_selector);
		this.mTxvTitle.setPadding(10, 5, 10, 5);
		this.mTxvTitle.setGravity(Gravity.CENTER);
		this.mTxvTitle.setTextColor(Color.WHITE);
		this.mTxvTitle.setTextSize(17f);
	}
	
	/**
	 * Index of the page for a year and 1-based month; correct only while mCurrent shows
	 * mCurYear/mCurMonth.
	 */
	private int getPosition(int year, int month) {
		int offset = getPositionOffset(year, month);
		
		return mCurrent + offset;
	}
	
	private int getPositionOffset(int year, int month) {
		return (year - mCurYear) * 12 + (month - mCurMonth);
	}
	
	private void previousMonth() {
		Log.d("tag", "previous month");
		// onPageSelected disables the left button on index 0, so this click comes only from later
		// pages.
		this.mViewPager.setCurrentItem(mCurrent - 1, true);
	}
	
	private void nextMonth() {
		Log.d("tag", "next month");
		this.mViewPager.setCurrentItem(mCurrent + 1);
	}
	
	/**
	 * Turns a page index into a year by counting months from the page shown. With 2015-01 shown,
	 * one page back gives 2015*12 + 0 - 1 = 24179, so the year is 2014 and getMonth gives 24179 %
	 * 12 + 1 = 12.
	 */
	private int getYear(int position, int current) {
		int offset = position - current;
		// 以月为单位的绝对序号，可跨越多年
		int total = mCurYear * 12 + (mCurMonth - 1) + offset;
		return total / 12;
	}
	
	private int getMonth(int position, int current) {
		int offset = position - current;
		int total = mCurYear * 12 + (mCurMonth - 1) + offset;
		return total % 12 + 1;
	}
	
	private void setDate(int position) {
		HistoryItemFragment fragment = mAdapter.getFragment(position);
		// A page the adapter has not built leaves the title unchanged.
		if (fragment != null) {
			int day = fragment.getDay();
			fragment.setCurrent(position);
			mTxvTitle.setText(getString(R.string.date_template, String.valueOf(mCurYear), Utils.getMonthStr(mCurMonth), Utils.getDayStr(day)));
		}
	}
	
	private boolean isCurMonth(int position) {
		HistoryItemFragment fragment = mAdapter.getFragment(position);
		if (fragment != null) {	
			if (fragment.getMonth() != this.mRealMonth || fragment.getYear() != this.mRealYear) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	public class HistoryPagerAdpater extends FragmentPagerAdapter {
		
		/**
		 * Pages built by getItem, by index. Pages the FragmentManager restores without calling
		 * getItem are absent, so getFragment can return null and callers check for it.
		 */
		private Map<Integer, HistoryItemFragment> map = new HashMap<Integer, HistoryItemFragment>();

		public HistoryPagerAdpater(Context context, FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mViewPagerCount;
		}
		
		public HistoryItemFragment getFragment(int position) {
			return map.get(position);
		}
		
		@Override
		public Fragment getItem(int position) {
			HistoryItemFragment fragment = new HistoryItemFragment(getActivity(), "history");
			Bundle args = new Bundle();
			// The page gets its own index and the shown index, plus the year and month worked out
			// from them.
			args.putInt("current_position", mCurrent);
			args.putInt("position", position);
			args.putInt(KEY_YEAR, getYear(position, mCurrent));
			args.putInt(KEY_MONTH, getMonth(position, mCurrent));
			// Without a picked day, no day key is passed.
			if (mCurDay > 0) {
				args.putInt("day", mCurDay);
			}
			fragment.setArguments(args);
			fragment.setOnDayChangedListener(mOnDayChangedListener);
			fragment.setImageLoader(imageLoader);
			Log.d("tag", "position = " + position + ", current = " + mCurrent + ", year = " + getYear(position, mCurrent) + ", month = " + getMonth(position, mCurrent));
			// The page on screen is mCurFragment, set here when it is built and in onPageSelected
			// when the page changes, so the date picker changes the day on the page on screen.
			if (position == mCurrent) {
				// Keeps the date picker's target in step when the shown page is built after the
				// pager moved to it.
				mCurFragment = fragment;
			}
			map.put(position, fragment);
			return fragment;
		}
		
		@Override
		public int getItemPosition(Object object) {
			if (isRefresh) {
				isRefresh = false;
				return POSITION_NONE;
			} 
			return super.getItemPosition(object);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void refreshAuto(int position) {
		// Pages that have not been built are skipped.
		HistoryItemFragment fragment = mAdapter.getFragment(position);
		if (fragment != null) {
			fragment.refreshAuto();
		}
	}
	
	@Override
	public void show(Activity activity) {
		super.show(activity);
		// Builds the pager here if onActivityCreated has not; otherwise returns to the real
		// month's page, the last one.
		if (mAdapter == null) {
			initViewPager();
		} else {
			if (mCurrent != computeViewPagerOffset("2014-01-01")) {
				mViewPager.setCurrentItem(computeViewPagerOffset("2014-01-01"));
			}
		}
		// On a login change, the page shown and the page on each side, where one exists, are
		// refreshed.
		if (isLogin != mAccountManager.isLogin()) {
			isLogin = mAccountManager.isLogin();
			refreshAuto(mCurrent);
			if (mCurrent - 1 >= 0) {
				refreshAuto(mCurrent - 1);
			}
			if (mCurrent + 1 <= mAdapter.getCount() - 1) {
				refreshAuto(mCurrent + 1);
			}
		}
	}
}
