/*
 * Runs the email sign-up screen. Three input fields and an agreement checkbox share one watcher
 * and one checkbox listener, which copy the text into mEmail, mPassword and mScreenName and enable
 * the register button only when all three are filled and the box is ticked. Pressing register
 * checks the network, then the email format and the agreement, and sends the values through
 * AccountManager.register. A reply with error_code above zero, or a failed request, goes to
 * handleError; a good reply stores the parsed account with the typed password, sets RESULT_OK and
 * closes the page. Any result that comes back to onActivityResult, whether from login or from the
 * hint page, also closes this page.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.ralvovel.taobaokuan.view.ThirdLoginView;
import com.ralvovel.taobaokuan.view.base.DrawableEditText;
import com.ralvovel.taobaokuan.view.base.HintTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends GlobalActivity implements View.OnClickListener{

	private final static CommonLog log = LogFactory.createLog() ;
	
	private HintTextView mTxvHint;				//输入邮箱提示alertTextView
	private DrawableEditText mEdtNickName;			//输入昵称EditText
	private DrawableEditText mEdtEmail;				//输入邮箱EditText
	private DrawableEditText mEdtPassword;			//输入密码EditText
	private CheckBox mChkAgree;					//同意协议Checkbox
	private Button mBtnRegister;					//注册Button
	private TextView mTxvAgreement;				//协议TextView
	private ThirdLoginView mThirdLoginView;		//第三方登陆
	
	private String mEmail		= "";					//用户输入的邮箱地址字符串
	private String mPassword	= "";					//用户输入的密码字符串
	private String mScreenName	= "";                 //用户输入的昵称
	
	/**
	 * Set in onCreate from the service registry and read only in the register success callback, to
	 * record the new account.
	 */
	private AccountManager mAccountManager;
	
	/**
	 * 点击密码输入框旁的睁开眼图标的OnDrawableEvent监听器
	 */
	private DrawableEditText.OnDrawableTouchListener mOnPasswordListener = new DrawableEditText.OnDrawableTouchListener() {
		@Override
		public void onTouchDown(EditText v, View drawableView,
				MotionEvent event) {
			// Shows the password as plain text only while the eye icon is held down; onTouchUp
			// masks it again on release.
			v.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		@Override
		public void onTouchUp(EditText v, View drawableView, MotionEvent event) {
			v.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	};
	
	/**
	 * 点击输入框旁的图标DrawableEvent监听器
	 */
	private DrawableEditText.OnDrawableClickListener mOnDrawableClickListener = new DrawableEditText.OnDrawableClickListener() {
		@Override
		public void onClick(EditText view, View drawableView) {
			// Clears the field; the watcher then sees empty text and removes the clear icon from
			// the focused field.
			view.setText("");
		}
	};
	
	/**
	 * 第三方登陆监听器
	 * 主要是……当第三方登陆链接出错或者登陆过程中遇到错误显示错误信息
	 */
	private ThirdLoginView.OnThirdLoginListener mOnThirdLoginListener = new ThirdLoginView.OnThirdLoginListener() {
		@Override
		public void onError(int code,String errorStr) {
			// Third-party errors go through the same handleError as registration replies, so codes
			// 3 and 403 open the register hint page here too.
			handleError(code, errorStr);
		}
		//登陆成功后结束页面
		@Override
		public void onAfterLogin(Account account) {
			// Finishes without setResult, so an opener started for a result sees RESULT_CANCELED.
			finish();
		}
	};
    
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
    };
    
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens login and marks the source as register so the login screen can avoid offering
			// a link back here; REQUEST_CODE_LOGIN returns to onActivityResult, which finishes this
			// page.
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.LOGIN");
			intent.putExtra("intent_source", "com.ralvovel.taobaokuan.action.REGISTER");
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
    };
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndContentView(R.layout.register_layout);
		mAccountManager = (AccountManager) getService("service_account");
    }

    @Override
    protected void findViews(){
   	 	//--------------------------------------//
         //------找到注册页面的所有views---------//
         //--------------------------------------//
   	 	mTxvHint = (HintTextView) findViewById(R.id.register_hint_text);
    	mEdtNickName=(DrawableEditText) findViewById(R.id.register_nick_name_edit_text);
    	mEdtEmail = (DrawableEditText) findViewById(R.id.register_email_edit_text);
    	mEdtPassword = (DrawableEditText) findViewById(R.id.register_password_edit_text);
    	//设置输入框的属性
    	mEdtNickName.setOnDrawableClickListener(mOnDrawableClickListener);
    	mEdtNickName.setHint(getString(R.string.register_nick_name_hint_text));
    	mEdtEmail.setOnDrawableClickListener(mOnDrawableClickListener);
    	mEdtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    	mEdtEmail.setHint(getString(R.string.register_email_hint_text));
    	// The password field's right icon is always shown and acts as the eye toggle, unlike the
    	// email and nickname fields, whose clear icon the watcher adds or removes.
    	mEdtPassword.setAlwaysVisible(true);
    	mEdtPassword.setOnDrawableEventListener(mOnPasswordListener);
    	mEdtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	mEdtPassword.setHint(getString(R.string.register_password_hint_text));
    	mEdtPassword.setDrawableRight(R.drawable.icon_eye_selector);
    	// Starts masked; only a press on the eye icon unmasks it.
    	mEdtPassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
        
        mChkAgree = (CheckBox) findViewById(R.id.register_agree_check_box);
        mBtnRegister = (Button) findViewById(R.id.register_button);
        // Starts disabled; checkCanRegister, run on every text or checkbox change, is the only
        // code that turns it on.
        mBtnRegister.setEnabled(false);
        mTxvAgreement = (TextView) findViewById(R.id.register_user_agreement_text_view);
        mTxvAgreement.setOnClickListener(this);
        
        mBtnRegister.setOnClickListener(this);
        
        // One watcher serves all three fields, so an edit in any of them re-reads all three
        // values.
        mEdtEmail.addTextChangedListener(watcher);
        mEdtPassword.addTextChangedListener(watcher);
        mEdtNickName.addTextChangedListener(watcher);
        mChkAgree.setOnCheckedChangeListener(mOnCheckedChangeListener);
        
        mThirdLoginView = (ThirdLoginView) findViewById(R.id.third_login_view);
        mThirdLoginView.setOnThirdLoginListener(mOnThirdLoginListener);
    }
    
    @Override
    protected void initHeader() {
        setTitle(R.string.register_text);
        setLeftText(R.string.back);
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector),
				null, null, null);
        
        // A missing extra counts like any other source. Only when opened from login is the login
        // link left out, so the two pages do not chain into each other.
        String source = getIntent().getStringExtra("intent_source");
        if (source == null || !source.equals("com.ralvovel.taobaokuan.action.LOGIN")) {
            setRightText(R.string.login_text);
        }
        
        setLeftClickListener(mLeftClickListener);
        setRightClickListener(mRightClickListener);
    }

    @Override
    protected void initViews() {
    	mTxvHint.hide();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/***
		 * //点击用户协议
		 */
		case R.id.register_user_agreement_text_view:
			Intent intent = new Intent("com.ralvovel.taobaokuan.action.AGREEMENT");
			startActivity(intent);
			break;
        case R.id.register_button:
            // 点击注册按钮
            doRegister();
            break;
		default:
			break;
		}
	}
    
    /**
     * 用来更新 mEmail mPassword mScreenName三个变量
     */
    private void findInputValue() {
    	mEmail=mEdtEmail.getText().toString();
    	mPassword=mEdtPassword.getText().toString();
    	mScreenName = mEdtNickName.getText().toString();
    }
    /**
     * 用来检查email输入框输入的email地址是否合法
     * @param email
     * @return
     */
    
    private boolean checkEmailValid(String email) {
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
     
    /***
     * 简单检查用户信息是否合法
     * @return
     */
    private boolean checkInputEasy() {
    	boolean isfine=false;
    	// Email is tested before the agreement, so only the first problem is toasted and the
    	// method returns false.
    	if(checkEmailValid(mEmail)==false)
    		SystemUtil.showToast(this,getResources().getString(R.string.register_param_email_is_not_valid));
    	else if(mChkAgree.isChecked()==false)
			SystemUtil.showToast(this,getResources().getString(R.string.register_param_agree_is_not_checked));
		else
			isfine=true;
		return isfine;		
	}
    
	/***
     * 检查所有信息是否填写，以判断是否可以注册
     * @return
     */
    
    private boolean checkCanRegister(){	
		// Only emptiness is tested, so a single space counts as filled; the email format is not
		// checked until the button is pressed.
		boolean canDo=true;
		
		if(mEmail.equals(""))
			canDo=false;
		if(mScreenName.equals(""))
			canDo=false;
		if(mPassword.equals(""))
			canDo=false;
		if(mChkAgree.isChecked()==false)
			canDo=false;
		// Enabling or disabling the button is a side effect that every caller relies on; the
		// return value repeats the same state.
		if(canDo)
			mBtnRegister.setEnabled(true);
		else
			mBtnRegister.setEnabled(false);
			
		return canDo;
	}
    
    /**
	 * 注册请求
	 */
	private void doRegister() {
		// Without a network, the toast is the only effect and nothing is sent.
		if (!SystemUtil.isNetworkAvailable(this)) {
			SystemUtil.showToast(
					this,
					getResources().getString(
							R.string.system_hint_no_net_work));
		} else if (checkInputEasy()) {
			AccountManager
					.register(this, mScreenName, mEmail, mPassword,
							new ActivityHttpCallback() {
								@Override
								public void onSuccess(int code, String result) {
									try {
										JSONObject json = new JSONObject(
												result);
										// optInt gives 0 when error_code is missing, so a reply
										// without it is taken as success.
										int error = json
												.optInt("error_code");
										//检查注册返回的结果，正常返回则继续，否则handle error
										if (error > 0) {
											handleError(error, result);
										} else {
											Account account = JsonParser
													.parseAccount(result);
											// The parsed account gets the password from the field
											// before it is handed to afterRegisterOrLogin.
											account.setPassword(mPassword);
											mAccountManager
													.afterRegisterOrLogin(
														getApplicationContext(),
														account);
											SystemUtil
													.showToast(
															getApplicationContext(),
															getString(R.string.success_hint_register_success));
											
											// RESULT_OK tells the opener that registration
											// succeeded.
											setResult(RESULT_OK);
											finish();
										}
										
									} catch (JSONException e) {
										// A reply that is not valid JSON shows a generic
										// request-error toast, and the page stays open.
										e.printStackTrace();
										SystemUtil.showToast(getApplicationContext(), getString(R.string.error_hint_request));
									}
								}
								
								@Override
								public void onFailure(int statusCode,
										String content) {
									// HTTP status codes share handleError with server error codes,
									// so status 400 and 403 get their own handling there.
									handleError(statusCode, content);
								}
							});
		}
    }
    
    /**
     * Maps a code to a toast. Codes 3 and 403 open the hint page instead and leave message empty,
     * so no toast is shown. Any code not listed also shows nothing.
     */
    private void handleError(int error, String result) {
		String message = "";
    	switch(error) {
    	case 1:
    		message = getString(R.string.error_hint_user_is_exists);
    		break;
    	case 2:
    		message = getString(R.string.error_hint_email_is_exists);
    		break;
    	case 3:
    	case 403:
    		{
    			Intent intent = new Intent("com.ralvovel.taobaokuan.action.REGISTERHINT");
    			// With request code 0, onActivityResult closes this page once the hint page
    			// returns.
    			startActivityForResult(intent, 0);
    		}
    		break;
    	case 4:
    		message = getString(R.string.error_hint_screen_name_is_exists);
    		break;
    	case 5:
    		message = getString(R.string.error_hint_password_invalid);
    		break;
    	case 6:
    		message = getString(R.string.error_hint_email_format_not_correct);
    		break;
    	case 400:
    		message = getString(R.string.error_hint_400_param_is_missing);
    		// For 400, the body is parsed. If its error_code is 2, the server's error_message
    		// replaces the generic text; for example, {"error_code":2,"error_message":"x"} shows
    		// x. If error_message is absent, optString gives an empty string and no toast appears.
    		try {
    			JSONObject json = new JSONObject(result);
    			int code = json.optInt("error_code");
    			if (code == 2) {
    				message = json.optString("error_message");
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		break;
    	}
    	if (!message.equals("")) {
    		SystemUtil.showToast(getApplicationContext(), message);
    	}
    }
    
    /**
     * 以下是有关输入框输入合法性的检查
     */
	/**
	 * 复选框监听器
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// 更新按钮状态
			checkCanRegister();
		}
	};

	/**
	 * 邮箱、密码、昵称编辑框监听器
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			log.d("afterTextChanged length = " + s.length());
			// Re-reads every field, not just s, because the same watcher is attached to all three.
			findInputValue();
			checkCanRegister();
			// Only the focused field's clear icon changes, and the password field is never
			// touched, so its eye icon stays.
			if (mEdtEmail.hasFocus()) {
				if (TextUtils.isEmpty(mEmail)) {
					// 0 removes the right icon while the field is empty.
					mEdtEmail.setDrawableRight(0);
				} else {
					mEdtEmail.setDrawableRight(R.drawable.icon_delete);
				}
			}
			if (mEdtNickName.hasFocus()) {
				if (TextUtils.isEmpty(mScreenName)) {
					mEdtNickName.setDrawableRight(0);
				} else {
					mEdtNickName.setDrawableRight(R.drawable.icon_delete);
				}
			}
		}// afterTextChanged
	}; // textWatcher

    
    /**
	 * 友盟 统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Records this page as register and the activity session; onPause ends both.
		MobclickAgent.onPageStart("register");
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟 统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("register");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code and result, including a cancel, closes this page. Both the login page
		// opened from the header and the hint page opened by handleError come back here.
		super.onActivityResult(requestCode, resultCode, data);
		// 从其他页面返回后结束页面
		finish();
	}
}
