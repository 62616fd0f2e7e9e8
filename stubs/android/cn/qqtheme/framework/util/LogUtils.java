/*
 * Stand-in for AndroidPicker's LogUtils (cn.qqtheme.framework.util), which no registry serves.
 * A small replacement written from the app's callers: writes to logcat.
 */
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "AndroidPicker";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
