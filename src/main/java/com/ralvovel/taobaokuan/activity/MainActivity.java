/*
 * Hosts three tab fragments, main, history and profile, in one container and switches between them
 * by hiding the current fragment and showing the chosen one. mCurrent holds the visible model and
 * mFragmentTag holds the selected tab. onCreate fetches the managers, builds the views and
 * fragments, shows the main tab and then asks the server whether a prize from an earlier period is
 * unclaimed. The profile tab needs a login, and a login started for it re-selects the tab when it
 * returns. The last period for which a prize hint was shown is stored in default
 * SharedPreferences, so the hint appears once per period unless the app is opened from a
 * notification.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.GlobalFragmentActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.fragment.BaseFragment;
import com.ralvovel.taobaokuan.fragment.FragmentModel;
import com.ralvovel.taobaokuan.fragment.QuestionFragment;
import com.ralvovel.taobaokuan.http.HttpRequest;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GlobalFragmentActivity
  implements View.OnClickListener
{
  private static final CommonLog log = LogFactory.createLog("RalvovelMainActivity");
  private AccountManager mAccountManager;
  /**
   * Container view id set in findViews; both fragment-adding paths place fragments into it.
   */
  private int mBodyContainerViewId;
  private ImageButton mBtnHistory;
  private Button mBtnHome;
  private ImageButton mBtnProfile;
  /**
   * Null until the first switchBodyContent call; after that it is the model whose fragment is
   * visible.
   */
  private FragmentModel mCurrent;
  private String mFragmentTag = "main";
  /**
   * Starts at 0, so the first back press always differs from it by more than 3000 ms and shows the
   * exit toast.
   */
  private long mFirstTime;
  private QuestionManager mQuestionManager;

  /**
   * Runs only for a logged-in account; a failed request and an empty body are both ignored without
   * any message.
   */
  private void checkHasPrize(final boolean isNotification)
  {
    if (!this.mAccountManager.isLogin())
      return;
    log.d("checkHasPrize");
    HttpRequest.getInstance().requestWithGet(this, "http://server.example/baokuan/api/v1/mark/latest/", null, new ActivityHttpCallback()
    {
      public void onFailure(int status, String result)
      {
      }

      public void onSuccess(int status, String result)
      {
        if ((result != null) && (!result.equals("")))
        {
          try
          {
            JSONObject json = new JSONObject(result);
            String period = json.optString("period");
            // show the prize hint once per period, or whenever opened from a notification
            if ((MainActivity.this.isNeedNotification(period)) || (isNotification))
            {
              JPushInterface.clearAllNotifications(MainActivity.this);
              int isGetBonus = json.optInt("is_get_bonus");
              // Example: stored period "5", response period "6" with is_get_bonus 0 stores "6" and
              // opens the hint with bonus, period, rank and score; the next check with "6" shows
              // nothing unless it comes from a notification.
              if ((!TextUtils.isEmpty(period)) && (isGetBonus == 0))
              {
                Intent intent = new Intent("com.ralvovel.taobaokuan.action.YESTERDAYHINT");
                intent.putExtra("intent_bonus", json.optInt("bonus"));
                intent.putExtra("intent_period", json.optString("period"));
                intent.putExtra("intent_rank", json.optInt("rank"));
                intent.putExtra("intent_score", json.optInt("score"));
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0, android.R.anim.slide_in_left);
              }
            }
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
      }
    });
  }

  private String getNotificationPeriod()
  {
    // Returns "" when no period has been stored yet.
    return PreferenceManager.getDefaultSharedPreferences(this).getString("notification_period", "");
  }

  /**
   * Looks up the model for the flag, gives its fragment the activity's image loader if it has
   * none, and adds it to a new transaction under the flag as tag.
   */
  private void initFragment(String flag)
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    FragmentModel model = fragmentController.getFragment(this, flag);
    BaseFragment fragment = model.getFragment();
    if (fragment.getImageLoader() == null)
      fragment.setImageLoader(this.imageLoader);
    transaction.add(this.mBodyContainerViewId, fragment, flag);
  }

  /**
   * Reads and marks in one call: a new period returns true and is stored, so a second call with
   * the same period returns false.
   */
  private boolean isNeedNotification(String period)
  {
    String last = getNotificationPeriod();
    boolean isNeed = false;
    if (!period.equals(last))
    {
      isNeed = true;
      putNotificationPeriod(period);
    }
    return isNeed;
  }

  private void putNotificationPeriod(String period)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("notification_period", period);
    // commit writes synchronously, so the stored period is in place before the prize hint is
    // started.
    editor.commit();
  }

  /**
   * Does something only when the current fragment is a QuestionFragment; mCurrent must already be
   * set, which initViews does.
   */
  private void setAllAnswered(boolean isAllAnswered)
  {
    BaseFragment fragment = this.mCurrent.getFragment();
    Log.d("tag", "fragment = " + fragment);
    if ((fragment instanceof QuestionFragment))
      ((QuestionFragment)fragment).setAllAnswered(isAllAnswered);
  }

  /**
   * Sets the content view here as well as finding the views, so it must run before any
   * findViewById.
   */
  public void findViews()
  {
    setContentView(R.layout.main_layout);
    this.mBodyContainerViewId = R.id.body_content_frame;
    this.mBtnHome = ((Button)findViewById(R.id.home_bar_button));
    this.mBtnHistory = ((ImageButton)findViewById(R.id.history_tab_button));
    this.mBtnProfile = ((ImageButton)findViewById(R.id.profile_tab_button));
    this.mBtnHome.setOnClickListener(this);
    this.mBtnHistory.setOnClickListener(this);
    this.mBtnProfile.setOnClickListener(this);
  }

  public void initHeader()
  {
  }

  /**
   * Creates the three tab fragments, then shows the model for mFragmentTag, which is "main" at
   * start.
   */
  public void initViews()
  {
    initHeader();
    initFragment("main");
    initFragment("history");
    initFragment("profile");
    FragmentModel model = this.fragmentController.getFragment(this, this.mFragmentTag);
    switchBodyContent(model);
  }

  public void performHomeClick()
  {
    // performClick goes through onClick, so these helpers keep the same checks as a real tap,
    // including the login check for the profile tab.
    this.mBtnHome.performClick();
  }

  public void performProfileClick()
  {
    this.mBtnProfile.performClick();
  }

  public void onBackPressed()
  {
    // Example: a press at 10000 ms with mFirstTime 0 shows the toast and stores 10000; a press at
    // 11500 is 1500 ms later and finishes; a press at 14000 would be 4000 ms later and show the
    // toast again.
    long secondTime = System.currentTimeMillis();
    if (secondTime - this.mFirstTime > 3000L)
    {
      Toast.makeText(this, getString(R.string.toast_press_again_to_exit), 3000).show();
      this.mFirstTime = secondTime;
      return;
    }
    finish();
  }

  public void onClick(View v)
  {
    // History and profile set the selection and fall through to the shared switch below; home does
    // its own switch and returns.
    switch (v.getId())
    {
    case R.id.history_tab_button:
      this.mFragmentTag = "history";
      this.mBtnHistory.setSelected(true);
      this.mBtnProfile.setSelected(false);
      break;
    case R.id.profile_tab_button:
      // the profile tab requires a logged-in account
      if (!this.mAccountManager.isLogin())
      {
        Intent intent = new Intent("com.ralvovel.taobaokuan.action.LOGIN");
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
        return;
      }
      this.mFragmentTag = "profile";
      this.mBtnHistory.setSelected(false);
      this.mBtnProfile.setSelected(true);
      break;
    case R.id.home_bar_button:
      this.mBtnHistory.setSelected(false);
      this.mBtnProfile.setSelected(false);
      this.mFragmentTag = "main";
      // Returning home refreshes the question fragment's answered state from the current paper,
      // once it is the current tab. With no paper it counts as not answered.
      switchBodyContent(this.fragmentController.getFragment(this, this.mFragmentTag));
      Paper paper = this.mQuestionManager.getPaper(this, true);
      boolean isAllAnswered = false;
      if (paper != null)
        isAllAnswered = this.mQuestionManager.isFinished(this, paper.getId());
      setAllAnswered(isAllAnswered);
      return;
    default:
      break;
    }
    // Shared tab switch for the history and profile cases.
    FragmentModel model = this.fragmentController.getFragment(this, this.mFragmentTag);
    switchBodyContent(model);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any login with REQUEST_CODE_LOGIN re-clicks the profile tab and checks for a prize, whatever
    // the result code.
    if ((requestCode == REQUEST_CODE_LOGIN) && (this.mAccountManager.isLogin()))
    {
      this.mBtnProfile.performClick();
      checkHasPrize(false);
      return;
    }
    // When no login applies, the current paper is reloaded and the question fragment's answered
    // state is refreshed, as on a home tab click.
    Paper paper = this.mQuestionManager.getPaper(this, true);
    boolean isAllAnswered = false;
    if (paper != null)
      isAllAnswered = this.mQuestionManager.isFinished(this, paper.getId());
    setAllAnswered(isAllAnswered);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    // The managers are fetched before findViews and initViews because the click and result
    // handlers use them; the prize check runs last, once the tabs exist.
    super.onCreate(savedInstanceState);
    this.mQuestionManager = ((QuestionManager)getService("service_question"));
    this.mAccountManager = ((AccountManager)getService("service_account"));
    findViews();
    initViews();
    checkHasPrize(false);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Clears the fragment controller's models when the activity is destroyed.
    this.fragmentController.clear();
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    Log.d("tag", "onNewIntent notification = " + intent.getBooleanExtra("intent_notification", false));
    // Only an intent flagged as coming from a notification forces the prize hint, even for a
    // period that was already shown.
    if (intent.getBooleanExtra("intent_notification", false))
      checkHasPrize(true);
  }

  /**
   * Leaves the image loader options builder unchanged.
   */
  protected void setCustomImageLoaderOptions(DisplayImageOptions.Builder builder)
  {
  }

  /**
   * Does nothing when the requested model equals mCurrent; otherwise it hides the old fragment,
   * adds the new one under its title tag if the manager has no fragment with that tag or calls its
   * show method if it does, then commits the change and records the model as current.
   */
  public void switchBodyContent(FragmentModel fragment)
  {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    BaseFragment baseFragment = fragment.getFragment();
    if ((this.mCurrent == null) || (!this.mCurrent.equals(fragment)))
    {
      if (this.mCurrent != null)
        transaction.hide(this.mCurrent.getFragment());
      String tag = fragment.getTitle();
      if (manager.findFragmentByTag(tag) == null)
      {
        if (baseFragment.getImageLoader() == null)
          baseFragment.setImageLoader(this.imageLoader);
        transaction.add(this.mBodyContainerViewId, baseFragment, tag);
      }
      else
      {
        baseFragment.show(this);
      }
      transaction.show(baseFragment);
      transaction.commit();
      this.mCurrent = fragment;
    }
  }
}
