/*
 * Empty class; ShareSDK names the tencent.weibo.api TencentWeibo in full to avoid clashing with
 * this one.
 */
package com.android.sharesdk;

public class TencentWeibo {
}
