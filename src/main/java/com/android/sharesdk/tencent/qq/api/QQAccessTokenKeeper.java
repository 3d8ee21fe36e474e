/*
 * Stores and reads string and long values in the one SharedPreferences file named by
 * PREFERENCES_NAME, so a key written by any method here is visible to every other. Each write
 * opens an editor, puts a single value and commits before returning. Reads fall back to an empty
 * string or to the caller's default when the key is absent, and clear wipes every key in the file.
 */
package com.android.sharesdk.tencent.qq.api;

import android.content.Context;
import android.content.SharedPreferences;

public class QQAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_qq_sdk_android";

    /**
     * 保存Editor中存储的键值对
     */
    public static void writePersistent(Context context, String key, String value) {
        // Every method opens the file by this same name and mode, which is what lets reads see
        // earlier writes.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit() writes to disk on the calling thread before returning; its boolean result is
        // not checked.
        editor.commit();
    }

    /**
     * 保存Editor中存储的键值对
     */
    public static void writePersistent(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取保持的键值
     */
    public static String readPersistent(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(key, "");
    }

    /**
     * 获取保持的键值
     */
    public static Long readPersistent(Context context, String key, long defValue) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // getLong throws ClassCastException if the key holds a non-long value, for instance one
        // saved through the String overload.
        return pref.getLong(key, defValue);
    }

    /**
     * 清除所有的存储内容
     */
    public static void clear(Context context) {
        // A null context makes clear do nothing, while the other methods would throw on it.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
