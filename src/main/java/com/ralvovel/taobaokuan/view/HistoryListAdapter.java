/*
 * Builds each row of the history list from the Paper at that position. A row shows the period as
 * month/day, a mark line chosen by the paper's rank and bonus, a prize-list area whose click opens
 * the history lottery screen for that period, and a nested grid of the paper's questions. Row
 * views are recycled through a ViewHolder kept in the view's tag. Each holder owns one
 * ProductGridViewAdapter, built from this adapter's image loader, location and question listener,
 * and it gets the paper's questions again every time the row is rebound.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.base.GlobalBaseAdapter;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The history list: one row per past paper, with its day, the user's mark on it, a link to its
 * prize list and a grid of its questions, each shown by its top product.
 */
public class HistoryListAdapter extends GlobalBaseAdapter {

	/**
	 * The context, image loader, location and listener kept by the base are reused for every row's
	 * inner grid adapter.
	 */
	public HistoryListAdapter(Context context, ImageLoader imageLoader, int location, OnQuestionListener l) {
		super(context, imageLoader, location, l);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when the list has none to recycle. Its child views are looked up
		// once and kept in the holder, so a rebind skips findViewById.
		if(convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.history_day_item_layout, null);
			holder = new ViewHolder();
			holder.day = (TextView) convertView.findViewById(R.id.history_day_text_view);
			holder.myScore = (TextView) convertView.findViewById(R.id.history_day_my_score_text_view);
			holder.prizeList = convertView.findViewById(R.id.history_day_prize_list_layout);
			holder.gridView = (GridView) convertView.findViewById(R.id.history_product_grid_view);
			// The grid adapter belongs to the row view, not to a paper. A recycled row keeps its
			// adapter and only swaps the adapter's data.
			holder.adapter = new ProductGridViewAdapter(context, imageLoader, location, questionListener);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast assumes only Paper beans were set on this adapter through the base's setData.
		final Paper paper = (Paper) getItem(position);
		// A period shorter than ten characters shows as an empty day label.
		holder.day.setText(Utils.getPeriod(paper.getPeriod()));
		// A rank of 0 means the user has no mark on this paper.
		if(paper.getRank() == 0) {
			holder.myScore.setText(context.getString(R.string.history_is_not_marked));
		}else if(paper.getBonus() > 0) {
			holder.myScore.setText(context.getString(R.string.history_prize_template,
					paper.getScore(), paper.getRank(), paper.getBonus()));
		}else {
			holder.myScore.setText(context.getString(R.string.history_no_prize_template,
					paper.getScore(), paper.getRank()));
		}
		// A new listener is set on each bind so a recycled row opens the period of the paper it
		// shows now, not the one it was first bound to.
		holder.prizeList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.ralvovel.taobaokuan.action.HISTORYLOTTERY");
				// The lottery screen reads the period from this extra.
				intent.putExtra("intent_period", paper.getPeriod());
				context.startActivity(intent);
			}
		});

		// The data is set before the adapter is attached again. Re-setting the same adapter object
		// makes the grid rebuild its cells with the new questions.
		holder.adapter.setData(paper.getQuestions());
		holder.gridView.setAdapter(holder.adapter);
		return convertView;
	}

	public class ViewHolder {
		private TextView day;
		private TextView myScore;
		private View prizeList;
		private GridView gridView;
		private ProductGridViewAdapter adapter;
	}
}
