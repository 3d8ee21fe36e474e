/*
 * Shows one month of history papers in a pull-to-refresh question list and reports which day of
 * the month is at the top. onCreate reads the page position, the current position, the year, the
 * month and a day to jump to. onActivityCreated asks QuestionManager for that month's papers, and
 * the callback then fills the list and the day-to-row map. The scroll listener uses that state to
 * tell OnDayChangedListener the day of the top visible paper, but only while this page's position
 * equals the current one.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.QuestionListView;
import com.ralvovel.taobaokuan.view.ScalePopupWindow;
import com.ralvovel.taobaokuan.view.base.ListViewX;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HistoryItemFragment extends BaseFragment {

	/**
	 * Bundle keys that onCreate looks up in the fragment arguments; a missing key reads as 0.
	 */
	public static final String HISTORY_CURRENT_POSITION = "current_position";
	public static final String HISTORY_POSITION = "position";
	public static final String HISTORY_YEAR = "year";
	public static final String HISTORY_MONTH = "month";
	public static final String HISTORY_DAY = "day";
	public static final String HISTORY_LISTENER = "listener";

	private final static CommonLog log = LogFactory.createLog("HistoryItemFragment");

	private List<BaseBean> mPapers = new ArrayList<BaseBean>();

	private ProgressDialog mLoadingDialog;

	private QuestionListView mListView;

	private QuestionManager mQuestionManager;

	/**
	 * When mCurrent equals mPosition this page is the shown one, and only then is the loading
	 * dialog shown and day changes reported.
	 */
	private int mCurrent;
	private int mPosition;
	private int mYear;
	private int mMonth;
	/**
	 * A day waiting to be scrolled to after the next refresh; 0 means none, and goToDay resets it
	 * so the jump happens once.
	 */
	private int mDay;

	public interface OnDayChangedListener {
		public void onDayChanged(int day);
	}

	private OnDayChangedListener mOnDayChangedListener;

	public void setOnDayChangedListener(OnDayChangedListener listener) {
		mOnDayChangedListener = listener;
	}

	/**
	 * The last first visible row seen by onScroll, header rows included; it filters repeated
	 * scroll events and feeds getDay.
	 */
	private int mFirstVisibleItem = 0;

	/**
	 * Maps a day of the month to the paper's index plus one, the value passed to setSelection in
	 * goToDay.
	 */
	private Map<Integer, Integer> mDay2PosMap = new HashMap<Integer, Integer>();
	/**
	 * Set once the first paper's day has been reported, so that report is sent only one time.
	 */
	private boolean isInitDay = false;

	public HistoryItemFragment(Context context, String pageName) {
		super(context, pageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mCurrent = getArguments().getInt(HISTORY_CURRENT_POSITION);
			mPosition = getArguments().getInt(HISTORY_POSITION);
			mYear = getArguments().getInt(HISTORY_YEAR);
			mMonth = getArguments().getInt(HISTORY_MONTH);
			mDay = getArguments().getInt(HISTORY_DAY);
		}

		log.d("current position = " + mCurrent + ", position = " + mPosition + "year = " + mYear
				+ ", month = " + mMonth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.d("onCreateView");

		View v = inflater.inflate(R.layout.only_question_list_layout, null);
		mListView = (QuestionListView) v.findViewById(R.id.question_list_view);
		mListView.setRefreshEnabled(true);
		mListView.setLoadMoreEnabled(false);
		mListView.setOnListViewXListener(mOnListViewXListener);
		mListView.create(getActivity(), imageLoader, true, LOCATION_HISTORY, mOnQuestionListener);
		mListView.setOnScrollListener(mOnScrollListener);

		mPopWindow = new ScalePopupWindow(getActivity());
		mPopWindow.setLocation(LOCATION_HISTORY);
		mPopWindow.setImageLoader(imageLoader);
		mPopWindow.setOnQuestionListener(mOnQuestionListener);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mQuestionManager = (QuestionManager) getService("service_question");

		// mPapers starts as an empty list and the callback never sets it to null, so an empty list
		// is the case that triggers a request; otherwise, for example when the view is recreated,
		// the held papers are redrawn without a request.
		if (mPapers == null || mPapers.size() == 0) {
			mQuestionManager.getHistory(getActivity(), getStartTime(), getEndTime(), mCallback);
			if (mPosition == mCurrent) {
				mLoadingDialog = SystemUtil.showLoadingDialog(getActivity(), getString(R.string.loading));
			}
		} else {
			setDay2Pos(mPapers);
			refresh();
		}
	}

	private ListViewX.OnListViewXListener mOnListViewXListener = new ListViewX.OnListViewXListener() {

		@Override
		public void onRefresh() {
			mQuestionManager.getHistory(getActivity(), getStartTime(), getEndTime(), mCallback);
		}

		@Override
		public void onLoadMore() {
			refresh();
		}
	};

	private OnQuestionListener mOnQuestionListener = new OnQuestionListener() {

		@Override
		public void onItemClick(BaseBean question, BaseBean product, int qPos, int pPos) {

			Intent intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL");
			intent.putExtra("intent_product", product);
			intent.putExtra("intent_location", LOCATION_HISTORY);
			intent.putExtra("intent_question_position", qPos);
			intent.putExtra("intent_product_position", pPos);
			startActivity(intent);
		}

		@Override
		public void onAnsweredChanged(BaseBean question, BaseBean product, boolean result) {
		}

	};

	/**
	 * 请求回调
	 */
	private ActivityHttpCallback mCallback = new ActivityHttpCallback() {
		@Override
		public void onSuccess(int requestCode, String response) {

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}

			// mPapers is replaced by the parsed result; a reply that can't be parsed (null) leaves
			// it as it was, so it never becomes null.
			List<BaseBean> papers = JsonParser.parsePapers(response);
			mPapers = papers == null ? mPapers : papers;

			// An empty reply does replace mPapers with the empty list, but the list is still
			// marked as an error and not redrawn.
			if (papers == null || papers.size() == 0) {
				mListView.notifyDataSetError();
				return;
			}

			setDay2Pos(mPapers);

			refresh();
		}

		@Override
		public void onFailure(int errorCode, String msg) {

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}

			mListView.notifyDataSetError();
			SystemUtil.showToast(getActivity(), getResources().getString(R.string.error_hint_load_failure));
		}
	};

	/**
	 * Pushes the papers to the list first, so that a pending day jump selects a row that exists.
	 */
	private void refresh() {
		mListView.notifyDataSetChanged(mPapers);

		if (mDay > 0) {
			goToDay(mDay);
		}
	}

	/**
	 * If no paper has this day, the selection stays as it is, but the pending day is still
	 * cleared.
	 */
	public void goToDay(int day) {
		if (mDay2PosMap.get(day) != null)
			mListView.setSelection(mDay2PosMap.get(day));
		mDay = 0;
	}

	/**
	 * Start of the range: the first of mMonth in mYear, formatted as text for the request.
	 */
	private String getStartTime() {
		Date date = SystemUtil.getTime(mYear, mMonth, 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		log.d("getStartTime : " + df.format(date));
		return df.format(date);
	}

	/**
	 * Gives the end of the range: today for the current month, otherwise the first of the next
	 * month. For example, mMonth 12 of year Y gives month 1 of year Y+1.
	 */
	private String getEndTime() {
		int year = 0;
		int month = 0;
		int day = 1;
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 before comparing with mMonth.
		if (mMonth == calendar.get(Calendar.MONTH) + 1 && mYear == calendar.get(Calendar.YEAR)) {
			year = mYear;
			month = mMonth;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else if (mMonth != 12) {
			year = mYear;
			month = mMonth + 1;
		} else {
			year = mYear + 1;
			month = 1;
		}
		Date date = SystemUtil.getTime(year, month, day);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		log.d("getEndTime : " + df.format(date));
		return df.format(date);
	}

	private ScalePopupWindow mPopWindow;
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mListView.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			// Pages other than the current one scroll silently, so only the shown month drives the
			// day display.
			if (mCurrent == mPosition) {
				if (!isInitDay && mPapers.size() > 0) {
					isInitDay = true;
					Paper paper = (Paper) mPapers.get(0);
					if (mOnDayChangedListener != null) {
						mOnDayChangedListener.onDayChanged(Utils.getDay(paper.getPeriod()));
					}
				}
				if (firstVisibleItem != mFirstVisibleItem) {
					mFirstVisibleItem = firstVisibleItem;

					// Header rows come before the papers, so with one header the row at 3 is the
					// paper at index 2.
					int realPosition = firstVisibleItem - mListView.getHeaderViewsCount();
					if (realPosition >= 0 && realPosition < mPapers.size()) {

						Paper paper = (Paper) mPapers.get(realPosition);
						if (mOnDayChangedListener != null) {
							mOnDayChangedListener.onDayChanged(Utils.getDay(paper.getPeriod()));
						}
					}
				}
			}
		}
	};

	private void setDay2Pos(List<BaseBean> papers) {
		mDay2PosMap.clear();
		if (papers != null) {
			int size = papers.size();
			for (int i = 0; i < size; i++) {
				Paper paper = (Paper) papers.get(i);
				// If two papers share a day, the later index overwrites the earlier one.
				mDay2PosMap.put(Utils.getDay(paper.getPeriod()), i + 1);
			}
		}
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		int realCurrentDay = 1;
		if (mListView != null) {
			// At row 0 the first paper is used directly; other rows subtract the header count. If
			// there is no list or the row has no paper, the result falls back to day 1.
			int listViewPos = mFirstVisibleItem == 0 ? 0 : mFirstVisibleItem - mListView.getHeaderViewsCount();
			if (mPapers != null && listViewPos >= 0 && listViewPos < mPapers.size()) {

				Paper paper = (Paper) mPapers.get(listViewPos);
				realCurrentDay = Utils.getDay(paper.getPeriod());
			}
		}

		return realCurrentDay;
	}

	/**
	 * Needs onCreateView to have run first, since mListView is set only there.
	 */
	public void refreshAuto() {
		mListView.doAutoRefresh();
	}

	/**
	 * Changing the current position decides whether this page's scrolling reports day changes from
	 * now on.
	 */
	public void setCurrent(int current) {
		mCurrent = current;
	}

	@Override
	public void show(Activity activity) {
		super.show(activity);
	}
}
