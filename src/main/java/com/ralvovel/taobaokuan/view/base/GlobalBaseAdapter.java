package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.ralvovel.taobaokuan.bean.BaseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the question and product adapters: the beans of a list, and what their rows need (the
 * context, the image loader, the page location and the question listener).
 */
public abstract class GlobalBaseAdapter extends BaseAdapter {

	protected Context context;
	protected ImageLoader imageLoader;
	protected int location;
	protected OnQuestionListener questionListener;

	/**
	 * Never null: both setters turn null into an empty list, so getCount is 0.
	 */
	private List<BaseBean> mData = new ArrayList<BaseBean>();

	public GlobalBaseAdapter(Context context, ImageLoader imageLoader, int location, OnQuestionListener l) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.location = location;
		this.questionListener = l;
	}

	/** A null array empties the list. */
	public void setData(BaseBean[] data) {
		// Arrays.asList gives a fixed-size view of the array, so later changes to the array's
		// elements show in the rows. Neither setter calls notifyDataSetChanged.
		mData = data == null ? new ArrayList<BaseBean>() : Arrays.asList(data);
	}

	public void setData(List<BaseBean> data) {
		// The caller's list is kept as it is, so changes the caller makes later show in the rows.
		mData = data == null ? new ArrayList<BaseBean>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
