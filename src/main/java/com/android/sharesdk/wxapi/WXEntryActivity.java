/*
 * An Activity subclass with no lifecycle code; its only member is an empty static main.
 */
package com.android.sharesdk.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {

    public static void main(String[] args){

    }
}
