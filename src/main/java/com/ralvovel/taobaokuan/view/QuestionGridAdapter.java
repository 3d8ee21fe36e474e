/*
 * Binds the outer list of questions. Each row shows the title and description, a score block at
 * LOCATION_YESTERDAY, and a nested FullGridView of that question's products. One
 * ProductGridViewAdapter is kept per row position. A recycled row therefore takes the child
 * adapter for its current position, points it at the question with setData(position, question),
 * and reattaches it to the row's grid. The child adapters are created with this adapter's context,
 * image loader, location and question listener, so grid clicks reach the same listener.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.view.base.FullGridView;
import com.ralvovel.taobaokuan.view.base.GlobalBaseAdapter;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionGridAdapter extends GlobalBaseAdapter {

	
	/**
	 * Child adapters indexed by row position. The list only grows, so it must hold at least as
	 * many entries as there are rows.
	 */
	private List<ProductGridViewAdapter> mAdapters = new ArrayList<ProductGridViewAdapter>();

	public QuestionGridAdapter(Context context, ImageLoader imageLoader,
			int location, OnQuestionListener l) {
		super(context, imageLoader, location, l);
		
	}
	
	@Override
	public void setData(List<BaseBean> dataList) {
		super.setData(dataList);
		// Appends one child adapter per entry to the ones already held.
		for(int i = 0; i < dataList.size(); i ++) {
			mAdapters.add(new ProductGridViewAdapter(context, imageLoader, location, questionListener));
		}
	}
	
	@Override
	public void setData(BaseBean[] data) {
		super.setData(data);
		// Adds adapters only when the count differs, and then appends data.length of them.
		// Example: with 3 held and 5 questions arriving, 5 are appended (8 held) and rows 0 to 4
		// use the first five. Null data leaves the list unchanged.
		if(data != null && data.length != mAdapters.size()) {
			for(int i = 0; data != null && i < data.length; i ++) {
				mAdapters.add(new ProductGridViewAdapter(context, imageLoader, location, questionListener));
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.guess_question_item_layout, null);
			holder = new ViewHolder();
			holder.self = convertView;
			
			holder.title = (TextView) convertView.findViewById(R.id.question_title_text_view);
			holder.description = (TextView) convertView.findViewById(R.id.question_description_text_view);
			holder.score = (TextView) convertView.findViewById(R.id.question_score_text_view);
			holder.scoreHint = (TextView) convertView.findViewById(R.id.question_score_hint_text_view);
			holder.gridView = (FullGridView) convertView.findViewById(R.id.question_product_grid_view);
			holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.question_list_item_score_layout);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Needs at least position + 1 child adapters, which the setData methods provide.
		holder.adapter = mAdapters.get(position);
		Question thisQuestion = (Question)getItem(position);
		holder.title.setText(thisQuestion.getTitle());
		holder.description.setText(thisQuestion.getDescription());
		if(location == RalvovelConstant.LOCATION_YESTERDAY) {
			holder.scoreLayout.setVisibility(View.VISIBLE);
			Product answer = thisQuestion.getAnswer();
			if(answer != null) {
				holder.score.setVisibility(View.VISIBLE);
				holder.score.setText(answer.getScore() + "");
				holder.scoreHint.setText(context.getString(R.string.recode_score));
			}else {
				holder.score.setVisibility(View.GONE);
				holder.scoreHint.setText(context.getString(R.string.no_score));
			}
		}else {
			holder.scoreLayout.setVisibility(View.GONE);
		}
		// The question must be set before setAdapter so the grid reads the right product count.
		// Calling setAdapter on every bind makes the grid rebuild even when it gets the same
		// adapter object again.
		holder.adapter.setData(position, thisQuestion);
		holder.gridView.setAdapter(holder.adapter);
		return convertView;
	}
	
	public class ViewHolder {
		private ProductGridViewAdapter adapter;
		private View self;
		private TextView title;
		private TextView description;
		private TextView score;
		private TextView scoreHint;
		private GridView gridView;
		private LinearLayout scoreLayout;
	}

}
