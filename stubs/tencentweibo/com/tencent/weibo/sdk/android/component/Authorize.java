/*
 * Stand-in for the Tencent Weibo SDK's web sign-in screen. The stand-in's sign-in always passes
 * (see AuthHelper), so nothing opens this screen.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;

public class Authorize extends Activity {
}
