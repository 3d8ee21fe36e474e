/*
 * Shows one question's products as swipeable pages, with a segmented cursor strip marking the
 * current product and buttons to step to the previous or next question of a Paper. The caller
 * fills the state through create before the view exists. onCreateView then builds everything
 * through initView, which picks the layout by mLocation and rebuilds the cursor and pager for the
 * current question. mQuestionPosition, mProductPosition, mQuestion and mProduct are shared by the
 * pager listener, the navigation buttons and pop, and each keeps them in step. In the history
 * location only one product is shown, and the paper and question stay unset.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.frame.util.CommonLog;
import com.android.frame.util.Init;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.activity.GuessActivity;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.SharePopupWindow;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DetailFragment extends BaseFragment implements View.OnClickListener {

	private static final CommonLog log = LogFactory.createLog("DetailFragment");

	private View mSelf;
	private TextView mBtnBack;
	private TextView mTxvTitle;
	private TextView mTxvDescription;
	private TextView mBtnPre;
	private TextView mBtnNext;
	private LinearLayout mCursorBgContainer;
	private ImageView mImgCursor;
	private TextView mBtnShare;
	private TextView mBtnBuy;
	private ViewPager mViewPager;

	private Question mQuestion;
	private Product mProduct;

	private int mQuestionPosition;
	private int mProductPosition;

	private OnQuestionListener mOnQuestionListener;

	private Paper mPaper;

	private int mLocation;

	/**
	 * Left edge, in pixels, where the last cursor animation ended; the next TranslateAnimation
	 * starts from here.
	 */
	private int mOffset = 0;
	/**
	 * Width of one cursor segment, set by initCursor and reused by performCursorAnim.
	 */
	private int mBmpWidth;

	/**
	 * Holds one holder per page and is rebuilt by initViewPager for each question; the adapter
	 * serves pages straight from this list, so its size is the page count.
	 */
	private List<ViewHolder> mPagerViews = new ArrayList<ViewHolder>();

	private ViewPagerAdapter mAdapter;

	private QuestionManager mQuestionManager;

	public DetailFragment() {
		super();
	}

	public DetailFragment(Context context, String pageName) {
		super(context, pageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		log.d("====on create view====");

		mSelf = inflater.inflate(R.layout.detail_fragment_layout, null);

		mTxvTitle = (TextView) mSelf
				.findViewById(R.id.detail_question_title_text_view);
		mTxvDescription = (TextView) mSelf
				.findViewById(R.id.detail_question_description_text_view);
		mViewPager = (ViewPager) mSelf.findViewById(R.id.detail_view_pager);
		mImgCursor = (ImageView) mSelf
				.findViewById(R.id.detail_view_pager_cursor);
		mCursorBgContainer = (LinearLayout) mSelf
				.findViewById(R.id.detail_view_pager_cursor_bg_container);

		mBtnBack = (TextView) mSelf.findViewById(R.id.detail_back_button);

		mBtnPre = (TextView) mSelf.findViewById(R.id.detail_previous_button);
		mBtnNext = (TextView) mSelf.findViewById(R.id.detail_next_button);
		mBtnShare = (TextView) mSelf.findViewById(R.id.detail_share_button);
		mBtnBuy = (TextView) mSelf.findViewById(R.id.detail_buy_button);

		mBtnPre.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);

		// Relies on create having run first, because initView reads mLocation, mQuestion and
		// mProduct.
		initView(mQuestion, mProduct);

		return mSelf;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		mQuestionManager = (QuestionManager) getService("service_question");
		mQuestionManager.setCurProduct(getActivity(), mProduct);
		// Moves the pager to the product chosen in create, as initViewPager already did once while
		// building the view.
		mViewPager.setCurrentItem(mProductPosition);

		log.d("====on activity create====");
	}

	/**
	 * Must be called before the fragment's view is created. Outside the history location,
	 * questionPosition and productPosition index into paper's arrays, so they must be in range. In
	 * the history location only product is kept and paper is not read.
	 */
	public void create(Paper paper, Product product, int location,
			int questionPosition, int productPosition,
			OnQuestionListener onQuestionListener) {

		if (location != LOCATION_HISTORY) {
			mPaper = paper;
			mQuestion = mPaper.getQuestions()[questionPosition];
			mProduct = mQuestion.getProducts()[productPosition];
		} else {
			mProduct = product;
		}

		mLocation = location;
		mQuestionPosition = questionPosition;
		mProductPosition = productPosition;
		mOnQuestionListener = onQuestionListener;

	}

	private void initView(Question question, Product product) {

		// The history view drops the question text, the cursor and question navigation, and
		// restyles buy and share as a left/right button pair showing the share count.
		if (mLocation == LOCATION_HISTORY) {
			mTxvTitle.setVisibility(View.GONE);
			mTxvDescription.setVisibility(View.GONE);
			mCursorBgContainer.setVisibility(View.GONE);
			mImgCursor.setVisibility(View.GONE);
			mBtnPre.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
			mBtnBuy.setBackgroundResource(R.drawable.left_button_selector);
			mBtnShare.setBackgroundResource(R.drawable.right_button_selector);
			mBtnShare.setText(getString(R.string.share_has_num_template,
					mProduct.getShared()));
			mBtnBuy.setPadding(14, 14, 14, 14);
			mBtnShare.setPadding(14, 14, 14, 14);
		} else {

			// Previous is enabled only past the first question; with 5 questions at position 4,
			// previous is on and next (below) is off.
			mBtnPre.setEnabled(mQuestionPosition > 0);

			if (mPaper != null) {
				mBtnNext.setEnabled(mQuestionPosition < mPaper.getQuestions().length - 1);
			}

			initCursor();

			mTxvTitle.setText(question.getTitle());
			mTxvDescription.setText(question.getDescription());
		}

		if (mLocation == LOCATION_DEFAULT) {
			mBtnBuy.setVisibility(View.GONE);
		}

		if (mLocation == LOCATION_GUESS) {
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnBuy.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);
		}

		initViewPager(question);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initCursor() {

		int maxCount = mQuestion.getProducts().length;

		// Reserves one pixel for each gap between segments before splitting the width. With a
		// 720-pixel screen and 4 products, (720 - 4 + 1) / 4 = 179, so four 179-pixel segments
		// plus three 1-pixel margins take 719 pixels. This needs at least one product.
		mBmpWidth = (Init.DEVICE_WIDTH - maxCount + 1) / maxCount;

		mCursorBgContainer.removeAllViews();

		for (int i = 0; i < maxCount; i++) {
			ImageView cursor = new ImageView(getActivity());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mBmpWidth, LinearLayout.LayoutParams.MATCH_PARENT);

			// The last segment gets no right margin, matching the maxCount - 1 pixels reserved
			// above.
			if (i != maxCount - 1) {
				lp.rightMargin = 1;
			}

			cursor.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.color_ea94a8));

			mCursorBgContainer.addView(cursor, lp);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImgCursor
				.getLayoutParams();

		// The moving cursor gets the width of one background segment so it covers exactly one of
		// them.
		lp.width = mBmpWidth;

		mImgCursor.setLayoutParams(lp);
	}

	public void refresh(Product product) {

		// Only the product currently shown is updated: the star on the page at mProductPosition is
		// redrawn from the given product's checked flag.
		if (product.getId().equals(mProduct.getId())) {

			setPop(mPagerViews.get(mProductPosition).checkBox,
					product.isChecked());
		}

	}

	private void setPop(ImageView imgCheckBox, boolean checked) {

		if (checked) {
			imgCheckBox.setImageResource(R.drawable.guess_icon_star_yellow);
		} else {
			imgCheckBox.setImageResource(R.drawable.guess_icon_star_grey);
		}
	}

	private void initViewPager(Question question) {

		// History shows only the product passed to create, so question is not read there.
		int pagerCount = mLocation == LOCATION_HISTORY ? 1
				: question.getProducts().length;

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		mPagerViews.clear();

		for (int i = 0; i < pagerCount; i++) {

			ViewHolder vh = new ViewHolder();

			View self = inflater.inflate(
					R.layout.detail_view_pager_item_layout, null);

			vh.self = self;

			vh.cover = (ImageView) self
					.findViewById(R.id.detail_product_image_view);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.cover
					.getLayoutParams();

			// The cover is sized as a square of the device width, and its height may grow up to
			// the device height.
			lp.width = Init.DEVICE_WIDTH;
			lp.height = Init.DEVICE_WIDTH;

			vh.cover.setLayoutParams(lp);
			vh.cover.setMinimumHeight(Init.DEVICE_WIDTH);
			vh.cover.setMaxHeight(Init.DEVICE_HEIGHT);

			vh.checkBox = (ImageView) self
					.findViewById(R.id.detail_pop_me_button);

			if (mLocation == LOCATION_GUESS) {
				vh.checkBox.setVisibility(View.VISIBLE);
				vh.checkBox.setOnClickListener(this);
			}

			vh.title = (TextView) self
					.findViewById(R.id.detail_product_title_text_view);

			vh.price = (TextView) self
					.findViewById(R.id.detail_product_price_text_view);

			mPagerViews.add(vh);
		}

		// The adapter is reused across questions. Setting it again and notifying makes the pager
		// drop old pages, since getItemPosition reports every page as gone.
		if (mAdapter == null) {
			mAdapter = new ViewPagerAdapter();
		}

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setCurrentItem(mProductPosition);
		mAdapter.notifyDataSetChanged();

	}

	private void pop(ImageView imgCheckBox) {

		// The target state is the opposite of the product's current flag; the product itself is
		// not changed here.
		boolean checked = mProduct.isChecked() ? false : true;

		String qId = mQuestion.getId();

		boolean isAnswered = mQuestionManager.hasAnswered(qId);

		int answerCount = mQuestionManager.getAnswerCount();

		// the star only toggles for an answered question or while fewer than 6 answers exist
		if (isAnswered || answerCount < DEFAULT_ANSWER_NUM) {

			setPop(imgCheckBox, checked);
		}

		// The listener gets the toggled value even when the star above was left unchanged, so the
		// listener decides what to store.
		if (mOnQuestionListener != null) {
			mOnQuestionListener.onAnsweredChanged(mQuestion, mProduct,
					mProduct.isChecked() ? false : true);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.detail_previous_button:
			previous();
			break;

		case R.id.detail_next_button:
			next();
			break;

		case R.id.detail_buy_button:

			// The product travels as the "intent_product" extra of an implicit action, so the
			// receiving activity is found by intent filter.
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.TAOBAO");
			intent.putExtra("intent_product", mProduct);

			startActivity(intent);
			break;

		case R.id.detail_share_button:

			SharePopupWindow popwindow = new SharePopupWindow(getActivity());

			popwindow.show(mProduct);

			break;

		case R.id.detail_pop_me_button:
			pop((ImageView) v);
			break;

		case R.id.detail_back_button:

			// Only GuessActivity can switch back to the guess list; in any other host the button
			// does nothing.
			if (getActivity() instanceof GuessActivity) {
				((GuessActivity) getActivity())
						.switchContent("guess");
			}

			break;

		default:
			break;
		}

	}

	private void previous() {

		Question question = null;

		if (mQuestionPosition > 0) {
			question = mPaper.getQuestions()[mQuestionPosition - 1];
		}

		if (question != null) {

			mQuestion = question;
			mQuestionPosition--;
			// Switching question always starts at its first product, so every question needs at
			// least one.
			mProductPosition = 0;
			mProduct = mQuestion.getProducts()[mProductPosition];

			// Rebuilds buttons, cursor and pages for the new question, then slides the cursor from
			// mOffset back to the first segment.
			initView(mQuestion, mProduct);
			performCursorAnim(mProductPosition);

		} else {
			SystemUtil.showToast(getActivity(), getString(R.string.detail_hint_has_been_first_question), Toast.LENGTH_SHORT);
		}
	}

	private void next() {

		Question question = null;

		if (mQuestionPosition < mPaper.getQuestions().length - 1) {
			question = mPaper.getQuestions()[mQuestionPosition + 1];
		}

		if (question != null) {

			mQuestion = question;
			mQuestionPosition++;
			mProductPosition = 0;
			mProduct = mQuestion.getProducts()[mProductPosition];

			initView(mQuestion, mProduct);
			performCursorAnim(mProductPosition);

		} else {

			SystemUtil.showToast(getActivity(), getString(R.string.detail_hint_has_been_last_question), Toast.LENGTH_SHORT);
		}

	}

	private void performCursorAnim(int pos) {

		// Each step between segments is one segment plus its 1-pixel margin; with mBmpWidth 179,
		// moving to page 2 slides the cursor to 360 pixels.
		int size = mBmpWidth + 1;

		Animation animation = new TranslateAnimation(mOffset, size * pos, 0, 0);

		animation.setFillAfter(true);
		animation.setDuration(300);

		mImgCursor.startAnimation(animation);

		// Stored so the next animation starts where this one stopped, while setFillAfter keeps the
		// cursor drawn at that end point.
		mOffset = size * pos;

	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {

			Log.d("tag", "position = " + index);

			// Keeps mProductPosition and mProduct in step with the visible page, so buy, share,
			// pop and refresh act on it.
			mProductPosition = index;
			mProduct = mQuestion.getProducts()[mProductPosition];

			ViewHolder vh = mPagerViews.get(index);
			setPop(vh.checkBox, mProduct.isChecked());
			performCursorAnim(index);

		}

		@Override
		public void onPageScrolled(int index, float offset, int offsetPixel) {

		}

		@Override
		public void onPageScrollStateChanged(int index) {

		}
	};

	@Override
	public void show(Activity activity) {

		super.show(activity);

	}

	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			log.d("instantiateItem");

			// Pages are the prebuilt holders and only their content is filled here, from mProduct
			// in history or from the question's product at this position.
			ViewHolder holder = mPagerViews.get(position);
			Product pro = null;

			if (mLocation == LOCATION_HISTORY) {
				pro = mProduct;
			} else {
				pro = mQuestion.getProducts()[position];
			}

			setPop(holder.checkBox, pro.isChecked());

			holder.title.setText(pro.getTitle());

			Double p = pro.getPrice();
			// Whole prices drop the decimal part: 25.0 shows as "25", while 25.5 stays "25.5".
			String price = p.intValue() == p.doubleValue() ? String.valueOf(p
					.intValue()) : String.valueOf(p);

			holder.price.setText(price);

			// Loads the product's first image, with a URL built for the device width.
			imageLoader.displayImage(
					Utils.getPicUrlWithSuffix(pro.getImages()[0],
							Init.DEVICE_WIDTH), holder.cover);

			container.addView(holder.self, 0);

			return holder.self;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// After a question change the list may hold fewer pages than the pager still tracks,
			// so positions out of range are skipped.
			if (position < getCount()) {
				container.removeView(mPagerViews.get(position).self);
			}
		}

		@Override
		public int getCount() {

			return mPagerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {

			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which
			// initViewPager relies on when the question changes.
			return POSITION_NONE;
		}

	}

	/**
	 * Keeps the views of one pager page so they can be refilled without looking them up again.
	 */
	public class ViewHolder {
		private View self;
		private ImageView cover;
		private TextView title;
		private TextView price;
		private ImageView checkBox;
	}

}
