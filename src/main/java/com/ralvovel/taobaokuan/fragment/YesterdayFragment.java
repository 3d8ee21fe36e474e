/*
 * Shows a past period's question paper, with the user's score and rank in a list header and that
 * period's lottery results in a footer grid. The period and bonus come from fragment arguments in
 * onCreate. A positive bonus shows the cup and makes the header clickable. Once the activity
 * exists, two requests go to the question service for the same period, each with its own
 * YesterdayCallback whose flag picks the handler. The history reply fills the header, hint bar and
 * list and stores the paper for the detail screen, while the lottery reply fills the footer texts
 * and the grid. Each reply updates its own views, so they may arrive in either order.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Lottery;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.QuestionListView;
import com.ralvovel.taobaokuan.view.base.HintTextView;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class YesterdayFragment extends BaseFragment implements View.OnClickListener {

	private QuestionListView mListView;
	private GridView mGrdLottery;
	private LotteryAdapter mAdapter;

	private TextView mTxvMyScore, mTxvMyRank, mTxvLotteryScore, mTxvLotteryNum,
			mTxvLotteryBonus;

	private HintTextView mTxvHint;
	private Button mBtnTop;
	private ImageView mImgCup, mImgArrow;

	private QuestionManager mQuestionManager;
	private String mPeriod;
	/**
	 * Stays 0 when no arguments were given, which leaves the cup hidden.
	 */
	private int mBonus;

	private Paper mPaper;

	public YesterdayFragment(Context context, String pageName) {
		super(context, pageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt yields 0 for a missing key. A missing period string stays null and is passed
			// to both requests as is.
			mBonus = getArguments().getInt("intent_bonus");
			mPeriod = getArguments().getString("intent_period");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.only_question_list_layout, null);

		mTxvHint = (HintTextView) v.findViewById(R.id.hint_text_view);
		mBtnTop = (Button) v.findViewById(R.id.back_to_top_button);
		mBtnTop.setOnClickListener(this);

		mListView = (QuestionListView) v.findViewById(R.id.question_list_view);
		// Header and footer views are attached before create is called on the list.
		addHeader();
		addFooter();

		mListView.create(getActivity(), imageLoader, false,
				LOCATION_YESTERDAY, mOnQuestionListener);
		return v;
	}

	private void addHeader() {
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.yesterday_list_header_layout, null);

		mTxvMyScore = (TextView) header
				.findViewById(R.id.yesterday_score_text_view);
		mTxvMyRank = (TextView) header.findViewById(R.id.yesterday_rank_text_view);
		mImgCup = (ImageView) header.findViewById(R.id.yesterday_my_cup_image_view);
		mImgArrow = (ImageView) header.findViewById(R.id.yesterday_my_cup_arrow);
		// Only a positive bonus reveals the cup and arrow and makes the header clickable. A click
		// then falls into onClick's default branch, which opens the score screen.
		if (mBonus > 0) {
			mImgCup.setVisibility(View.VISIBLE);
			mImgArrow.setVisibility(View.VISIBLE);
			header.setOnClickListener(this);
		}

		mListView.addHeaderView(header);
	}

	private void addFooter() {
		View footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.yesterday_list_footer_layout, null);

		mTxvLotteryScore = (TextView) footer
				.findViewById(R.id.yesterday_lottery_score_text_view);
		mTxvLotteryNum = (TextView) footer
				.findViewById(R.id.yesterday_lottery_people_num_text_view);
		mTxvLotteryBonus = (TextView) footer
				.findViewById(R.id.yesterday_lottery_bonus_text_view);
		mGrdLottery = (GridView) footer
				.findViewById(R.id.yesterday_lottery_grid_view);

		mAdapter = new LotteryAdapter();
		mGrdLottery.setAdapter(mAdapter);

		mListView.addFooterView(footer);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mQuestionManager = (QuestionManager) getService("service_question");
		// Both requests use the same mPeriod. Each callback's flag decides which part of the
		// screen its reply fills.
		mQuestionManager.getHistory(getActivity(), mPeriod,
				new YesterdayCallback(YesterdayCallback.YESTERDAY));
		mQuestionManager.getLottery(getActivity(), mPeriod,
				new YesterdayCallback(YesterdayCallback.LOTTERY));
	}

	/**
	 * Example: for bonus "20", the template is formatted with "20" and the pattern "20" colours
	 * every "20" in the hint. The second span is fixed at bonus.length()+11 to +13 (here
	 * characters 13 to 15), so its place depends on the template's wording. It is set again on
	 * each match.
	 */
	private void initHint(String bonus) {
		String hint = getResources().getString(
				R.string.yesterday_price_hint_text_template, bonus);
		SpannableString s = new SpannableString(hint);
		Pattern p = Pattern.compile(bonus);
		Matcher m = p.matcher(s);
		while (m.find()) {
			s.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.hint_bar_text_highlight_color)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.hint_bar_text_highlight_color)),
					(bonus.length() + 11), (bonus.length() + 13),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTxvHint.setText(s);
		}
		// The hint shows, then slides away after its delay, whether or not the pattern matched.
		mTxvHint.hide();
	}

	@Override
	public void show(final Activity activity) {
		super.show(activity);
	}

	@Override
	public void onClick(View v) {
		// The header is the only other view given this listener, so the default branch stands for
		// a header tap.
		switch (v.getId()) {
		case R.id.back_to_top_button:
			mListView.scrollTo(0, 0);
			break;
		default:
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.SCORE");
			startActivity(intent);
		}
	}

	private OnQuestionListener mOnQuestionListener = new OnQuestionListener() {

		@Override
		public void onItemClick(BaseBean question, BaseBean product,
				int questionPosition, int productPosition) {
			goToDetail(questionPosition, productPosition);
		}

		@Override
		public void onAnsweredChanged(BaseBean question, BaseBean product,
				boolean isAnswered) {

		}
	};

	private void goToDetail(int qPos, int pPos) {
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL");
		// mPaper stays null until the history reply has parsed, so taps before then send no paper.
		intent.putExtra("intent_paper", mPaper);
		intent.putExtra("intent_location", LOCATION_YESTERDAY);
		intent.putExtra("intent_question_position", qPos);
		intent.putExtra("intent_product_position", pPos);
		getActivity().startActivity(intent);
	}

	/**
	 * Lists the lottery winners' screen names. The grid shows nothing until setData receives a
	 * non-null array.
	 */
	public class LotteryAdapter extends BaseAdapter {

		private Account[] data;

		/**
		 * Does not refresh the grid by itself. The lottery callback calls notifyDataSetChanged
		 * right after.
		 */
		public void setData(Account[] accounts) {
			data = accounts;
		}

		@Override
		public int getCount() {
			// With no data the count is 0, so getView and the Account cast below are never
			// reached.
			return data != null ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.lottery_item_layout, null);
			TextView v = (TextView) view
					.findViewById(R.id.lottery_item_user_name_text_view);
			v.setText(((Account) getItem(position)).getScreenName());
			return view;
		}
	}

	/**
	 * One instance per request. The flag, YESTERDAY or LOTTERY, chooses which reply parser and
	 * which views onSuccess uses.
	 */
	public class YesterdayCallback implements ActivityHttpCallback {

		public final static int YESTERDAY = 0x00;
		public final static int LOTTERY = 0x01;

		private int flag;

		public YesterdayCallback(int which) {
			flag = which;
		}

		@Override
		public void onSuccess(int status, String result) {
			if (flag == YESTERDAY) {
				mPaper = JsonParser.parsePaper(result);
				// A reply that parses to no paper leaves the header, hint and list as they were.
				if (mPaper != null) {
					initHint(mPaper.getBonus() + "");
					mTxvMyScore.setText(mPaper.getScore() + "");
					mTxvMyRank.setText(mPaper.getRank() + "");
					mListView.notifyDataSetChanged(mPaper.getQuestions());
				}
			} else if (flag == LOTTERY) {
				Lottery lottery = JsonParser.parseLottery(result);
				// Requires a parsed lottery with a paper. The winner count and the grid both come
				// from getUsers(), which is expected to be non-null here.
				if (lottery != null && lottery.getPaper() != null) {
					mTxvLotteryScore.setText(lottery.getScore() + "");
					mTxvLotteryNum.setText(lottery.getUsers().length + "");
					mTxvLotteryBonus.setText(lottery.getAvgBonus() + "");
					mAdapter.setData(lottery.getUsers());
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Failures are ignored, so the affected header, footer or list keeps its previous
		 * contents.
		 */
		@Override
		public void onFailure(int status, String result) {

		}
	}
}
