/*
 * Shows the current question paper as a refreshable list, with a header button that leads to the
 * guessing screen. Loading goes through the question service. loadData asks for today's questions,
 * and mCallback falls back once to yesterday's paper when the reply parses to no paper.
 * afterGetData then hides the button if the service reports the paper finished, fills the list,
 * and hands the raw reply and the paper back to the service. The parsed paper is kept in mPaper
 * and passed whole to the detail screen when an item is tapped. A shared-preferences flag makes
 * the first button press show a guide dialog instead of opening the guessing screen.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.QuestionListView;
import com.ralvovel.taobaokuan.view.ScalePopupWindow;
import com.ralvovel.taobaokuan.view.base.HintTextView;
import com.ralvovel.taobaokuan.view.base.ListViewX;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class QuestionFragment extends BaseFragment implements View.OnClickListener {

	protected static final CommonLog log = LogFactory
			.createLog("MainFragment");

	private QuestionListView mListView;
	private TextView mBtnStartGuess;
	private HintTextView mTxvHint;
	private QuestionManager mQuestionManager;
	private ScalePopupWindow mPopWindow;
	private Paper mPaper;
	/**
	 * Allows at most one fallback request for yesterday's paper per load. loadData sets it to
	 * true, and mCallback clears it just before making the fallback call.
	 */
	private boolean getYesterday = true;

	public QuestionFragment() {
	}

	public QuestionFragment(Context context, String pageName) {
		super(context, pageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.questions_list_layout, null);
		TextView title = (TextView) v.findViewById(R.id.left_text);
		title.setText(getString(R.string.heaer_main_text));
		mTxvHint = (HintTextView) v.findViewById(R.id.hint_text_view);
		mBtnStartGuess = (TextView) v.findViewById(R.id.right_text);
		mBtnStartGuess.setText(R.string.header_start_guess);
		mBtnStartGuess.setOnClickListener(this);
		// Must run after mTxvHint is looked up, because initHintBar writes its styled text into
		// that view.
		initHintBar();

		mListView = (QuestionListView) v.findViewById(R.id.questions_list_view);
		mListView.setRefreshEnabled(true);
		mListView.setOnListViewXListener(mOnListViewXListener);
		// The list is created with default location and refresh enabled. Item taps come back
		// through mOnQuestionListener.
		mListView.create(getActivity(), imageLoader, true,
				LOCATION_DEFAULT, mOnQuestionListener);

		mPopWindow = new ScalePopupWindow(getActivity());
		mPopWindow.setLocation(LOCATION_DEFAULT);
		mPopWindow.setImageLoader(imageLoader);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The service is obtained only here, after the views exist. Until then, loadData and
		// pull-to-refresh do nothing because mQuestionManager is null.
		mQuestionManager = (QuestionManager) getService("service_question");
		loadData();
		// The bar shows now and slides away after its configured delay.
		if (mTxvHint != null) {
			mTxvHint.hide();
		}
	}

	private ListViewX.OnListViewXListener mOnListViewXListener = new ListViewX.OnListViewXListener() {
		@Override
		public void onRefresh() {
			// A pull-to-refresh repeats the first load exactly, including re-arming the yesterday
			// fallback.
			loadData();

		}

		@Override
		public void onLoadMore() {

		}
	};

	/**
	 * Resets the fallback flag before each request, so every load can fall back once. Reusing the
	 * single mCallback means today's reply and the fallback reply share the same handling.
	 */
	private void loadData() {
		if (mQuestionManager != null) {
			getYesterday = true;
			mQuestionManager.getQuestions(getActivity(), mCallback);
		}
	}

	/**
	 * Compiles the highlight string resource as a regular expression and colours every match in
	 * the hint text. If nothing matches, mTxvHint keeps the text from its layout.
	 */
	private void initHintBar() {
		SpannableString s = new SpannableString(
				getString(R.string.hint_bar_guess_text));
		Pattern p = Pattern
				.compile(getString(R.string.hint_bar_guess_highlight_text));
		Matcher m = p.matcher(s);
		while (m.find()) {
			s.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.hint_bar_text_highlight_color)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTxvHint.setText(s);
		}
	}

	/**
	 * get data call back , if no data, get yesterday paper
	 */
	private ActivityHttpCallback mCallback = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int status, String result) {
			// Example: today's reply parses to null while getYesterday is true, so the flag is
			// cleared and this same callback requests yesterday's paper. If that reply is also
			// null, the flag is now false, so afterGetData runs with a null paper instead of
			// looping.
			mPaper = JsonParser.parsePaper(result);
			if (mPaper == null && getYesterday) {
				getYesterday = false;
				mQuestionManager.getYesterday(getActivity(), this);
			} else {
				afterGetData(result, mPaper);
			}
		}

		@Override
		public void onFailure(int status, String result) {
			// Either request failing, today's or the fallback, marks the list as errored and shows
			// the network toast.
			mListView.notifyDataSetError();
			SystemUtil.showToast(getActivity(),
					getString(R.string.error_hint_net_is_not_gelivable));
		}
	};

	/**
	 * A null paper counts as not finished, so the start button stays visible and the list is given
	 * a null question array.
	 */
	private void afterGetData(String result, Paper paper) {
		boolean isAllAnswered = false;
		if (paper != null) {
			isAllAnswered = mQuestionManager.isFinished(getActivity(),
					paper.getId());
		}
		setAllAnswered(isAllAnswered);

		BaseBean[] list = null;
		if (paper != null) {
			list = paper.getQuestions();
		}
		mListView.notifyDataSetChanged(list);
		// The service receives both the raw JSON and the parsed paper, which may be null here.
		mQuestionManager.setPaper(getActivity(), result, paper);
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

	/**
	 * Sends the last parsed paper, which after the fallback is yesterday's paper, together with
	 * the tapped question and product positions.
	 */
	private void goToDetail(int qPos, int pPos) {
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.DETAIL");
		intent.putExtra("intent_paper", mPaper);
		intent.putExtra("intent_question_position", qPos);
		intent.putExtra("intent_product_position", pPos);
		getActivity().startActivity(intent);
	}

	public Paper getPaper() {
		return mPaper;
	}

	public void setAllAnswered(boolean isAllAnswered) {
		Log.d("tag", "setAllAnswered");
		if (isAllAnswered) {
			mBtnStartGuess.setVisibility(View.GONE);
		} else {
			mBtnStartGuess.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the first-press flag, which is false on a fresh install and becomes true after the
	 * first button press.
	 */
	private boolean isOpened() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		return sp.getBoolean("is_opened", false);
	}

	private void setOpened() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_opened", true);
		// commit writes synchronously, so the next isOpened call already sees true.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		if (!isOpened()) {
			showGuideDialog(getActivity());
		} else {
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.GUESS");
			startActivityForResult(intent, REQUEST_CODE_GUESS);
		}
		setOpened();
	}

	private void showGuideDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(null);
		builder.setTitle(R.string.dialog_guide_title);
		builder.setMessage(R.string.dialog_guide_message);
		// Returning false leaves keys to the dialog's default handling. Because
		// setCancelable(false) is applied below, back does not close the dialog.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		builder.setPositiveButton(R.string.dialog_guide_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the operating screen instead of guessing. The flag was already set
						// in onClick, so the next button press goes straight to guessing.
						Intent intent = new Intent("com.ralvovel.taobaokuan.action.OPERATING");
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.dialog_guide_skip,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Skipping starts guessing with the same request code as a normal button
						// press, so the result arrives the same way.
						Intent intent = new Intent("com.ralvovel.taobaokuan.action.GUESS");
						startActivityForResult(intent,
								REQUEST_CODE_GUESS);
						setOpened();
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void show(final Activity activity) {
		super.show(activity);
	}
}
