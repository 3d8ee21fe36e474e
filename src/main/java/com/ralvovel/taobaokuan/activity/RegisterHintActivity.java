/*
 * Shows the page that registration opens for codes 3 and 403. Its back header closes it, its login
 * button starts the login action, and its third-party login view has a listener that ignores both
 * errors and success.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.view.ThirdLoginView;

public class RegisterHintActivity extends GlobalActivity implements View.OnClickListener {
    
	private Button mBtnLogin;
    private ThirdLoginView mThirdLoginView;
    
    private ThirdLoginView.OnThirdLoginListener mOnThirdLoginListener = new ThirdLoginView.OnThirdLoginListener() {
		@Override
		public void onError(int code, String errorStr) {

		}
		@Override
		public void onAfterLogin(Account account) {
		}
	};
    
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndContentView(R.layout.register_hint_layout);
    }

    @Override
    public void findViews() {
        mBtnLogin = (Button) findViewById(R.id.login_button);
        mBtnLogin.setOnClickListener(this);
        mBtnLogin.setEnabled(true);
        mThirdLoginView = (ThirdLoginView) findViewById(R.id.third_login_view);
        mThirdLoginView.setOnThirdLoginListener(mOnThirdLoginListener);
    }

    @Override
    public void initViews() {
    	
    }

    @Override
    public void initHeader() {
        setTitle(R.string.register_text);
        setLeftText(R.string.back);
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector),
				null, null, null);
        setLeftClickListener(mLeftClickListener);
    }

    /***
	 * 点击登录
	 */
	@Override
	public void onClick(View v) {
		// Only the login button has this listener, so any click opens login with no result
		// requested, and this page stays underneath.
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.LOGIN");
		startActivity(intent);
	}
}
