/*
 * Binds the product cells of one question into a grid. In history mode it binds one cell per
 * question, taken from a question array. The parent adapter calls setData(parentPosition,
 * question) before it attaches this adapter to a grid, and the array form of setData feeds history
 * mode. getCount, getItem and the item click listener all branch on the same test (question array
 * present and location is LOCATION_HISTORY), so counts, items and clicks stay aligned. Star taps
 * and cell taps are not applied here. They are forwarded with the question and product to the
 * OnQuestionListener held by the base adapter, and the star icon follows product.isChecked at the
 * next bind.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.frame.util.CommonLog;
import com.android.frame.util.Init;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.util.AnswerHelper;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.base.GlobalBaseAdapter;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductGridViewAdapter extends GlobalBaseAdapter {
	protected static final CommonLog log = LogFactory.createLog("ProductGridViewAdapter");
	
	/**
	 * Set only through the array setData and used only in history mode, where each position is one
	 * question rather than one product.
	 */
	private Question[] mQuestions;
	private Question mQuestion;
	private int mParentPosition;
	private AnswerHelper mAnswerHelper;
	
	/**
	 * Shared by every star view. It finds its product through the view tag set during binding and
	 * asks the listener for the opposite of the current checked state. It never changes the
	 * product itself, so the icon changes only after the listener acts and the grid rebinds.
	 */
	private View.OnClickListener mCheckedChangeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Product product = (Product)v.getTag();
			if(questionListener != null) {
				questionListener.onAnsweredChanged(mQuestion, product, !product.isChecked()); 
			}
		}
	};

	public ProductGridViewAdapter(Context context, ImageLoader imageLoader,
			int location, OnQuestionListener l) {
		super(context, imageLoader, location, l);
		mAnswerHelper = AnswerHelper.getInstance();
	}
	
	/**
	 * parentPosition is this question's row in the outer list. It is handed back unchanged in
	 * onItemClick so the listener can tell which question's grid was tapped.
	 */
	public void setData(int parentPosition, Question thisQuestion) {
		mParentPosition = parentPosition;
		mQuestion = thisQuestion;
	}

	@Override
	public void setData(BaseBean[] data) {
		// The array itself must have runtime type Question[]. A BaseBean[] holding Questions still
		// fails this cast with ClassCastException.
		mQuestions = (Question[]) data;
	}

	@Override
	public int getCount() {
		// Example: in history mode with 4 questions the count is 4. Elsewhere a question with 6
		// products gives 6. With neither a question nor an array set the count is 0.
		return mQuestions != null && location == RalvovelConstant.LOCATION_HISTORY ? 
				mQuestions.length : (mQuestion != null ?mQuestion.getProducts().length : 0);
	}

	@Override
	public Object getItem(int position) {
		// Must match getCount: with location 1 and a question array, position indexes mQuestions,
		// otherwise the products of mQuestion.
		return mQuestions != null && location == RalvovelConstant.LOCATION_HISTORY ? mQuestions[position].getTop() : mQuestion.getProducts()[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// The cell width is computed once and cached in default preferences, so later binds skip
		// the arithmetic. A stored 0 counts as not yet computed.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		int imageWidth = sp.getInt("ralvovel_image_width", 0);
		if(imageWidth == 0) {
			// Two columns minus 36 px of spacing. Example: a 1080 px wide device gives (1080 - 36)
			// / 2 = 522 px per square image.
			imageWidth = (Init.DEVICE_WIDTH - 36)/2;
			editor.putInt("ralvovel_image_width", imageWidth);
			editor.commit();
		}
		
		// The square image size is applied only when a view is inflated. Recycled views keep the
		// size they were given then.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_grid_item_layout, null);
			holder.self = convertView;
			holder.image = (ImageView)convertView.findViewById(R.id.product_image_view);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
			lp.width = imageWidth;
			lp.height = imageWidth;
			holder.image.setLayoutParams(lp);
			
			holder.rank = (TextView)convertView.findViewById(R.id.prodect_rank_text_view);
			holder.price = (TextView)convertView.findViewById(R.id.product_price_text_view);
			holder.share = (TextView)convertView.findViewById(R.id.product_share_count_text_view);
			holder.checkBox = (ImageView)convertView.findViewById(R.id.product_pop_check_box);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Product product = (Product)getItem(position);
		// A fresh listener is made on each bind so a recycled cell reports its current position
		// and product, not those from an earlier bind.
		holder.self.setOnClickListener(new OnItemProductClickListener(position, product));
		
		// These calls only make views visible: rank and share for LOCATION_YESTERDAY, share for
		// LOCATION_HISTORY, the star for LOCATION_GUESS.
		if(location == RalvovelConstant.LOCATION_YESTERDAY) {
			holder.rank.setVisibility(View.VISIBLE);
			holder.share.setVisibility(View.VISIBLE);
		}
		
		if(location == RalvovelConstant.LOCATION_HISTORY) {
			holder.share.setVisibility(View.VISIBLE);
		}

		if(location == RalvovelConstant.LOCATION_GUESS) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The tag is how the shared mCheckedChangeListener knows which product this star
			// belongs to.
			holder.checkBox.setTag(product);
			holder.checkBox.setOnClickListener(mCheckedChangeListener);
			
			if(product.isChecked()) {
				holder.checkBox.setImageResource(R.drawable.guess_icon_star_yellow);
			}else {
				holder.checkBox.setImageResource(R.drawable.guess_icon_star_grey);
			}
		}
		// Uses the first image, so every product needs at least one. The URL gets a size suffix
		// matching the cell width.
		imageLoader.displayImage(Utils.getPicUrlWithSuffix(product.getImages()[0], imageWidth), holder.image);
		
		Double price = product.getPrice();
		String priceStr = "";
		// Whole prices drop the decimal part. For example, 25.0 shows as "25" and 25.5 shows as
		// "25.5".
		if(price.intValue() == price.doubleValue()) {
			priceStr = String.valueOf(price.intValue());
		}else {
			priceStr = String.valueOf(price);
		}
		holder.price.setText(priceStr);
		holder.share.setText(String.valueOf(product.getShared()));
		// Ranks are 1-based: position 0 shows "1".
		holder.rank.setText(String.valueOf(position + 1));
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.rank.getLayoutParams();
		// Marked products get white text and a different badge background, flush left. Other
		// products get a 16 px left margin.
		if(product.isMark()) {
			holder.rank.setTextColor(Color.WHITE);
			holder.rank.setBackgroundResource(R.drawable.icon_shadow_my_record);
			lp.leftMargin = 0;
			holder.rank.setLayoutParams(lp);
			
		}else {
			holder.rank.setBackgroundResource(R.drawable.icon_shadow_records_bg);
			lp.leftMargin = 16;
			holder.rank.setLayoutParams(lp);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		private View self;
		private ImageView image;
		private TextView rank; 
		private TextView price; 
		private TextView share; 
		private ImageView checkBox;
	}
	
	/**
	 * Captures the position and product at bind time so the click reports the cell as it was
	 * bound.
	 */
	public class OnItemProductClickListener implements View.OnClickListener {
		int mPosition;
		BaseBean mProduct;
		
		public OnItemProductClickListener(int position, BaseBean product) {
			mPosition = position;
			mProduct = product;
		}

		@Override
		public void onClick(View v) {
			// In history mode a tap makes the tapped question current and reuses its position as
			// the parent position. This changes the adapter's shared mQuestion and mParentPosition
			// before the listener is notified.
			if(mQuestions != null && location == RalvovelConstant.LOCATION_HISTORY) {
				mQuestion = mQuestions[mPosition];
				mParentPosition = mPosition;
			} 
			if(questionListener != null) {
				questionListener.onItemClick(mQuestion, mProduct, mParentPosition, mPosition);
			}
		}
	};
}
