/*
 * Static helpers over one private SharedPreferences file, looked up through the application
 * instance on every call. Reads fall back to 0 or an empty string when a key is absent. Writes use
 * apply, so a value is visible to the next read at once while the disk write happens in the
 * background.
 */
package com.talsalio.airconditioners.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsalio.airconditioners.common.application.CustomApplication;

/**
 * SharedPreferences工具类：应用的一个偏好文件（登录类型、Authorization、用户信息）。
 */
public class PrefersUtils {
    private static final String PREFS_NAME = "airconditioners_prefs";

    private static SharedPreferences getPrefs() {
        return CustomApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static String getString(String key) {
        // A missing key and a stored empty string read the same, which is what OkhttpUtils relies
        // on when it skips an empty Authorization.
        return getPrefs().getString(key, "");
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * 清空所有保存的数据（退出登录）
     */
    public static void clear() {
        // Removes every key, including Authorization, so requests made afterwards carry no token.
        getPrefs().edit().clear().apply();
    }
}
