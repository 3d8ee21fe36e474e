/*
 * Persists one platform's name, token and expiry time in a named SharedPreferences file and reads
 * them back into a new Platform. keepPlatform writes, readPlatform restores, and clear empties the
 * file. The same preferencesName must be passed to all three for them to see the same data.
 */
package com.android.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformKeeper {
    /**
     * 缓存平台信息
     * @param context
     */
    public static void keepPlatform(Context context, String preferencesName, Platform platform){
        SharedPreferences pref = context.getSharedPreferences(preferencesName,
                Context.MODE_APPEND);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("platform_name", platform.getPlatformName());
        edit.putString("platform_token", platform.getToken());
        edit.putLong("platform_expires_time", platform.getExpiresTime());
        // commit writes synchronously; its boolean result is not checked here.
        edit.commit();
    }

    /**
     * 清除授权信息
     * @param context
     * @param preferencesName
     */
    public static void clear(Context context, String preferencesName){
        SharedPreferences pref = context.getSharedPreferences(preferencesName,
                Context.MODE_APPEND);
        SharedPreferences.Editor edit = pref.edit();
        // Removes every key in the file, not only the three platform keys.
        edit.clear();
        edit.commit();
    }

    /**
     * 读取平台信息
     * @param context
     * @param preferencesName
     * @return
     */
    public static Platform readPlatform(Context context, String preferencesName){
        Platform platform = new Platform(context);
        SharedPreferences pref = context.getSharedPreferences(preferencesName,
                Context.MODE_APPEND);
        // Missing entries read as empty name, empty token and expiry 0, so a never-written file
        // yields a Platform holding those defaults.
        platform.setPlatformName(pref.getString("platform_name", ""));
        platform.setToken(pref.getString("platform_token", ""));
        platform.setExpiresTime(pref.getLong("platform_expires_time", 0));
        return  platform;
    }
}
