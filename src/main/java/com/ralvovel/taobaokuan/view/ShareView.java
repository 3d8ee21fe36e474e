/*
 * Bottom-sheet content with buttons for several share targets, a copy-link button and a cancel
 * button. It shares either a product or a score/rank/bonus triple. The product wins whenever one
 * has been set. Clicks map each button to a platform name, and share routes the name: one-key
 * share, WeChat targets, or an activity started with the SHARE action. The popup stored by
 * setParent is then dismissed. The first three icons show bound or unbound art according to
 * PlatformManager authorization, and notifyDataSetChanged refreshes them.
 */
package com.ralvovel.taobaokuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.GlobalFragmentActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.util.PlatformManager;
import com.ralvovel.taobaokuan.util.ShareBuilder;

public class ShareView extends LinearLayout implements View.OnClickListener {

	public static final int DEFAULT_NUM_COLUMN = 4;
	private TextView mTxvOneKey;
	private TextView mTxvSina;
	private TextView mTxvTencent;
	private TextView mTxvRenren;

	private PopupWindow mParent;
	private TextView mTxvQQ;
	private TextView mTxvCopyUrl;
	private TextView mTxvWechat;
	private TextView mTxvTimeline;
	private Button mBtnCancel;

	private PlatformManager mPlatformManager;
	private Product mProduct;
	private Context mContext;

	/**
	 * Score data used only when no product is set, filled by setScore.
	 */
	private int mScore;
	private int mRank;
	private int mBonus;

	/**
	 * @param context
	 */
	public ShareView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setCopyUrl(boolean isCopyUrl) {
		if (isCopyUrl) {
			mTxvCopyUrl.setVisibility(View.VISIBLE);
		} else {
			mTxvCopyUrl.setVisibility(View.INVISIBLE);
		}
	}

	public void setParent(PopupWindow parent) {
		this.mParent = parent;
	}

	/**
	 * Argument order is bonus, score, rank, which differs from the field order, so callers must
	 * match it.
	 */
	public void setScore(int bonus, int score, int rank) {
		this.mScore = score;
		this.mRank = rank;
		this.mBonus = bonus;
	}

	private void initView(Context context) {
		this.mContext = context;
		// The platform manager comes from whichever of the two app activity types hosts the view.
		// The context must be one of them, because initPlatformState uses the manager immediately.
		if (context instanceof GlobalActivity) {
			mPlatformManager = (PlatformManager) ((GlobalActivity) context)
					.getService("service_platform");
		} else if (context instanceof GlobalFragmentActivity) {
			mPlatformManager = (PlatformManager) ((GlobalFragmentActivity) context)
					.getService("service_platform");
		}

		mContext = context;
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.share_third_platform_layout, null);

		// create share button
		mTxvSina = (TextView) view.findViewById(R.id.share_sina_btn);
		mTxvTencent = (TextView) view.findViewById(R.id.share_tencent_btn);
		mTxvRenren = (TextView) view.findViewById(R.id.share_renren_btn);
		mTxvQQ = (TextView) view.findViewById(R.id.share_qq_btn);
		mTxvCopyUrl = (TextView) view.findViewById(R.id.copy_url_btn);
		mTxvOneKey = (TextView) view.findViewById(R.id.share_one_key_btn);
		mTxvWechat = (TextView) view.findViewById(R.id.share_wechat_btn);
		mTxvTimeline = (TextView) view.findViewById(R.id.share_wechat_timeline_btn);
		mBtnCancel = (Button) view.findViewById(R.id.share_cancel_btn);

