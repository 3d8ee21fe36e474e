/*
 * Wraps a ShareView in a full-width popup anchored to the bottom, and dims the host activity's
 * window while it is shown. Each public show overload loads the view with either score data or a
 * product. It then hands the view this popup as its parent so a share or cancel can dismiss it,
 * refreshes the platform icons and displays it. The dismiss listener sets the window alpha back to
 * fully opaque. The context must be an Activity, because both dimming and restoring cast it.
 */
package com.ralvovel.taobaokuan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralvovel.taobaokuan.bean.Product;

/**
 * @ClassName: SharePopupWindow
 * @Description: 分享窗口
 * 
 */
public class SharePopupWindow extends PopupWindow {
	private Context mContext;
	private ShareView mShareView;

	public SharePopupWindow(Context context) {
		super(context);
		this.mContext = context;
		initPopupWindow(context);
	}

	/**
	 * 初始化PopupWindow
	 * 
	 * @param context
	 */
	private void initPopupWindow(final Context context) {
		mShareView = new ShareView(context);
		setContentView(mShareView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		this.setAnimationStyle(android.R.style.Animation_InputMethod);// 设置弹出窗体动画效果
		this.setFocusable(true);// 设置弹出窗体可获得焦点
		// 实例化一个ColorDrawable颜色为透明
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setOutsideTouchable(true);// 设置弹出窗体外部可点击

		// 关闭时恢复背景亮度
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Casts the construction context, so a context that is not an Activity fails here
				// with ClassCastException.
				WindowManager.LayoutParams lp = ((Activity) context).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
	}

	public void show(int score, int rank, int bonus) {
		// Score sharing hides the copy-link button with INVISIBLE, which keeps its space in the
		// layout.
		mShareView.setCopyUrl(false);
		mShareView.setScore(bonus, score, rank);
		mShareView.setParent(this);
		mShareView.notifyDataSetChanged();
		show();
	}

	/**
	 * 
	 * @param product
	 */
	public void show(Product product) {
		mShareView.setProduct(product);
		mShareView.setParent(this);
		mShareView.notifyDataSetChanged();
		show();
	}

	private void show() {
		this.showAtLocation(mShareView, Gravity.BOTTOM, 0, 0);
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 使背景变暗
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		// Half alpha on the activity window gives the darkened backdrop, and onDismiss puts it
		// back to 1f.
		lp.alpha = 0.5f;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

}
