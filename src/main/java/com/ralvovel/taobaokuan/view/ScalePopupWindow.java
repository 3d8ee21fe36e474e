/*
 * Shows a full-screen, focusable popup with an enlarged product and star, cart and share buttons,
 * over a mask that dismisses it when tapped. show() stores the paper, question, product and
 * positions, fills the views, and opens the popup at the top-left corner if it is not already
 * showing. Starring only toggles the local isChecked. On dismissal by any route, the listener gets
 * onAnsweredChanged if that state differs from the product's, so a change is reported once, at
 * close. Tapping the image opens detail through OnPopListener or an activity started by action.
 * Cart and share also start activities by action, carrying the product.
 */
package com.ralvovel.taobaokuan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.util.AnswerHelper;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScalePopupWindow extends PopupWindow implements View.OnClickListener, RalvovelConstant {
	
	private Context mContext;
	private View mParent;
	private ImageView mImgMask;
	private ImageLoader mImageLoader;
	
	private Paper mPaper;
	private Question mQuestion;
	private Product mProduct;
	/**
	 * The star state still pending. It starts from the product's state in initView and is compared
	 * with it again on dismiss.
	 */
	private boolean isChecked;
	private int mLocation;
	private int mQuestionPosition;
	private int mProductPosition;
	
	private ImageView mImgProduct;
	private ImageView mBtnPop;
	private TextView mBtnCart;
	private TextView mBtnShare;
	private TextView mTxvTitle;
	private TextView mTxvPrice;
	
	private OnPopListener mOnPopListener;
	private OnQuestionListener mQuestionListener;
	
	private QuestionManager mQuestionManager;
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public ScalePopupWindow(Context context) {
		super(context);
		
		mContext = context;
		mParent = LayoutInflater.from(mContext).inflate(R.layout.scale_product_layout, null);
		mImgMask = (ImageView) mParent.findViewById(R.id.mask_image_view);
		mImgMask.setOnClickListener(this);

		setContentView(mParent);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background is what lets a PopupWindow close on outside touches and the back
		// key.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Reports only a real change, passing the pending state rather than a flip.
				if(mQuestionListener != null && isChecked != mProduct.isChecked()) {
					mQuestionListener.onAnsweredChanged(mQuestion, mProduct, isChecked);
				}
			}
		});
		findView(mParent);
	}
	
	public void setQuestionManager(QuestionManager manager) {
		mQuestionManager = manager;
	}
	
	public void setLocation(int location) {
		mLocation = location;
	}
	
	/**
	 * Sets the location and question but not the product, which is set only by show.
	 */
	public void setParams(int location, BaseBean question) {
		mLocation = location;
		mQuestion = (Question)question;
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}
	
	public void setOnQuestionListener(OnQuestionListener l) {
		mQuestionListener = l;
	}

	/**
	 * All state must be set here before initView, which reads mProduct and mLocation.
	 */
	public void show(Paper paper, BaseBean question, BaseBean product, int questionPosition, int productPosition) {
		mPaper = paper;
		mQuestion = (Question)question;
		mProduct = (Product)product;
		mQuestionPosition = questionPosition;
		mProductPosition = productPosition;
		
		initView(product);
		
		// If the popup is already open, its contents are refreshed in place without reopening it.
		if(!isShowing()) {
			this.showAtLocation(mParent, Gravity.NO_GRAVITY, 0, 0);
			this.update();
		}
	}
	
	private void findView(View v) {
		mImgProduct = (ImageView) v.findViewById(R.id.scale_product_image_view);
		mBtnPop = (ImageView) v.findViewById(R.id.scale_product_pop_button);
		mBtnCart = (TextView) v.findViewById(R.id.scale_product_cart_button);
		mBtnShare = (TextView) v.findViewById(R.id.scale_product_share_button);
		mTxvTitle = (TextView) v.findViewById(R.id.scale_product_title_text_view);
		mTxvPrice = (TextView) v.findViewById(R.id.scale_product_price_text_view);

		mImgProduct.setOnClickListener(this);
		mBtnPop.setOnClickListener(this);
		mBtnCart.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
	}
	
	private void initView(BaseBean product) {
		if(mImageLoader != null) {
			mImageLoader.displayImage(product.getImages()[0], mImgProduct);
		}
		mTxvTitle.setText(product.getTitle());
		// Uses Double's own formatting, so a price of 25.0 shows as "25.0", unlike the grid cells.
		mTxvPrice.setText(String.valueOf(((Product)product).getPrice()));
		
		// The star button only appears at location 3. The listener call on dismiss compares
		// against isChecked, which starts from the product's state at every location.
		isChecked = mProduct.isChecked();
		if(mLocation == LOCATION_GUESS) {
			mBtnPop.setVisibility(View.VISIBLE);
	
			setPop(mProduct.isChecked());
		}
	}
	
	private void setPop(boolean isChecked) {
		this.isChecked = isChecked;
		Log.d("tag", "isChecked = "+isChecked);
		if(isChecked) {
			mBtnPop.setImageResource(R.drawable.guess_icon_star_yellow);
		}else {
			mBtnPop.setImageResource(R.drawable.guess_icon_star_grey);
		}
	}
	
	private void goToDetail() {
		// Dismissing first means any pending star change is reported before navigating away.
		dismiss();
		
		if(mOnPopListener != null) {
			mOnPopListener.onDetail(mQuestion, mProduct, mQuestionPosition, mProductPosition);
		}else {
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL");
			// Only the history location sends the product itself. Other locations send the paper
			// and positions instead.
			if(mLocation == LOCATION_HISTORY) {
				intent.putExtra("intent_product", mProduct);
			}
			intent.putExtra("intent_paper", mPaper);
			intent.putExtra("intent_location", mLocation);
			intent.putExtra("intent_question_position", mQuestionPosition);
			intent.putExtra("intent_product_position", mProductPosition);
			
			mContext.startActivity(intent);	
		}
	}
	
	private void buy() {
		dismiss();
		Intent i = new Intent("com.ralvovel.taobaokuan.action.TAOBAO");
		i.putExtra("intent_product", mProduct);
		mContext.startActivity(i);
	}
	
	private void pop() {
		// The new state is always the opposite of the current pending state.
		boolean temp = isChecked ? false : true;
		
		String qId = mQuestion.getId();
		AnswerHelper helper = AnswerHelper.getInstance();
		// The answered state and count come from the shared AnswerHelper singleton, not from this
		// popup's pending state, so repeated toggles before dismiss all see the same count.
		boolean isAnswered = helper.hasAnswered(qId);
		int answerCount = helper.getAnswerCount();
		
		// Unanswered questions may only be starred while under the answer limit
		if(isAnswered || answerCount < DEFAULT_ANSWER_NUM) {
			setPop(temp);
		}else {
			SystemUtil.showToast(mContext, mContext.getString(R.string.toast_guess_has_reached_max_answer_count));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mask_image_view:
			dismiss();
			break;
		case R.id.scale_product_image_view:
			goToDetail();
			break;
		case R.id.scale_product_pop_button:
			pop();
			break;
		case R.id.scale_product_cart_button:
			buy();
			break;
		case R.id.scale_product_share_button:
			// Starts the share screen directly. OnPopListener.onShare is not consulted.
			Intent i = new Intent("com.ralvovel.taobaokuan.action.SHAREPOP");
			i.putExtra("intent_product", mProduct);
			mContext.startActivity(i);
			break;
		default:
			break;
		}
	}
	
	public void setOnPopListener(OnPopListener l) {
		mOnPopListener = l;
	}
	
	
	/**
	 * Of these three methods, only onDetail is called here.
	 */
	public interface OnPopListener {
		public void onDetail(BaseBean question, BaseBean product, int questionPosition, int productPosition);
		public void onShare();
		public void onBuy();
	}

}
