/*
 * A list view that picks its adapter by page location: HistoryListAdapter for LOCATION_HISTORY,
 * QuestionGridAdapter for every other location. create must run before the notify methods and
 * before setPretendFooter, because it sets mAdapter and mContext, which those methods use. Every
 * notify call, including the error path, ends the base list's load-more and refresh states.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.view.base.GlobalBaseAdapter;
import com.ralvovel.taobaokuan.view.base.ListViewX;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * Implementing RalvovelConstant lets the location constants be used without a prefix.
 */
public class QuestionListView extends ListViewX implements RalvovelConstant {
	
	/**
	 * Set only through setLocation. create does not change it.
	 */
	private int mLocationOfPage;
	private OnQuestionListener mOnQuestionListener;
	private Context mContext;
	private GlobalBaseAdapter mAdapter;
	
	public QuestionListView(Context context) {
		super(context);
	}
	
	public QuestionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public QuestionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnQuestionListener(OnQuestionListener l) {
		mOnQuestionListener = l;
	}
	
	public OnQuestionListener getOnQuestionListener() {
		return mOnQuestionListener;
	}
	
	public void setLocation(int location) {
		mLocationOfPage = location;
	}
	
	public int getLocation() {
		return mLocationOfPage;
	}

	public void create(Context context, ImageLoader imageLoader, boolean hasPretendFooter, int location, OnQuestionListener l) {
		mContext = context;
		// With the library's PauseOnScrollListener, false and true mean image loading keeps
		// running while scrolling and pauses only during a fling.
		setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		createAdapter(context, imageLoader, location, l);
		
		// Runs after mContext is assigned above, which the footer view needs.
		setPretendFooter(hasPretendFooter);
	}	

	private void createAdapter(Context context, ImageLoader imageLoader, int location, OnQuestionListener l) {
		if(location == LOCATION_HISTORY) {
			mAdapter = new HistoryListAdapter(context, imageLoader, location ,l);
		}else {
			mAdapter = new QuestionGridAdapter(context, imageLoader, location ,l);
		}
		setAdapter(mAdapter);
	}
	
	public void notifyDataSetChanged(BaseBean[] data) {
		// Replaces the adapter's data, then redraws the list.
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
		
		onLoadMoreFinished();
		onRefreshFinished();
	}
	
	public void notifyDataSetChanged(List<BaseBean> data) {
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
		
		onLoadMoreFinished();
		onRefreshFinished();
	}
	
	/**
	 * On failure the data stays as it was, and only the loading states are closed.
	 */
	public void notifyDataSetError() {
		onLoadMoreFinished();
		onRefreshFinished();
	}
	
	/** Appends an empty spacer view as list footer when requested. */
	public void setPretendFooter(boolean has) {
		// Each call with true adds one more footer. It is full width, with its height taken from
		// the dimen_72_pixels resource.
		if(has) {
			View v = new View(mContext);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_72_pixels));
			v.setLayoutParams(lp);
			addFooterView(v);
		}
	}
	
}
