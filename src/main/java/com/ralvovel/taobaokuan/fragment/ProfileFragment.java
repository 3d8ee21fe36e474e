/*
 * Builds the user profile page: nickname and account name, the latest score with its award state,
 * the favourite categories, and bind buttons for three sharing platforms (sina, qq, renren). Each
 * call to show resets the loading counter, scrolls to the top and calls initView. initView reads
 * the current account, sends two asynchronous requests (score and favourites) and sets the
 * platform buttons synchronously. The two callbacks and the platform step each call dismissLoading
 * once, so the base loading indicator is hidden only after all three have reported. Every click
 * goes through one onClick switch to platform bind or unbind, logout, or screens started by action
 * string.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.SystemUtil;
import com.android.sharesdk.Platform;
import com.android.sharesdk.PlatformActionListener;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.activity.MainActivity;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.bean.Category;
import com.ralvovel.taobaokuan.bean.Score;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.PlatformManager;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * findView and onCreate must both have run before show, because show and initView use these views
 * and both managers directly with no null checks.
 */
@SuppressLint("ValidFragment")
public class ProfileFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 账号管理模块
	 */
	private AccountManager mAccountManager;

	/**
	 * 分享平台管理模块
	 */
	private PlatformManager mPlatformManager;

	/**
	 * 昵称
	 */
	private TextView mTxvNickname;

	/**
	 * 账号名
	 */
	private TextView mTxvAccount;

	/**
	 * 最新弹屏成绩区
	 */
	private LinearLayout mLatestScoreLayout;

	/**
	 * 最后一次弹屏时间
	 */
	private TextView mTxvLatestTime;

	/**
	 * 最后一个弹屏成绩
	 */
	private TextView mTxvLatestScore;

	/**
	 * 最后一个弹屏获奖状态
	 */
	private TextView mTxvLatestState;

	/**
	 * 最后一个弹屏获奖积分
	 */
	private TextView mTxvLatestBonus;

	/**
	 * 设置
	 */
	private TextView mTxvSetting;

	/**
	 * scrollview
	 */
	private ScrollView mScrollView;

	/**
	 * 我的积分
	 */
	private RelativeLayout mMyScoreLayout;

	/**
	 * 修改密码
	 */
	private RelativeLayout mEditPswLayout;

	/**
	 * 修改昵称
	 */
	private RelativeLayout mEditScreenNameLayout;

	/**
	 * 操作指南
	 */
	private RelativeLayout mOperateLayout;

	/**
	 * 帐号信息
	 */
	private RelativeLayout mAccountLayout;

	/**
	 * 设置
	 */
	private RelativeLayout mSettingLayout;

	/**
	 * 新浪微博button
	 */
	private Button mBtnSina;

	/**
	 * 腾讯微博button
	 */
	private Button mBtnTencent;

	/**
	 * 人人网button
	 */
	private Button mBtnRenren;

	/**
	 * 退出登录button
	 */
	private Button mBtnLogout;

	/**
	 * 帐号分隔线
	 */
	private ImageView mImgAccountDivider;

	/**
	 * 修改密码分隔线
	 */
	private ImageView mImgEdtPswDivider;

	/**
	 * bind
	 */
	private final static int ACTION_BIND = 0;

	/**
	 * active
	 */
	private final static int ACTION_ACTIVE = 1;

	/**
	 * unbind
	 */
	private final static int ACTION_UNBIND = 2;

	/**
	 * 用户账号对象
	 */
	private Account mAccount;

	/**
	 * 当前平台操作类型
	 */
	private int mAction = ACTION_BIND;

	public ProfileFragment(Context context, String pageName) {
		super(context, pageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Services are looked up by name and cast. Both must be set here, before onActivityCreated
		// calls show, because initView uses them.
		mAccountManager = (AccountManager) getService("service_account");

		mPlatformManager = (PlatformManager) getService("service_platform");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's XML layout parameters are not
		// resolved against the container. findView must run before returning because show, called
		// next from onActivityCreated, touches these views.
		View v = inflater.inflate(R.layout.profile_layout, null);
		findView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This is the first fill of the page. onResume calls show again, so on first display show
		// runs twice and two rounds of requests are sent.
		show(getActivity());

	}

	/**
	 * 找到各个View
	 * 
	 * @param v
	 */
	private void findView(View v) {
		// Every view used later is looked up once here. Only the header title gets its text set
		// immediately.
		TextView title = (TextView) v.findViewById(R.id.header_title);
		title.setText(getString(R.string.header_profile));
		mTxvNickname = (TextView) v
				.findViewById(R.id.profile_nickname_text_view);
		mTxvAccount = (TextView) v.findViewById(R.id.profile_account_text_view);
		mTxvSetting = (TextView) v
				.findViewById(R.id.profile_pop_setting_text_view);
		mTxvLatestTime = (TextView) v
				.findViewById(R.id.profile_lastest_pop_time_text_view);
		mTxvLatestScore = (TextView) v
				.findViewById(R.id.profile_lastest_pop_score_text_view);
		mTxvLatestState = (TextView) v
				.findViewById(R.id.profile_lastest_pop_award_state_text_view);
		mTxvLatestBonus = (TextView) v
				.findViewById(R.id.profile_lastest_pop_bonus_text_view);
		mScrollView = (ScrollView) v
				.findViewById(R.id.profile_scroll_container);
		mBtnSina = (Button) v
				.findViewById(R.id.profile_platform_sina_state_button);
		mBtnTencent = (Button) v
				.findViewById(R.id.profile_platform_tencent_state_button);
		mBtnRenren = (Button) v
				.findViewById(R.id.profile_platform_renren_state_button);
		mBtnLogout = (Button) v.findViewById(R.id.profile_logout_button);
		mImgAccountDivider = (ImageView) v
				.findViewById(R.id.profile_account_divider);
		mImgEdtPswDivider = (ImageView) v
				.findViewById(R.id.profile_edit_password_divider);
		mAccountLayout = (RelativeLayout) v
				.findViewById(R.id.profile_account_layout);
		mEditPswLayout = (RelativeLayout) v
				.findViewById(R.id.profile_edit_password_layout);
		mMyScoreLayout = (RelativeLayout) v
				.findViewById(R.id.profile_my_score_layout);
		mLatestScoreLayout = (LinearLayout) v
				.findViewById(R.id.profile_my_score_lastest_layout);
		mSettingLayout = (RelativeLayout) v
				.findViewById(R.id.profile_setting_layout);
		mOperateLayout = (RelativeLayout) v
				.findViewById(R.id.profile_operating_guide_layout);
		mEditScreenNameLayout = (RelativeLayout) v
				.findViewById(R.id.profile_edit_screenname_layout);

		// This fragment is the single click listener for nine views, told apart by id in onClick.
		// The account row and the text views get no listener.
		mEditScreenNameLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mEditPswLayout.setOnClickListener(this);
		mMyScoreLayout.setOnClickListener(this);
		mOperateLayout.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		mBtnSina.setOnClickListener(this);
		mBtnRenren.setOnClickListener(this);
		mBtnTencent.setOnClickListener(this);

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// getCurrentAccount may return null, and every use of mAccount below checks for that
		// first.
		mAccount = mAccountManager.getCurrentAccount();
		// An account linked to a platform login has its account row, change-password row and their
		// dividers hidden; any other account shows them again.
		int visibility = mAccount != null && mAccount.getPlatformAccount() != null ? View.GONE : View.VISIBLE;
		mAccountLayout.setVisibility(visibility);
		mEditPswLayout.setVisibility(visibility);
		mImgAccountDivider.setVisibility(visibility);
		mImgEdtPswDivider.setVisibility(visibility);
		// Showing the name and the logout button needs both a non-null account and isLogin. An
		// account object that exists but is not logged in is shown like no account.
		if (mAccount != null && mAccountManager.isLogin()) {
			mTxvNickname.setText(mAccount.getScreenName());
			mTxvAccount.setText(mAccount.getUserName());
			mBtnLogout.setVisibility(View.VISIBLE);
		} else {
			mTxvNickname.setText("");
			mTxvAccount.setText("");
			// 处理无效账号
			mBtnLogout.setVisibility(View.INVISIBLE);
		}

		// initPlatform calls dismissLoading synchronously, so the counter is already 1 while the
		// score and favourite replies are still pending.
		initMyScore();
		initPlatform();
		initFavorite();
	}

	/**
	 * 0 我的兴趣 1 我的成绩 2 各分享平台状态
	 */
	private int counter = 0;

	/**
	 * 初始化常用分类
	 */
	private void initFavorite() {
		// The reply is handled in mMyFavoriteCallback, which fills the setting text and stores the
		// list on the current account.
		mAccountManager.getMyFavorite(getActivity(), mMyFavoriteCallback);
	}

	/**
	 * 获取最新弹屏成绩
	 */
	private void initMyScore() {
		// The reply is handled in mMyScoreCallback, which fills or hides the latest-score block.
		mAccountManager.getMyScore(getActivity(), mMyScoreCallback);
	}

	/**
	 * 初始化平台显示状态
	 */
	private void initPlatform() {
		// This counts as one of the three loading steps, even though the button states come from
		// direct checks rather than a callback.
		dismissLoading();
		initPlatform("sina", mBtnSina);
		initPlatform("renren", mBtnRenren);
		initPlatform("qq", mBtnTencent);
	}

	/**
	 * 平台显示状态 分三种 未绑定 已绑定 已失效
	 * 
	 * @param platform
	 * @param button
	 */
	private void initPlatform(String platform, Button button) {
		// There are three states. Not authorized gives a red bind button. Authorized but no longer
		// valid gives a yellow re-activate button. Authorized and valid gives a grey unbind
		// button. For example, a sina authorization that has lapsed gives isAuthorize true and
		// isAuthValid false, so setActiveButton is used.
		if (!isAuthorize(platform)) {
			setBindButton(button);
		} else {
			if (!isAuthValid(platform)) {
				setActiveButton(button);
			} else {
				setUnbindButton(button);
			}
		}
	}

	private void setBindButton(Button button) {
		button.setBackgroundResource(R.drawable.button_red);
		button.setText(getString(R.string.platform_state_bind));
	}

	private void setUnbindButton(Button button) {
		button.setBackgroundResource(R.drawable.button_grey);
		button.setText(getString(R.string.platform_state_unbind));
	}

	private void setActiveButton(Button button) {
		button.setBackgroundResource(R.drawable.button_yellow);
		button.setText(getString(R.string.platform_state_active));
	}

	private boolean isAuthorize(String platform) {
		// Both checks pass the hosting activity, so they belong to the time the fragment is
		// attached, when getActivity is non-null.
		return mPlatformManager.isAuthorize(getActivity(), platform);
	}

	private boolean isAuthValid(String platform) {
		return mPlatformManager.isAuthValid(getActivity(), platform);
	}

	/**
	 * 处理解绑定
	 * 
	 * @param button
	 * @param platform
	 */
	private void unbind(final Button button, final String platform) {
		// Cancelling leaves both the binding and the button untouched.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_unbind_title);
		builder.setMessage(R.string.dialog_unbind_message);
		builder.setPositiveButton(R.string.dialog_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mAction = ACTION_UNBIND;
						// The button takes the bind look as soon as the user confirms, without
						// waiting for unBind, because no listener is passed to it.
						setBindButton(button);
						mPlatformManager.unBind(getActivity(), platform, null);

					}
				});
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 处理指定分享平台的bind请求
	 * 
	 * @param button
	 * @param platform
	 */
	private void onPlatformButtonClick(Button button, String platform) {
		// This uses the same three-state test as initPlatform, so the action matches the button's
		// look unless the authorization changed after the last refresh. mAction is set before bind
		// because ProfilePlatformListener reads it only when the result arrives.
		if (!isAuthorize(platform)) {
			mAction = ACTION_BIND;
			// 如果未绑定分享平台 马上绑定
			mPlatformManager.bind(getActivity(), platform,
					new ProfilePlatformListener(button));
		} else {
			if (!isAuthValid(platform)) {
				// 如果已经绑定了，但是失效了，重新绑定
				mAction = ACTION_ACTIVE;
				mPlatformManager.bind(getActivity(), platform,
						new ProfilePlatformListener(button));
			} else {
				// 已绑定且有效，确认后解除绑定
				unbind(button, platform);
			}
		}
	}

	/**
	 * 是否过了兑奖期限
	 * 
	 * @param time
	 * @return
	 */
	private boolean hasPastDealine(String time) {
		// A null result from UTC2LocalTime counts as past. For example, a deadline one hour before
		// now gives date.getTime() < currentTimeMillis, so the result is true and the pink
		// past-deadline card is shown.
		Date date = SystemUtil.UTC2LocalTime(time);
		return (date == null || date.getTime() < System.currentTimeMillis());
	}

	/**
	 * 分享平台button点击事件监听
	 */
	public class ProfilePlatformListener implements PlatformActionListener {

		/**
		 * button
		 */
		private Button button;

		/**
		 * 这是一个listener
		 * 
		 * @param btn
		 */
		public ProfilePlatformListener(Button btn) {
			// This is the button restyled when the platform reports completion.
			button = btn;
		}

		@Override
		public void onError(Platform platform, int action,
				Throwable t) {

		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// The switch reads the fragment's mAction as it stands when the callback runs, not
			// when this listener was made. If another platform button was clicked in between, that
			// later action decides the style. A fresh bind and a re-activation both end in the
			// valid state, so both show the grey unbind look.
			switch (mAction) {
			case ACTION_ACTIVE:
			case ACTION_BIND:
				setUnbindButton(button);
				break;
			case ACTION_UNBIND:
				setBindButton(button);
				break;
			}

		}

		@Override
		public void onCancel(Platform platform, int action) {

		}
	}

	/**
	 * 注销
	 */
	private void logout() {
		// Nothing is cleared unless the user confirms in this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_logout_title);
		builder.setMessage(R.string.dialog_logout_message);
		builder.setPositiveButton(R.string.dialog_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last two steps cast getActivity to MainActivity, so this fragment
						// must be hosted by that activity.
						dialog.dismiss();

						// 退出各分享平台
						logoutPlatform();

						// 退出登录
						mAccountManager.logout(getActivity());
						// 清除提交标志
						QuestionManager qm = (QuestionManager) getService("service_question");
						qm.clearFinishedFlag(getActivity());
						// 返回home页
						((MainActivity) getActivity()).performHomeClick();
						// 并且刷新profile页
						((MainActivity) getActivity()).performProfileClick();

					}
				});
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 从各分享平台退出
	 */
	private void logoutPlatform() {
		// 退出各分享平台
		mPlatformManager.unBind(getActivity(), "qq", null);
		mPlatformManager.unBind(getActivity(), "renren",
				null);
		mPlatformManager
				.unBind(getActivity(), "sina", null);
	}

	@Override
	public void onClick(View v) {
		// The score and operating-guide screens are opened with plain startActivity because
		// nothing here needs their result. The nickname and setting screens use
		// startActivityForResult so onActivityResult can refresh their rows.
		switch (v.getId()) {
		case R.id.profile_edit_screenname_layout:
			editScreenName();
			break;
		case R.id.profile_edit_password_layout:
			editPassword();
			break;
		case R.id.profile_my_score_layout:
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.SCORE");
			getActivity().startActivity(intent);
			break;
		case R.id.profile_operating_guide_layout:
			Intent i = new Intent("com.ralvovel.taobaokuan.action.OPERATING");
			getActivity().startActivity(i);
			break;
		case R.id.profile_setting_layout:
			setting();
			break;
		case R.id.profile_platform_sina_state_button:
			onPlatformButtonClick(mBtnSina, "sina");
			break;
		case R.id.profile_platform_tencent_state_button:
			onPlatformButtonClick(mBtnTencent, "qq");
			break;
		case R.id.profile_platform_renren_state_button:
			onPlatformButtonClick(mBtnRenren, "renren");
			break;
		case R.id.profile_logout_button:
			logout();
			break;

		}
	}

	/**
	 * 编辑昵称
	 */
	private void editScreenName() {
		Intent intent = new Intent(
				"com.ralvovel.taobaokuan.action.EDITINFO");
		startActivityForResult(intent, REQUEST_CODE_EDIT_SCREEN_NAME);
	}

	/**
	 * 修改密码
	 */
	private void editPassword() {
		Intent intent = new Intent(
				"com.ralvovel.taobaokuan.action.EDITPSW");
		// A plain startActivity is enough, because no view on this page shows anything the
		// password change affects.
		startActivity(intent);
	}

	/**
	 * 真正拉起设置界面
	 */
	private void setting() {
		Intent intent = new Intent(
				"com.ralvovel.taobaokuan.action.SETTING");
		// The chosen categories come back in the intent_setting extra and replace the setting text
		// as one string.
		startActivityForResult(intent, REQUEST_CODE_SETTING);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_SETTING is used by setting() and REQUEST_CODE_EDIT_SCREEN_NAME by
		// editScreenName().
		// Only the setting result needs data; the nickname is read again from the current account
		// whatever the result code.
		if (requestCode == REQUEST_CODE_SETTING && data != null) {
			// 用户设置之后 得到用户选择的常用分类
			mTxvSetting.setText(data.getStringExtra("intent_setting"));
		} else if (requestCode == REQUEST_CODE_EDIT_SCREEN_NAME) {
			// 更新昵称
			mTxvNickname.setText(mAccountManager.getCurrentAccount()
					.getScreenName());
		}
	}

	@Override
	public void dismissLoading() {
		// show sets counter to 0, and then each of the three steps calls this once: platform
		// setup, the score reply and the favourite reply. Only the call that makes counter exactly
		// 3 reaches the base class. For example, platform setup makes it 1, the score reply 2 and
		// the favourite reply 3, and the loading is hidden. A failure reply counts the same as a
		// success.
		counter++;
		if (counter == 3) {
			super.dismissLoading();
		}
	}

	/**
	 * 我的兴趣回调
	 */
	private ActivityHttpCallback mMyFavoriteCallback = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int status, String result) {
			dismissLoading();
			List<Category> list = JsonParser.parseMyFavorite(result);
			// The parsed list is stored on the current account, which must be non-null at this
			// point, and the same list then builds the text.
			mAccountManager.getCurrentAccount().setFavorite(list);
			// Each name is followed by one space. For example, two categories named A and B give
			// "A B ". An empty list clears the text.
			String s = "";
			for (int i = 0; i < list.size(); i++) {
				s += list.get(i).getName() + " ";
			}
			mTxvSetting.setText(s);
		}

		@Override
		public void onFailure(int status, String result) {
			dismissLoading();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Log.d("tag", "onResume");
		// The full refresh runs on every resume, for example when returning from the score or
		// password screen, so the account, score, favourites and platform states are read again.
		show(getActivity());
	}

	/**
	 * 我的成绩回调
	 */
	private ActivityHttpCallback mMyScoreCallback = new ActivityHttpCallback() {

		@Override
		public void onSuccess(int status, String result) {
			dismissLoading();
			// parseMyScore may return null. Null and an empty array both hide the latest-score
			// block.
			Score[] scores = JsonParser.parseMyScore(result);
			Log.d("tag", "scores.length = "
					+ (scores == null ? 0 : scores.length));
			if (scores != null && scores.length > 0) {
				mLatestScoreLayout.setVisibility(View.VISIBLE);

				// Only the first entry is shown, as the latest score.
				Score score = scores[0];

				mTxvLatestTime.setText(getString(
						R.string.profile_my_score_period_template,
						Utils.getPeriod(score.getPeriod())));
				mTxvLatestScore.setText(getString(
						R.string.profile_my_score_template, score.getScore(),
						score.getRank(), score.getTotalMarks()));

				String state = "";
				int resId = 0;
				// A bonus of 0 means no award, so the state and bonus views are hidden; a score with
				// a bonus shows them again.
				if (score.getBonus() == 0) {
					mTxvLatestState.setVisibility(View.GONE);
					mTxvLatestBonus.setVisibility(View.GONE);

				} else {
					// For 0, the state depends on the deadline: past gives the pink card,
					// otherwise the unclaimed state. 1 gives the processing state and 2 the
					// claimed state. Any other value leaves state empty and resId 0, and
					// setBackgroundResource(0) removes the background.
					switch (score.getIsGetBonus()) {
					case 0:
						if (hasPastDealine(score.getDeadline())) {
							state = getString(R.string.profile_my_score_state_has_past_deadline);
							resId = R.drawable.me_icon_awardcard_pink;
						} else {
							state = getString(R.string.profile_my_score_state_unget);
							resId = R.drawable.me_icon_awardcard;
						}
						break;
					case 1:
						state = getString(R.string.profile_my_score_state_dealing);
						resId = R.drawable.me_icon_awardcard;
						break;
					case 2:
						state = getString(R.string.profile_my_score_state_has_get);
						resId = R.drawable.me_icon_awardcard;
						break;
					}
					mTxvLatestState.setVisibility(View.VISIBLE);
					mTxvLatestBonus.setVisibility(View.VISIBLE);
					mTxvLatestState.setText(state);
					mTxvLatestBonus.setBackgroundResource(resId);
					mTxvLatestBonus.setText(getString(
							R.string.profile_my_score_bonus_template,
							score.getBonus()));
				}

			} else {
				mLatestScoreLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(int status, String result) {
			dismissLoading();
		}
	};

	@Override
	public void show(Activity activity) {
		// counter is reset before initView so that this round's three steps count from zero.
		// Scrolling first brings a reused page back to its top.
		super.show(activity);
		// 刷新到最上面
		counter = 0;
		mScrollView.scrollTo(0, 0);
		initView();
	}

}
