/*
 * Shows the current user's result for a given period: score, rank and bonus from the intent, a win
 * or lose message with a matching GIF, and a line of lottery statistics loaded from the server.
 * onCreate sets the window features and the layout, then calls findViews and initViews itself.
 * They must run in that order, because initViews writes into the views that findViews looks up.
 * The buttons lead to the score screen, to the yesterday result list or to a share popup for the
 * score, or they just close the screen.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.ant.liao.GifView;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Lottery;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.SharePopupWindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 昨日中奖结果提示页
 */
public class YesterdayHintActivity extends GlobalActivity implements
View.OnClickListener {
	private int mScore;

	private int mRank;

	private int mBonus;

	private String mPeriod;

	private TextView mTxvUser;

	private TextView mTxvResult;

	private TextView mTxvTime;

	private TextView mTxvHintScore;

	private TextView mTxvScore;

	private TextView mTxvRank;

	private TextView mTxvBonus;

	private Button mBtnAccept;

	private Button mBtnViewResult;

	private Button mBtnShare;

	private Button mBtnClose;

	private GifView mGifResult;

	private QuestionManager mQuestionManager;

	private AccountManager mAccountManager;

	/**
	 * Fills the statistics line with the lottery's score, its number of users and its average
	 * bonus; if parsing returns null all three show as 0, and a failed request leaves the line as
	 * it was.
	 */
	private ActivityHttpCallback callBack = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int status, String result) {
			Lottery lottery = JsonParser.parseLottery(result);
			int score = 0, count = 0, avgBonus = 0;
			if (lottery != null) {
				score = lottery.getScore();
				// A non-null lottery must have a non-null users array, since its length is read
				// directly.
				count = lottery.getUsers().length;
				avgBonus = lottery.getAvgBonus();
			}
			mTxvHintScore.setText(getString(R.string.score_info_template,
					score, count, avgBonus));
		}

		@Override
		public void onFailure(int status, String result) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAccountManager = (AccountManager) getService("service_account");
		mQuestionManager = (QuestionManager) getService("service_question");
		Intent intent = getIntent();
		mScore = intent.getIntExtra("intent_score", 0);
		mRank = intent.getIntExtra("intent_rank", 0);
		mBonus = intent.getIntExtra("intent_bonus", 0);
		mPeriod = intent.getStringExtra("intent_period");
		// Blurs whatever lies behind this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.yesterday_hint_layout);
		findViews();
		initViews();
	}

	@Override
	protected void initHeader() {

	}

	@Override
	protected void findViews() {
		mTxvUser = (TextView) findViewById(R.id.yesterday_hint_user_text_view);
		mTxvResult = (TextView) findViewById(R.id.yesterday_hint_result_text_view);
		mTxvTime = (TextView) findViewById(R.id.yesterday_hint_time_text_view);
		mTxvHintScore = (TextView) findViewById(R.id.yesterday_hint_score_text_view);
		mTxvScore = (TextView) findViewById(R.id.yesterday_total_score_text_view);
		mTxvRank = (TextView) findViewById(R.id.yesterday_rank_text_view);
		mTxvBonus = (TextView) findViewById(R.id.yesterday_award_text_view);
		mBtnAccept = (Button) findViewById(R.id.yesterday_accept_the_prize_button);
		mBtnViewResult = (Button) findViewById(R.id.yesterday_view_yesterday_result_button);
		mBtnShare = (Button) findViewById(R.id.yesterday_share_my_score_button);
		mBtnClose = (Button) findViewById(R.id.yesterday_close_button);
		mGifResult = (GifView) findViewById(R.id.yesterday_hint_result_gif_view);
		mBtnClose.setOnClickListener(this);
		mBtnAccept.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnViewResult.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// getCurrentAccount must return an account, because its screen name is used below without
		// a null check.
		Account account = mAccountManager.getCurrentAccount();
		String period = Utils.getPeriod(mPeriod);
		mBtnViewResult.setText(getString(
				R.string.yesterday_view_result_template, period));
		mTxvTime.setText(getResources().getString(R.string.period_template,
				period));
		mTxvScore.setText(String.valueOf(mScore));
		mTxvRank.setText(String.valueOf(mRank));
		mTxvBonus.setText(String.valueOf(mBonus));
		//中奖金额为0时隐藏领取奖励按钮
		if (mBonus == 0) {
			mBtnAccept.setVisibility(View.GONE);
		}
		//加载中奖者信息
		mQuestionManager.getLottery(this, mPeriod, callBack);
		
		// getLottery above answers later through callBack; the user line and result are filled at
		// once without waiting for it.
		String userStr = getString(R.string.yesterday_hint_user_template,
				account.getScreenName());
		mTxvUser.setText(getHighlight(userStr, account.getScreenName(),
				getResources().getColor(R.color.color_ff3565)));
		String result;
		// Only a positive bonus counts as a win; zero or a negative value takes the lost branch,
		// though the accept button is hidden only for exactly 0.
		if (mBonus > 0) {
			result = getString(R.string.yesterday_win_template, mBonus);
			// The highlighted part is the bonus followed by the record_rmb string; for example, a
			// bonus of 5 highlights "5" plus that suffix wherever it appears in the win message.
			mTxvResult.setText(getHighlight(result, mBonus
					+ getString(R.string.record_rmb), getResources().getColor(
							R.color.color_ff3565)));
			mGifResult.setGifImage(R.drawable.result_expression_win);
		} else {
			result = getString(R.string.yesterday_lost_template);
			mTxvResult.setText(result);
			mGifResult.setGifImage(R.drawable.result_expression_lost);
		}
	}

	/**
	 * Colours every literal occurrence of find in text, and Pattern.quote makes characters such as
	 * '.' or '*' in a screen name match themselves. For example, "Hi Tom, Tom" with find "Tom"
	 * gets spans at 3–6 and 8–11. If find does not occur, the text comes back unstyled.
	 */
	private SpannableString getHighlight(String text, String find, int color) {
		SpannableString s = new SpannableString(text);
		Pattern p = Pattern.compile(Pattern.quote(find));
		Matcher m = p.matcher(s);
		while (m.find()) {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			s.setSpan(span, m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yesterday_accept_the_prize_button:
				// Opens the screen registered for the SCORE action, then closes this hint.
				Intent i = new Intent("com.ralvovel.taobaokuan.action.SCORE");
				startActivity(i);
				finish();
				break;
			case R.id.yesterday_view_yesterday_result_button:
				// Sends the same bonus and period extras that YesterdayActivity reads, then closes
				// this hint.
				Intent intent = new Intent("com.ralvovel.taobaokuan.action.YESTERDAY");
				intent.putExtra("intent_bonus", mBonus);
				intent.putExtra("intent_period", mPeriod);
				startActivity(intent);
				finish();
				break;
			case R.id.yesterday_share_my_score_button:
				shareMyScore();
				break;
			case R.id.yesterday_close_button:
				finish();
				break;
		}
	}

	/**
	 * 分享我的成绩
	 */
	private void shareMyScore() {
		// The score, rank and bonus are shared through a SharePopupWindow over this activity,
		// which stays open.
		SharePopupWindow shareView = new SharePopupWindow(this);
		shareView.show(mScore, mRank, mBonus);
	}
}
