/*
 * Shows the user's scores in a list, using a JSON string passed in the launching intent or, when
 * that is absent, one fetched from the account service. A parsed non-empty result fills the
 * adapter; an empty result shows a hint panel whose text and guess button depend on whether the
 * current paper is finished. A touch on a row's drawable opens the contacts picker. The picked
 * contact's mobile number is written into the EditText that was touched, which mGetPhoneView holds
 * from the picker launch until onActivityResult.
 */
package com.ralvovel.taobaokuan.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Score;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.util.QuestionManager;
import com.ralvovel.taobaokuan.view.MyScoreListAdapter;
import com.ralvovel.taobaokuan.view.base.DrawableEditText;
import com.umeng.analytics.MobclickAgent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MyScoreActivity extends GlobalActivity implements View.OnClickListener {
    private static final int CONTACT_PICKER_REQUEST_CODE = 1001;
    /**
     * Sentinel text from a string resource, set in onCreate. getContactPhone returns it when no
     * mobile number is found, and onActivityResult compares against it to choose between a toast
     * and filling the field.
     */
    public static String NO_NUMBER;
    private LinearLayout mNoScoreLayout;
    private TextView mTxvNoScore;
    private Button mBtnGuess;
    private ListView mListView;
    private MyScoreListAdapter mAdapter;
    private Score[] mScores;
    private EditText mGetPhoneView;
    private AccountManager mAccountManager;
    private QuestionManager mQuestionManager;
    private ActivityHttpCallback mMyScoreCallback = new ActivityHttpCallback() {
        
        @Override
        public void onSuccess(int status, String result) {
            finishLoading();
            // A null or empty reply leaves the list untouched and shows no empty-state hint.
            if (result != null && !result.equals("")) {
                showScore(result);
            }
        }
        
        @Override
        public void onFailure(int status, String result) {
            // Both callback branches end the loading state that initViews starts before the
            // request.
            finishLoading();
        }
    };
    private DrawableEditText.OnDrawableTouchListener mOnDrawableEventListener = new DrawableEditText.OnDrawableTouchListener() {
        
        @Override
        public void onTouchUp(EditText edit, View v, MotionEvent event) {
            // Remembers which row's field asked for a contact, because the picker result arrives
            // later in onActivityResult with no reference to that field.
            mGetPhoneView = edit;
            Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI); 
            startActivityForResult(intent, CONTACT_PICKER_REQUEST_CODE);
        }
        
        @Override
        public void onTouchDown(EditText edit, View v, MotionEvent event) {
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountManager = (AccountManager) getService("service_account");
        mQuestionManager = (QuestionManager) getService("service_question");
        NO_NUMBER = getString(R.string.my_score_hint_this_contact_has_no_phone_number);
        setTitleAndContentView(R.layout.my_score_layout);
    }

    @Override
    protected void findViews() {
        mListView = (ListView) findViewById(R.id.my_score_list_view);
        mNoScoreLayout = (LinearLayout) findViewById(R.id.my_score_no_score_layout);
        mTxvNoScore = (TextView) findViewById(R.id.my_score_hint_text_view);
        mBtnGuess = (Button) findViewById(R.id.my_score_guess_button);
        mBtnGuess.setOnClickListener(this);
    }

    @Override
    protected void initHeader() {
        setTitle(getString(R.string.header_my_score));
        setLeftText(getString(R.string.back));
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
        // The activity itself handles the header's left click, which lands in onClick's default
        // branch.
        setLeftClickListener(this);
    }

    @Override
    protected void initViews() {
        mAdapter = new MyScoreListAdapter(this);
        mAdapter.setOnDrawableEventListener(mOnDrawableEventListener);
        mListView.setAdapter(mAdapter);
        // A non-empty "intent_my_score" extra is shown directly, with no network request.
        String score = getIntent().getStringExtra("intent_my_score");
        if (score != null && !score.equals("")) {
            showScore(score);
        } else {
            startLoading("");
            mAccountManager.getMyScore(this, mMyScoreCallback);
        }
    }
    
    private void showScore(String score) {
        mScores = JsonParser.parseMyScore(score);
        // Both a null parse result and a zero-length array lead to the empty-state hint.
        if (mScores != null && mScores.length > 0) {
            mNoScoreLayout.setVisibility(View.GONE);
            mAdapter.setData(mScores);
            mAdapter.notifyDataSetChanged();
        } else {
            handleNoScore();
        }
    }
    
    private void handleNoScore() {
        // If the paper from getPaper is already finished, the user is told to wait for the
        // published answers and the guess button is hidden; otherwise the button is offered.
        if (mQuestionManager.isFinished(this, mQuestionManager.getPaper(this, true).getId())) {
            mNoScoreLayout.setVisibility(View.VISIBLE);
            mBtnGuess.setVisibility(View.GONE);
            mTxvNoScore.setText(getString(R.string.my_score_publish_answer_hint));
        } else {
            mNoScoreLayout.setVisibility(View.VISIBLE);
            mBtnGuess.setVisibility(View.VISIBLE);
            mTxvNoScore.setText(getString(R.string.my_score_has_no_score_hint));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.my_score_guess_button:
            Intent intent = new Intent("com.ralvovel.taobaokuan.action.GUESS");
            startActivity(intent);
            break;
        // Any click other than the guess button, which here means the header's back control,
        // closes the screen.
        default:
            finish();
            break;
        }
    }
    
    /**
     * Expects the cursor on a contact row. It returns NO_NUMBER unless HAS_PHONE_NUMBER is
     * positive and at least one phone row has type mobile.
     */
    private String getContactPhone(Cursor cursor) {
        int hasPhoneColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
        int hasPhoneNumber = cursor.getInt(hasPhoneColumn);
        String phoneResult = NO_NUMBER;
        if (hasPhoneNumber > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(Contacts._ID);
            String contactId = cursor.getString(idColumn);
            //根据联系人的ID获得此人的电话号码
            Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
            // The phones cursor is closed whether or not it has a row.
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    // 遍历所有电话号码
                    int index = phones.getColumnIndex(Phone.NUMBER);
                    int typeIndex = phones.getColumnIndex(Phone.TYPE);
                    int phoneType = phones.getInt(typeIndex);
                    String phoneNumber = phones.getString(index);
                    // Later mobile rows overwrite earlier ones, so the last mobile number is
                    // returned. With rows home "111" and mobile "222", then mobile "333", the
                    // result is "333". Non-mobile numbers are never returned.
                    if (phoneType == Phone.TYPE_MOBILE) {
                        phoneResult = phoneNumber;
                    }
                    phones.moveToNext();
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        return phoneResult;
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACT_PICKER_REQUEST_CODE) {
            if (data != null) {
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                // Positions the cursor on the picked contact's row, which getContactPhone reads
                // from.
                c.moveToFirst();
                // Dashes are stripped before use; for example "555-0100" becomes "5550100".
                String phoneNum = getContactPhone(c).replaceAll("-", "");
                c.close();
                if(phoneNum.equals(NO_NUMBER)){
                    SystemUtil.showToast(MyScoreActivity.this, phoneNum);
                }else{
                    mGetPhoneView.setText(phoneNum);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is closed by the matching onPageEnd in onPause under the
        // same "my_score" name.
        MobclickAgent.onPageStart("my_score");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("my_score");
    }
    
}
