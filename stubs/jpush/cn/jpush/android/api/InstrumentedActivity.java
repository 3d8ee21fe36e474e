/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api): only the members this app calls.
 * InstrumentedActivity is the SDK's base activity; here it is a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