		mTxvSina.setOnClickListener(this);
		mTxvTencent.setOnClickListener(this);
		mTxvRenren.setOnClickListener(this);
		mTxvQQ.setOnClickListener(this);
		mTxvCopyUrl.setOnClickListener(this);
		mTxvOneKey.setOnClickListener(this);
		mTxvWechat.setOnClickListener(this);
		mTxvTimeline.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		addView(view);
		initPlatformState();
	}

	private void initPlatformState() {
		// Indexes 0 to 2 both name the platform and select entries in ShareBuilder's icon arrays,
		// so the two orders must stay aligned.
		initPlatformState(0, getPlatformName(0), mTxvSina);
		initPlatformState(1, getPlatformName(1), mTxvTencent);
		initPlatformState(2, getPlatformName(2), mTxvRenren);
	}

	public void setProduct(Product product) {
		this.mProduct = product;
	}

	public void notifyDataSetChanged() {
		initPlatformState();
	}

	/**
	 * Picks the bound or unbound icon at index i depending on whether the platform's authorization
	 * is valid. setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds
	 * variant, uses the bounds already on the drawable.
	 */
	private void initPlatformState(int i, String platformName, TextView host) {

		Drawable topDrawable;

		if (mPlatformManager.isAuthValid(mContext, platformName)) {
			topDrawable = mContext.getResources().getDrawable(
					ShareBuilder.ICON_BIND_RES[i]);
		} else {
			topDrawable = mContext.getResources().getDrawable(
					ShareBuilder.ICON_UNBIND_RES[i]);
		}

		topDrawable.setBounds(0, // left
				0, // top
				topDrawable.getMinimumWidth(), // right
				topDrawable.getMinimumHeight()); // bottom
		host.setCompoundDrawables(null, topDrawable, null, null);

	}

	private void share(String platformName) {
		// if you are here for product, call shareProduct, or call
		// shareMyScore
		if (mProduct != null) {
			shareProduct(platformName);
		} else {
			shareMyScore(platformName);
		}
		// Dismisses after every share attempt, including a one-key attempt that only shows a
		// toast.
		if (mParent != null) {
			mParent.dismiss();
		}
	}

	private void shareMyScore(String platformName) {
		// An empty name after trimming means one-key share. onClick passes a single space for that
		// button, and it is trimmed to empty here.
		platformName = platformName.trim();
		if (platformName.equals("")) {
			mPlatformManager.oneKeyShare(mContext, mBonus, mRank, mScore);
		} else {
			mPlatformManager.share(mContext, platformName, mBonus, mRank,
					mScore);
		}
	}

	private String getPlatformName(int key) {
		switch (key) {
		case 0:
			return "sina";

		case 1:
			return "qq";
		case 2:
			return "renren";
		default:
			return "";
		}
	}

	/**
	 * True when at least one of the three platforms has a valid authorization; for example, only
	 * renren bound gives count 1 and true.
	 */
	private boolean checkCanShare() {
		int count = 0;
		for (int i = 0; i < 3; i++) {
			String platformName = getPlatformName(i);
			if (mPlatformManager.isAuthValid(mContext, platformName)) {
				count++;
			}
		}
		if (count == 0) {
			return false;
		}
		return true;
	}

	private void shareProduct(String platformName) {
		platformName = platformName.trim();
		if (platformName.equals("")) {
			if (!checkCanShare()) {
				SystemUtil.showToast(mContext,
						mContext.getString(R.string.toast_can_not_one_key_share));
			} else {
				mPlatformManager.oneKeyShare(mContext, mProduct);
			}
		} else if(platformName.equals("wechat") || platformName.equals("wechat_timeline")){
			// WeChat targets go straight to the manager, with an empty string and null as the
			// extra arguments.
			mPlatformManager.share(mContext, platformName,"",mProduct,null);
		} else {
			// Other names, such as qzone or sina, start whatever activity handles this action,
			// passing the name and product as extras.
			Intent intent = new Intent(
					"com.ralvovel.taobaokuan.action.SHARE");
			intent.putExtra("intent_platform_name", platformName);
			intent.putExtra("intent_product", mProduct);
			((Activity) mContext).startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays empty for copy, cancel and unknown ids, so the check at the end starts no share
		// for them.
		String platformName = "";

		switch (v.getId()) {
		case R.id.share_sina_btn:
			platformName = getPlatformName(0);
			break;
		case R.id.share_tencent_btn:
			platformName = getPlatformName(1);
			break;
		case R.id.share_renren_btn:
			platformName = getPlatformName(2);
			break;
		case R.id.share_one_key_btn:
			// A space rather than empty, so the final check still calls share; the share methods
			// trim it back to empty.
			platformName = " ";
			break;
		case R.id.share_qq_btn:
			// The QQ button shares under qzone, while icon index 1 checks authorization under qq.
			platformName = "qzone";
			break;
		case R.id.share_wechat_btn:
			platformName = "wechat";
			break;
		case R.id.share_wechat_timeline_btn:
			platformName = "wechat_timeline";
			break;
		case R.id.copy_url_btn:
			copyUrl();
			break;
		case R.id.share_cancel_btn:
			// Relies on mParent having been set by the popup's show methods.
			mParent.dismiss();
			break;
		default:
			;
			break;
		}
		if (!platformName.equals("")) {
			share(platformName);
		}
	}

	@SuppressWarnings("deprecation")
	private void copyUrlBeforeHoneycomb() {
		// android 3.0 以下
		android.text.ClipboardManager copy = (android.text.ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Reads the URL from mProduct, so a product must be set before the copy button is used.
		copy.setText(mProduct.getUrl());
	}

	@SuppressLint("NewApi")
	private void copyUrl() {
		// HONEYCOMB is API 11; older versions only offer the text-based
		// android.text.ClipboardManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			copyUrlBeforeHoneycomb();
		} else {
			// 得到剪贴板管理器
			android.content.ClipboardManager copy = (android.content.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);

			// The label "url" only describes the clip; the copied text is the product URL.
			ClipData clip = ClipData.newPlainText("url", mProduct.getUrl());
			copy.setPrimaryClip(clip);
		}
		SystemUtil.showToast(mContext,
				mContext.getString(R.string.toast_copy_url_successfully));
		// Copying closes the popup just as a share does.
		mParent.dismiss();
	}
}
