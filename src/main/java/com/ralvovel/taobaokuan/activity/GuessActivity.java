/*
 * Runs the guessing quiz: initViews loads a Paper from QuestionManager, and switchContent places
 * either the GuessFragment list or a DetailFragment in a single body container, with an AnswerBar
 * that shows the picks. Every answer change, from either fragment, goes through
 * mOnQuestionListener. It records the answer in QuestionManager, keeps one checked product per
 * question and calls refresh, which enables the Finish button once the answer count equals
 * DEFAULT_ANSWER_NUM. Finish either asks the user to log in or submits the AnswerBar's answers,
 * and handleError decides whether the server reply counts as success. The overridden finish()
 * clears the stored answers, so every exit that calls finish discards them.
 */
package com.ralvovel.taobaokuan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalFragmentActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.BaseBean;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.fragment.BaseFragment;
import com.ralvovel.taobaokuan.fragment.DetailFragment;
import com.ralvovel.taobaokuan.fragment.FragmentModel;
import com.ralvovel.taobaokuan.fragment.GuessFragment;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.answer.AnswerBar;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessActivity extends GlobalFragmentActivity {

	protected static CommonLog log = LogFactory.createLog("GuessActivity");

	/**
	 * Tag used to fetch the first fragment; initViews hands the paper to it only when it resolves
	 * to a GuessFragment.
	 */
	private String mFragmentTag = "guess";
	private Context mContext;

	/**
	 * Fragment now in the body container; refresh checks its type to pick between
	 * notifyDataSetChanged and DetailFragment.refresh, so switchContent updates it before
	 * committing.
	 */
	private FragmentModel mContent;

	private int mBodyContainerViewId;
	private AnswerBar mAnswerBar;
	private QuestionManager mQuestionManager;
	private AccountManager mAccountManager;
	/**
	 * Loaded in initViews and shared with the detail view and submit, which reads its id.
	 */
	private Paper mPaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Both services are looked up by key before the content view is set.
		mQuestionManager = (QuestionManager) getService("service_question");
		mAccountManager = (AccountManager) getService("service_account");
		setTitleAndContentView(R.layout.guess_frame_layout);
	}

	/**
	 * Left empty, so the image loader options stay as the builder provides them.
	 */
	@Override
	protected void setCustomImageLoaderOptions(DisplayImageOptions.Builder builder) {
	}

	@Override
	public void findViews() {
		// Only the container id is kept; switchContent puts each fragment into it.
		mBodyContainerViewId = R.id.guess_body_content_frame;
		mAnswerBar = (AnswerBar) findViewById(R.id.guess_answer_bar);
	}

	@Override
	public void initHeader() {
		setTitle(getString(R.string.header_guess));
		setLeftText(getString(R.string.cancel));
		setLeftClickListener(mOnLeftClickListener);
		setRightText(getString(R.string.finish));
		// Finish starts disabled; refresh turns it on only when the answer count reaches
		// DEFAULT_ANSWER_NUM.
		setRightEnabled(false);
		setRightClickListener(mOnRightClickListener);
	}

	@Override
	public void initViews() {
		mPaper = mQuestionManager.getPaper(this, true);
		mAnswerBar.setOnQuestionListener(mOnQuestionListener);
		mAnswerBar.setImageLoader(imageLoader);

		mContent = fragmentController.getFragment(this, mFragmentTag);
		// A null paper or a non-guess fragment is shown without being given the paper.
		if (mContent.getFragment() instanceof GuessFragment && mPaper != null) {
			((GuessFragment) mContent.getFragment()).create(mPaper,
					mOnQuestionListener);
		}
		switchContent(mContent);
	}

	/**
	 * The new fragment replaces whatever was in the container and is not added to the back stack,
	 * so Back never returns to the previous fragment and instead reaches onBackPressed.
	 */
	public void switchContent(FragmentModel fragment) {
		mContent = fragment;
		BaseFragment fm = fragment.getFragment();
		fm.setImageLoader(imageLoader);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(mBodyContainerViewId, fm);
		ft.commit();
	}

	public void switchContent(String flag) {
		mContent = fragmentController.getFragment(this, flag);
		switchContent(mContent);
	}

	private OnQuestionListener mOnQuestionListener = new OnQuestionListener() {

		@Override
		public void onAnsweredChanged(BaseBean question, BaseBean product,
				boolean isChecked) {
			if (question != null) {
				// product is dereferenced here with no null check, so callers must pass a non-null
				// answer whenever question is set.
				log.d("on answer changed -- question : " + question.getId() + ",  answer :" + product.getId());

				String qId = question.getId();

				if (mQuestionManager == null) {
					mQuestionManager = (QuestionManager) getService("service_question");
				}

				// A change is allowed when the question already has an answer (switching or
				// unchecking) or when the count is not at the limit. For example, at the limit a
				// pick on a new question only shows the toast, while changing an answered question
				// still goes through.
				boolean isAnswered = mQuestionManager.hasAnswered(qId);

				// at most 6 questions can be answered
				int answerCount = mQuestionManager.getAnswerCount();
				if (isAnswered || answerCount != DEFAULT_ANSWER_NUM) {

					if (!isChecked) {
						mQuestionManager.removeAnswer(qId);
					} else {
						mQuestionManager.addAnswer(qId, product);
					}

					// question must be a Question; a different BaseBean subtype throws
					// ClassCastException here.
					Product[] products = ((Question) question).getProducts();
					// Keeps a single selection per question. With A checked, checking B unchecks
					// A, sends A to the AnswerBar, then marks B checked.
					Product temp;
					for (int i = 0; i < products.length; i++) {
						temp = products[i];
						if ((!temp.equals(product)) && temp.isChecked()) {
							temp.setChecked(!temp.isChecked());
							mAnswerBar.changeAnswer((Question) question, temp);
						} else if (temp.equals(product)) {
							temp.setChecked(isChecked);
						}
					}

					// Runs after the add or remove so the count, and with it the Finish button
					// state, matches the change.
					refresh(question, product, mQuestionManager.getAnswerCount());
				} else {
					SystemUtil.showToast(mContext, mContext
							.getString(R.string.toast_guess_has_reached_max_answer_count));
				}
			}

		}

		@Override
		public void onItemClick(BaseBean question, BaseBean product, int qPos, int aPos) {
			Log.d("tag", "question pos = " + qPos + ", product pos = " + aPos);
			// A new detail fragment is built on each click and opened at the clicked question and
			// product positions. It shares mOnQuestionListener, so answers made there take the
			// same path.
			FragmentModel model = fragmentController.newInstanceOfFragment(
					getApplicationContext(), "detail");
			Fragment fragment = model.getFragment();
			((DetailFragment) fragment).create(mPaper, null,
					LOCATION_GUESS, qPos, aPos, mOnQuestionListener);
			switchContent(model);
		}
	};

	private View.OnClickListener mOnLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			quit();
		}
	};

	private View.OnClickListener mOnRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A logged-out user gets the login dialog; submission then happens from
			// onActivityResult.
			if (!mAccountManager.isLogin()) {
				doLogin();
			} else {
				submit();
			}
		}
	};

	private void refresh(BaseBean question, BaseBean product, int answerCount) {
		// The button turns on only when the count is exactly DEFAULT_ANSWER_NUM and turns off
		// again if an answer is removed.
		if (answerCount == DEFAULT_ANSWER_NUM) {
			setRightEnabled(true);
		} else {
			setRightEnabled(false);
		}
		// Any fragment other than GuessFragment is cast to DetailFragment below, so mContent must
		// be one of those two.
		mAnswerBar.changeAnswer((Question) question, (Product) product);

		if (mContent.getFragment() instanceof GuessFragment) {
			((GuessFragment) mContent.getFragment()).notifyDataSetChanged();
		} else {
			((DetailFragment) mContent.getFragment()).refresh((Product) product);
		}
	}

	private void submit() {
		// The login check is repeated here because onActivityResult calls submit for any result.
		if (mAccountManager != null && mAccountManager.isLogin()) {
			String uid = mAccountManager.getCurrentAccount().getUserId();
			// Submits the answers held by the AnswerBar, not those stored in QuestionManager.
			mQuestionManager.submitAnswer(mContext, uid, mPaper.getId(),
					mAnswerBar.getAnswers(), mSubmitCallback);
		}
	}

	private ActivityHttpCallback mSubmitCallback = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int statusCode, String value) {
			// When handleError returns false it has already shown the matching toast.
			if (handleError(statusCode, value)) {
				SystemUtil.showToast(mContext,
						getString(R.string.toast_submit_success));

				// The paper is marked finished before the result is set, and finish then clears
				// the stored answers.
				mQuestionManager.setFinished(mContext, mPaper.getId());
				setResult(RESULT_OK, null);
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, String value) {
			handleError(statusCode, value);
		}

	};

	/**
	 * Returns true when the body is the literal "true", or when it parses as JSON with a status
	 * other than 400 or 401 and an error_code of 0 or absent. Any other result shows a toast and
	 * returns false; a body that is neither "true" nor JSON returns false without a toast. No body
	 * at all (the request failed on the network) shows the request-failed toast.
	 */
	private boolean handleError(int statusCode, String value) {
		String errorStr = "";
		try {
			boolean res;
			if (value == null) {
				errorStr = getResources().getString(R.string.error_hint_request);
				res = false;
			} else if (value.equals("true")) {
				res = true;
			} else {
				JSONObject json = new JSONObject(value);
				int errCode = json.optInt("error_code");
				// The HTTP status is checked before error_code, so a 400 reply fails even when its
				// error_code is 0.
				if (statusCode == 400) {
					errorStr = getResources().getString(
							R.string.error_hint_400_param_is_missing);
					res = false;
				} else if (statusCode == 401) {
					// A 401 opens the login dialog and leaves errorStr empty for the toast below.
					doLogin();
					res = false;
				} else {
					if (errCode == 0) {
						res = true;
					} else if (errCode == 1) {
						errorStr = getResources().getString(
								R.string.error_hint_user_or_paper_not_exists);
						res = false;
					} else if (errCode == 2) {
						errorStr = getResources().getString(
								R.string.error_hint_quiz_not_exists_for_the_paper);
						res = false;
					} else if (errCode == 3) {
						errorStr = getResources().getString(
								R.string.error_hint_product_not_exists_for_quiz);
						res = false;
					} else if (errCode == 4) {
						errorStr = getResources().getString(
								R.string.error_hint_user_already_answered);
						res = false;
					} else {
						errorStr = getResources().getString(
								R.string.error_hint_request);
						res = false;
					}
				}
			}
			if (!res) {
				SystemUtil.showToast(this, errorStr);
			}
			return res;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Item 0 opens login, item 1 opens register, and any other index falls back to login. The
	 * result returns through onActivityResult.
	 */
	private DialogInterface.OnClickListener mLoginClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = null;
			switch (which) {
			case 0:
				intent = new Intent("com.ralvovel.taobaokuan.action.LOGIN");
				break;
			case 1:
				intent = new Intent("com.ralvovel.taobaokuan.action.REGISTER");
				break;
			default:
				intent = new Intent("com.ralvovel.taobaokuan.action.LOGIN");
				break;
			}
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	};

	private void doLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_title_please_login);
		builder.setItems(R.array.dialog_login_button_array, mLoginClickListener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void finish() {
		// Clearing here covers every exit that calls finish: quit confirmation and successful
		// submission.
		mQuestionManager.clearAnswer();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Submits after any returned result, including a cancelled login; submit's own login check
		// decides whether anything is sent.
		submit();
	}

	/**
	 * Confirmation dialog: the positive button finishes the activity, and the negative button only
	 * closes the dialog.
	 */
	private void quit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.header_guess);
		builder.setMessage(R.string.dialog_sure_quit_guess);
		builder.setPositiveButton(R.string.dialog_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(R.string.dialog_continue,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation, so the quiz is never left without it.
		quit();
	}
}
