/*
 * Binds each question as a single list row. The row shows a cover image taken from the first
 * product's first image, the title and the description. For LOCATION_YESTERDAY it also shows a
 * score block whose text depends on whether the question has an answer. Rows follow the usual
 * view-holder pattern, and items come from the base adapter's getItem.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.view.base.GlobalBaseAdapter;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuestionListAdapter extends GlobalBaseAdapter {
	
	public QuestionListAdapter(Context context, ImageLoader imageLoader, int location, OnQuestionListener l) {
		super(context, imageLoader, location, l);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.questions_list_item_layout, null);
			holder.self = convertView;
			
			holder.cover = (ImageView) convertView.findViewById(R.id.question_list_cover_image_view);
			holder.title = (TextView) convertView.findViewById(R.id.question_list_item_title_text_view);
			holder.description = (TextView) convertView.findViewById(R.id.question_list_item_description_text_view);
			holder.score = (TextView) convertView.findViewById(R.id.question_list_item_score_text_view);
			holder.scoreHint = (TextView) convertView.findViewById(R.id.question_list_item_score_hint_text_view);
			holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.question_list_item_score_layout);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Question question = (Question) getItem(position);
		// Requires at least one product with at least one image. The raw URL is loaded with no
		// size suffix.
		imageLoader.displayImage(question.getProducts()[0].getImages()[0], holder.cover);
		holder.title.setText(question.getTitle() + "");
		holder.description.setText(question.getDescription() + "");
		
		// At other locations the whole score block is hidden, so its texts are left as they were.
		if(location == RalvovelConstant.LOCATION_YESTERDAY) {
			holder.scoreLayout.setVisibility(View.VISIBLE);
			Product answer = question.getAnswer();
			// When there is no answer the score text is cleared, so a recycled row does not show a
			// previous question's score.
			if(answer != null) {
				holder.score.setText(answer.getScore() + "");
				holder.scoreHint.setText(context.getString(R.string.recode_score));
			}else {
				holder.score.setText("");
				holder.scoreHint.setText(context.getString(R.string.no_score));
			}
		}else {
			holder.scoreLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class ViewHolder {
		private View self;
		private ImageView cover;
		private TextView title;
		private TextView description;
		private TextView score;
		private TextView scoreHint;
		private LinearLayout scoreLayout;
	}

}
