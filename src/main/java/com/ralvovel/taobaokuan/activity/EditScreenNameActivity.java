/*
 * Screen with one field for a new nickname, showing the current one as a hint, whose header finish
 * button runs editScreenName. Input that is empty after trimming gets a toast; otherwise
 * AccountManager.editUserInfo sends the user id and the name. On success the same Account object
 * takes the new name and is passed to AccountHelper.login, and the activity returns RESULT_OK and
 * finishes; on failure it stays open with a toast.
 */
package com.ralvovel.taobaokuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.util.AccountHelper;
import com.ralvovel.taobaokuan.util.AccountManager;

/**
 * Edits the nickname of the current account: the header's finish sends it to the server, then the
 * account keeps it and the screen returns to the profile.
 */
public class EditScreenNameActivity extends GlobalActivity {
    private EditText mEdtScreenName;
    private AccountManager mAccountManager;

    private View.OnClickListener mLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mRightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            editScreenName();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // looked up first: initViews, run by setTitleAndContentView, reads the account
        mAccountManager = (AccountManager) getService("service_account");
        setTitleAndContentView(R.layout.edit_screen_name_layout);
    }

    @Override
    protected void findViews() {
        mEdtScreenName = (EditText) findViewById(R.id.edit_screen_name_edit_text);
    }

    @Override
    protected void initHeader() {
        setTitle(R.string.header_edit_screen_name);
        setLeftText(R.string.back);
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
        setRightText(R.string.finish);
        setLeftClickListener(mLeftClickListener);
        setRightClickListener(mRightClickListener);
    }

    @Override
    protected void initViews() {
        // Shown only as a hint, so the field starts empty and leaving it untouched counts as empty
        // input.
        mEdtScreenName.setHint(getString(R.string.edit_screen_name_old_template,
                mAccountManager.getCurrentAccount().getScreenName()));
    }

    private void editScreenName() {
        // Trimmed, so input of only spaces counts as empty and the name is sent without edge
        // spaces.
        final String screenName = mEdtScreenName.getText().toString().trim();
        if (screenName.equals("")) {
            SystemUtil.showToast(this, getString(R.string.edit_screen_name_please_input_new));
            return;
        }
        // Captured so the success callback updates this same instance; its user id is read now.
        final Account account = mAccountManager.getCurrentAccount();
        mAccountManager.editUserInfo(this, account.getUserId(), screenName, new ActivityHttpCallback() {

            @Override
            public void onSuccess(int status, String result) {
                // Local state changes only after the server accepts the name, so a failure leaves
                // the account untouched.
                account.setScreenName(screenName);
                AccountHelper.login(getApplicationContext(), account);
                SystemUtil.showToast(getApplicationContext(), getString(R.string.success_hint_reset_nickname_success));
                // RESULT_OK tells the caller the name changed; back or a failure leaves the
                // default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int status, String result) {
                SystemUtil.showToast(EditScreenNameActivity.this, getString(R.string.error_hint_reset_nickname_failure));
            }
        });
    }
}
