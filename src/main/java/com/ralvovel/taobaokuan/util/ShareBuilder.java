package com.ralvovel.taobaokuan.util;

import com.ralvovel.taobaokuan.R;

/**
 * Icons and titles of the platforms that the login and share views list, in their order: Sina
 * Weibo, Tencent Weibo, Renren.
 */
public class ShareBuilder {

	public static final int[] ICON_LOGIN_RES = { R.drawable.share_icon_sinaweibo,
			R.drawable.share_icon_tcweibo, R.drawable.share_icon_renren };

	public static final int[] LOGIN_TITLE_RES = { R.string.platform_sina, R.string.platform_tecent,
			R.string.platform_renren };

	/** A platform whose authorization is valid. */
	public static final int[] ICON_BIND_RES = ICON_LOGIN_RES;

	/**
	 * Same order as the other arrays, so one index picks a platform's icon, title and greyed icon;
	 * an entry added to one must be added to all.
	 */
	public static final int[] ICON_UNBIND_RES = { R.drawable.share_icon_sinaweibo_grey,
			R.drawable.share_icon_tcweibo_grey, R.drawable.share_icon_renren_grey };
}
