/*
 * Lets a user sign in with email and password or through a third-party login view, and offers
 * registration and a password-reset dialog. One TextWatcher on both fields copies their text into
 * mEmail and mPassword, enables the login button only while both are non-empty, and shows or hides
 * the email field's clear icon. Pressing login checks the network and the email format before
 * passing the credentials to the AccountManager. On success the parsed account is handed to
 * afterRegisterOrLogin and the screen closes. Errors from both the direct login and the
 * third-party login go through handleError, which turns the HTTP status and the JSON error code
 * into a toast.
 */
package com.ralvovel.taobaokuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends GlobalActivity
  implements View.OnClickListener
{
  private static final CommonLog log = LogFactory.createLog();
  private AccountManager mAccountManager;
  private Button mBtnLogin;
  /**
   * mEmail and mPassword change only in findInputValue, so they hold the field contents as of the
   * last text change; checkCanLogin and doLogin read these copies, not the fields.
   */
  private String mEmail = "";
  private DrawableEditText mEdtEmail;
  private EditText mEdtPassword;
  private String mPassword = "";
  private TextView mTxvForgetPsw;
  private View.OnClickListener mLeftClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      LoginActivity.this.finish();
    }
  };
  /**
   * Tapping the email field's right drawable empties the field; that text change runs the watcher
   * again, which removes the icon while the email field has focus.
   */
  private DrawableEditText.OnDrawableClickListener mOnDrawableClickListener = new DrawableEditText.OnDrawableClickListener()
  {
    public void onClick(EditText edit, View v)
    {
      edit.setText("");
    }
  };
  /**
   * A third-party login that succeeds closes this screen; its errors are shown through the same
   * handleError as a direct login.
   */
  private ThirdLoginView.OnThirdLoginListener mOnThirdLoginListener = new ThirdLoginView.OnThirdLoginListener()
  {
    public void onAfterLogin(Account account)
    {
      LoginActivity.this.finish();
    }

    public void onError(int errorCode, String result)
    {
      LoginActivity.this.handleError(errorCode, result);
    }
  };
  private ThirdLoginView mThirdLoginView;
  /**
   * The intent_source extra tells the registration screen that it was opened from login.
   */
  private View.OnClickListener mRightClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      Intent intent = new Intent("com.ralvovel.taobaokuan.action.REGISTER");
      intent.putExtra("intent_source", "com.ralvovel.taobaokuan.action.LOGIN");
      // REQUEST_CODE_REGISTER: close this screen when registration succeeds
      LoginActivity.this.startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }
  };
  /**
   * The same watcher is attached to both the email field and the password field.
   */
  private TextWatcher watcher = new TextWatcher()
  {
    public void afterTextChanged(Editable s)
    {
      LoginActivity.this.findInputValue();
      LoginActivity.this.checkCanLogin();
      // The clear icon is updated only while the email field has focus, so typing a password
      // leaves it as it is; a drawable id of 0 removes the icon.
      if (LoginActivity.this.mEdtEmail.hasFocus())
      {
        if (LoginActivity.this.mEmail.equals(""))
        {
          LoginActivity.this.mEdtEmail.setDrawableRight(0);
          return;
        }
        LoginActivity.this.mEdtEmail.setDrawableRight(R.drawable.icon_delete);
        return;
      }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  };

  /**
   * Keeps the login button's enabled state equal to the returned value: true only when both copied
   * values are non-empty.
   */
  private boolean checkCanLogin()
  {
    if ((!this.mEmail.equals("")) && (!this.mPassword.equals("")))
    {
      this.mBtnLogin.setEnabled(true);
      return true;
    }
    this.mBtnLogin.setEnabled(false);
    return false;
  }

  private boolean checkEmailValid(String email)
  {
    return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(email).matches();
  }

  /**
   * Only the email format is checked here; the password needs to be non-empty only, and
   * checkCanLogin already enforces that through the button.
   */
  private boolean checkInputEasy()
  {
    if (!checkEmailValid(this.mEmail))
    {
      SystemUtil.showToast(this, getResources().getString(R.string.error_hint_email_format_not_correct));
      return false;
    }
    return true;
  }

  /**
   * The network is checked before the format, so no request is sent while offline; each failed
   * check shows a toast and returns without a callback.
   */
  private void doLogin()
  {
    if (!SystemUtil.isNetworkAvailable(this))
    {
      SystemUtil.showToast(this, getResources().getString(R.string.system_hint_no_net_work));
      return;
    }
    if (!checkInputEasy())
      return;
    this.mAccountManager.login(this, this.mEmail, this.mPassword, new ActivityHttpCallback()
    {
      public void onFailure(int status, String result)
      {
        LoginActivity.this.handleError(status, result);
      }

      public void onSuccess(int status, String result)
      {
        Account account = JsonParser.parseAccount(result);
        // The password the user typed is set on the parsed account before the account goes to
        // afterRegisterOrLogin.
        account.setPassword(LoginActivity.this.mPassword);
        LoginActivity.log.d("id = " + account.getUserId() + "email = " + account.getEmail());
        LoginActivity.this.mAccountManager.afterRegisterOrLogin(LoginActivity.this.getApplicationContext(), account);
        LoginActivity.this.finish();
      }
    });
  }

  /**
   * Reads both fields on every change to either one, so each copy stays current whichever field
   * was edited.
   */
  private void findInputValue()
  {
    this.mEmail = this.mEdtEmail.getText().toString();
    this.mPassword = this.mEdtPassword.getText().toString();
  }

  /**
   * message starts empty; 401 selects the wrong-credentials text, 403 opens the register-hint
   * screen and closes this one, and other codes leave it empty unless the 400 branch below fills
   * it.
   */
  private void handleError(int code, String result)
  {
    String message = "";
    switch (code)
    {
    case 401:
      message = getString(R.string.error_hint_incorrect_username_or_password);
      break;
    case 403:
      Intent intent = new Intent("com.ralvovel.taobaokuan.action.REGISTERHINT");
      startActivityForResult(intent, 0);
      finish();
      break;
    default:
      break;
    }
    // a 400 response carries an error code in its JSON body
    if (code == 400)
    {
      try
      {
        JSONObject json = new JSONObject(result);
        // optInt gives 0 when error_code is missing, which falls to default; for example
        // {"error_code":2,"error_message":"X"} shows X, and a body that is not valid JSON leaves
        // message empty.
        switch (json.optInt("error_code"))
        {
        case 1:
          message = getString(R.string.error_hint_400_param_is_missing);
          break;
        case 2:
          message = json.optString("error_message");
          break;
        default:
          break;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    SystemUtil.showToast(getApplicationContext(), message);
  }

  @Override
  protected void initHeader()
  {
    setTitle(R.string.login_text);
    setLeftText(R.string.back);
    setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
    // The register button is shown only when this screen was not opened from registration, so
    // login and registration cannot open each other again and again.
    String source = getIntent().getStringExtra("intent_source");
    if ((source == null) || (!source.equals("com.ralvovel.taobaokuan.action.REGISTER")))
      setRightText(R.string.register_text);
    setLeftClickListener(this.mLeftClickListener);
    setRightClickListener(this.mRightClickListener);
  }

  @Override
  protected void initViews()
  {
    this.mEdtEmail.setText("");
  }

  /**
   * A 400 failure means the server did not accept the email; every other failure status gets the
   * generic send-failure text.
   */
  private void resetPassword(String email)
  {
    this.mAccountManager.forgetPassword(this, email, new ActivityHttpCallback()
    {
      public void onFailure(int status, String result)
      {
        if (status == 400)
        {
          SystemUtil.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.error_hint_forget_psw_email_is_not_correct));
          return;
        }
        SystemUtil.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.error_hint_forget_psw_send_email_failure));
      }

      public void onSuccess(int status, String result)
      {
        SystemUtil.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.success_hint_reset_passwrod_email_has_sent));
      }
    });
  }

  private void showForgetPswDialog()
  {
    View view = LayoutInflater.from(this).inflate(R.layout.forget_password_layout, null);
    final EditText edit = (EditText)view.findViewById(R.id.forget_psw_email_edit_text);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(null);
    builder.setTitle(getString(R.string.dialog_title_forget_password));
    builder.setView(view);
    // This handler does nothing, because it is replaced after show().
    builder.setPositiveButton(R.string.dialog_button_reset_password, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    final AlertDialog dialog = builder.create();
    // getButton returns the dialog's button only after the dialog is shown, so the handler below
    // must be installed after this call.
    dialog.show();
    // replace the positive button handler so the dialog stays open on invalid input
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        String email = edit.getText().toString();
        // The empty check comes before the format check so that an empty field gets its own prompt
        // rather than the format error.
        if (email.equals(""))
        {
          SystemUtil.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.dialog_message_please_input_email));
          return;
        }
        if (!LoginActivity.this.checkEmailValid(email))
        {
          SystemUtil.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.error_hint_email_format_not_correct));
          return;
        }
        LoginActivity.this.resetPassword(email);
        // The dialog closes only after the reset request has been sent; both invalid cases return
        // early and keep it open.
        dialog.dismiss();
      }
    });
  }

  @Override
  protected void findViews()
  {
    this.mEdtEmail = ((DrawableEditText)findViewById(R.id.login_email_edit_text));
    this.mEdtPassword = ((EditText)findViewById(R.id.login_password_edit_text));
    // Sets the email input type, which gives the field an email-address keyboard.
    this.mEdtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    this.mEdtEmail.setHint(getString(R.string.login_email_hint_text));
    this.mEdtEmail.setOnDrawableClickListener(this.mOnDrawableClickListener);
    // Both fields share the watcher, so editing either one recomputes the button state.
    this.mEdtEmail.addTextChangedListener(this.watcher);
    this.mEdtPassword.addTextChangedListener(this.watcher);
    this.mTxvForgetPsw = ((TextView)findViewById(R.id.login_forget_password_text_view));
    this.mTxvForgetPsw.setOnClickListener(this);
    this.mBtnLogin = ((Button)findViewById(R.id.login_button));
    this.mBtnLogin.setOnClickListener(this);
    this.mThirdLoginView = ((ThirdLoginView)findViewById(R.id.third_login_view));
    this.mThirdLoginView.setOnThirdLoginListener(this.mOnThirdLoginListener);
  }

  /**
   * Dispatches clicks from the forget-password text and the login button, which both use this
   * activity as their listener.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.login_forget_password_text_view:
      showForgetPswDialog();
      return;
    case R.id.login_button:
      doLogin();
      return;
    default:
      return;
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The screen closes only after a registration that succeeded.
    if ((requestCode == REQUEST_CODE_REGISTER) && (resultCode == RESULT_OK))
      finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitleAndContentView(R.layout.login_layout);
    // mAccountManager is fetched here, so the login and reset handlers depend on onCreate having
    // run.
    this.mAccountManager = ((AccountManager)getService("service_account"));
  }

  protected void onPause()
  {
    super.onPause();
    // The analytics onPause here pairs with the onResume call in onResume.
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
