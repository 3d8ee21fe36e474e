/*
 * Screen with two fields for the old and new password, whose header finish button runs
 * changePassword. Empty input is rejected with a toast. Otherwise AccountManager, got from the
 * service_account service in onCreate, resets the password for the current account's user id. On
 * success afterChangePassword gets the new password, a toast confirms and the screen closes; on
 * failure the screen stays open with a toast.
 */
package com.ralvovel.taobaokuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.util.AccountManager;

/**
 * Changes the password of the current account: the header's finish sends the old and the new one
 * to the server, which answers a wrong old password with 400; on success the new one is saved.
 */
public class EditPasswordActivity extends GlobalActivity {
    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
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
            changePassword();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held for changePassword and its callbacks.
        mAccountManager = (AccountManager) getService("service_account");
        setTitleAndContentView(R.layout.edit_password_layout);
    }

    @Override
    protected void findViews() {
        mEdtOldPassword = (EditText) findViewById(R.id.edit_password_old_edit_text);
        mEdtNewPassword = (EditText) findViewById(R.id.edit_password_new_edit_text);
    }

    @Override
    protected void initHeader() {
        setTitle(R.string.header_edit_password);
        setLeftText(R.string.back);
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
        setRightText(R.string.finish);
        setLeftClickListener(mLeftClickListener);
        setRightClickListener(mRightClickListener);
    }

    @Override
    protected void initViews() {
    }

    private void changePassword() {
        // Neither field is trimmed, so spaces count as input and are sent as typed.
        String oldPassword = mEdtOldPassword.getText().toString();
        // final so the success callback can pass it on.
        final String newPassword = mEdtNewPassword.getText().toString();
        // Checks run in order, so with both fields empty only the old-password hint shows.
        if (oldPassword.equals("")) {
            SystemUtil.showToast(this, getString(R.string.edit_password_please_input_old));
            return;
        }
        if (newPassword.equals("")) {
            SystemUtil.showToast(this, getString(R.string.edit_password_please_input_new));
            return;
        }
        // The user id of the current account decides whose password changes.
        String userId = mAccountManager.getCurrentAccount().getUserId();
        mAccountManager.resetPassword(this, userId, oldPassword, newPassword, new ActivityHttpCallback() {

            @Override
            public void onSuccess(int status, String result) {
                // Runs before finish and only after the server accepts the change, so a failure
                // leaves the saved password as it was.
                mAccountManager.afterChangePassword(getApplicationContext(), newPassword);
                SystemUtil.showToast(getApplicationContext(), getString(R.string.success_hint_reset_password_success));
                finish();
            }

            @Override
            public void onFailure(int status, String result) {
                // Only status 400 gets the wrong-old-password message; any other status gets the
                // generic request error.
                SystemUtil.showToast(EditPasswordActivity.this, getString(status == 400
                        ? R.string.error_hint_old_password_error : R.string.error_hint_request));
            }
        });
    }
}
