/*
 * Lets the user add a short remark to a generated share message for one product and send it
 * through a named platform. onCreate reads the platform name and product from the intent, builds
 * the share text and works out how many characters are left for the remark. initViews uses that
 * count both for the counter label and as a hard input limit. Tapping finish joins the typed text
 * and the built text and hands them to PlatformManager with a listener. The listener posts a
 * success or failure message to a Handler, which closes the loading dialog, shows a toast and
 * finishes the activity.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.util.PlatformManager;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.base.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享Activity
 */

public class ShareActivity extends GlobalActivity {

	/**
	 * Message codes that mOnShareListener posts to handler; only SHARE_SUCCESS gives the success
	 * toast.
	 */
	private static final int SHARE_SUCCESS = 0;

	private static final int SHARE_FAILURE = 1;

	private Context mContext;

	private EditText mEdtShare;

	private TextView mTxvCounter;

	private RoundAngleImageView mImgProduct;

	private PlatformManager mPlatformManager;

	private String mPlatformName;

	private Product mProduct;

	/**
	 * Characters left for the user's remark, DEFAULT_TOTAL_CHAR_NUM minus the built share text
	 * length; for example, a 60-character share text leaves 80.
	 */
	private int mCounter;

	private static final int DEFAULT_TOTAL_CHAR_NUM = 140;

	private String mShareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		mPlatformName = intent.getStringExtra("intent_platform_name");
		mProduct = (Product) intent.getSerializableExtra("intent_product");
		// mCounter depends on mShareContent, so the content is built first; both are set before
		// setTitleAndContentView, and initViews reads mCounter and mProduct.
		mShareContent = buildShareContent(mProduct);
		mCounter = DEFAULT_TOTAL_CHAR_NUM - mShareContent.length();
		mPlatformManager = (PlatformManager) getService("service_platform");
		setTitleAndContentView(R.layout.share_layout);
	}

	@Override
	protected void findViews() {
		mEdtShare = (EditText) findViewById(R.id.share_edit_text);
		mImgProduct = (RoundAngleImageView) findViewById(R.id.share_image_view);
		mTxvCounter = (TextView) findViewById(R.id.share_edit_text_counter_text_view);
		mEdtShare.addTextChangedListener(watcher);
	}

	@Override
	protected void initHeader() {
		setTitle(getString(R.string.header_share));
		setLeftText(getString(R.string.cancel));
		setRightText(getString(R.string.finish));
		setLeftClickListener(mLeftClickListener);
		setRightClickListener(mRightClickListener);
	}

	@Override
	protected void initViews() {
		mTxvCounter.setText(String.valueOf(mCounter));
		// The LengthFilter stops the edit text from accepting more than mCounter characters, so
		// the remark plus the generated text stays within 140.
		InputFilter[] filters = { new InputFilter.LengthFilter(mCounter) };
		mEdtShare.setFilters(filters);
		ImageLoader imageLoader = ImageLoader.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored width, or 0 when none has been saved, goes to Utils.getPicUrlWithSuffix with
		// the first product image, so getImages() needs at least one element.
		int imageWidth = prefs.getInt("ralvovel_image_width", 0);
		imageLoader.displayImage(Utils.getPicUrlWithSuffix(mProduct
				.getImages()[0], imageWidth), mImgProduct);
	}

	/**
	 * 构建分享内容
	 */
	private String buildShareContent(Product product) {
		// The product id replaces the placeholder in a fixed URL template, and the resulting link
		// is formatted into the share_template string resource.
		String targetUrl = "http://share.example/baokuan/share/product/{product_id}/"
				.replace("{product_id}", product.getId());
		return getString(R.string.share_template, targetUrl);
	}

	/**
	 * 左侧按钮点击监听器
	 */
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startLoading(getString(R.string.dialog_share_message));
			// The typed text goes before the generated share text; mShareContent stays as built,
			// so a second tap shares the same message.
			String shareContent = mEdtShare.getText().toString().concat(mShareContent);
			mPlatformManager.share(mContext, mPlatformName, shareContent, mProduct,
					mOnShareListener);
		}
	};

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
			// Remaining count is the budget minus the typed length; for example, a budget of 80
			// with 5 characters typed shows 75. A negative result is shown as 0.
			int i = mCounter - s.toString().length();
			if (i < 0) {
				mTxvCounter.setText("0");
			} else {
				mTxvCounter.setText(String.valueOf(i));
			}
		}
	};

	/**
	 * The Handler is created with the activity, on the main thread, so messages from the listener
	 * are handled there whichever thread calls the listener.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			finishLoading();
			String message = "";
			switch (msg.what) {
				case SHARE_SUCCESS:
					message = getString(R.string.success_hint_share_success);
					break;
				case SHARE_FAILURE:
					message = getString(R.string.error_hint_share_failure);
					break;
			}
			SystemUtil.showToast(mContext, message);
			finish();
		}
	};

	private OnShareListener mOnShareListener = new OnShareListener() {

		@Override
		public void onError() {
			finishLoading();
			Message msg = new Message();
			msg.what = SHARE_FAILURE;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete() {
			Message msg = new Message();
			msg.what = SHARE_SUCCESS;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			// A cancelled share gets the same failure toast as an error and also finishes the
			// activity.
			Message msg = new Message();
			msg.what = SHARE_FAILURE;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Callbacks passed to PlatformManager.share; each outcome ends in handler, which closes this
	 * screen.
	 */
	public static interface OnShareListener {
		public void onComplete();

		public void onError();

		public void onCancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("share");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the loading dialog whenever the activity leaves the foreground, whatever state
		// the share is in.
		finishLoading();
		MobclickAgent.onPageEnd("share");
	}
}
