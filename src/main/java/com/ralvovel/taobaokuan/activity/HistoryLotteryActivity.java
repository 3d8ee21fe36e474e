/*
 * Shows the results of one past lottery period in a dialog-style window without a title bar. The
 * period comes from the intent and is shown formatted. initViews requests the lottery through
 * QuestionManager, and the callback parses the JSON into a Lottery. It then fills a grid with the
 * winners' screen names and the summary texts. A failed request or unparseable reply leaves the
 * views as initialized, and the close button finishes the activity.
 */
package com.ralvovel.taobaokuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Lottery;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.util.Utils;

public class HistoryLotteryActivity extends GlobalActivity implements
		View.OnClickListener {

	private QuestionManager mQuestionManager;
	private TextView mTxvPeriod;
	private TextView mTxvPrize;
	private TextView mTxvScore;
	private TextView mTxvRank;
	private TextView mTxvBonus;
	private Button mBtnClose;
	private GridView mGridView;

	private String mPeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.history_lottery_layout);
		mQuestionManager = (QuestionManager) getService("service_question");
		// May be null if the extra is absent; it is passed unchanged to Utils.getPeriod and
		// getLottery.
		mPeriod = getIntent().getStringExtra("intent_period");
		// findViews must run first because initViews uses the views it looks up.
		findViews();
		initViews();

	}

	@Override
	protected void findViews() {
		mTxvPeriod = (TextView) findViewById(R.id.history_lottery_period_text_view);
		mTxvPrize = (TextView) findViewById(R.id.history_lottery_score_text_view);
		mTxvScore = (TextView) findViewById(R.id.history_lottery_total_score_text_view);
		mTxvRank = (TextView) findViewById(R.id.history_lottery_rank_text_view);
		mTxvBonus = (TextView) findViewById(R.id.history_lottery_award_text_view);
		mBtnClose = (Button) findViewById(R.id.hisotory_lottery_close_button);
		mGridView = (GridView) findViewById(R.id.history_prize_grid_view);
	}

	@Override
	protected void initViews() {
		mBtnClose.setOnClickListener(this);
		mTxvPeriod.setText(getString(R.string.period_template,
				Utils.getPeriod(mPeriod)));
		// The request is asynchronous; the views are filled later in mHistoryLotteryCallback.
		mQuestionManager.getLottery(this, mPeriod, mHistoryLotteryCallback);
	}

	@Override
	protected void initHeader() {
	}

	private ActivityHttpCallback mHistoryLotteryCallback = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int statusCode, String value) {
			Lottery lottery = JsonParser.parseLottery(value);
			// A null parse result leaves every view unchanged.
			if (lottery != null) {
				HistoryLotteryAdapter adapter = new HistoryLotteryAdapter(
						lottery);
				mGridView.setAdapter(adapter);
				int score = lottery.getScore();
				int winnerCount = 0;
				// A lottery without users counts 0 winners rather than failing.
				if (lottery.getUsers() != null) {
					winnerCount = lottery.getUsers().length;
				}
				// Template arguments are score, winner count and average bonus; for example score
				// 80, three users and bonus 5 fill it with 80, 3 and 5.
				mTxvPrize.setText(getString(R.string.score_info_template,
						score, winnerCount, lottery.getAvgBonus()));

				mTxvScore.setText(lottery.getScore() + "");
				// The rank is always shown as 1.
				mTxvRank.setText("1");
				mTxvBonus.setText(lottery.getAvgBonus() + "");
			}
		}

		@Override
		public void onFailure(int statusCode, String value) {
		}

	};

	/**
	 * Lists the lottery's users; the count is 0 when the lottery or its user array is null, so
	 * getView is never asked for a null item.
	 */
	public class HistoryLotteryAdapter extends BaseAdapter {

		private Lottery lottery;

		public HistoryLotteryAdapter(Lottery lottery) {
			this.lottery = lottery;
		}

		@Override
		public int getCount() {
			return (lottery != null && lottery.getUsers() != null) ? lottery
					.getUsers().length : 0;
		}

		@Override
		public Object getItem(int position) {
			return (lottery != null && lottery.getUsers() != null) ? lottery
					.getUsers()[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a TextView built in code, and convertView is not reused.
			TextView v = new TextView(HistoryLotteryActivity.this);
			// The cast relies on the users array holding Account objects.
			Account a = (Account) getItem(position);
			v.setText(a.getScreenName());
			v.setTextSize(18);
			v.setEllipsize(TextUtils.TruncateAt.END);
			v.setTextColor(HistoryLotteryActivity.this.getResources().getColor(
					R.color.color_353535));
			return v;
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
