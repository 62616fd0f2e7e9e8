/*
 * Shows short toast messages through the application context. One shared toast is kept so that
 * each new message cancels the one still on screen instead of waiting behind it.
 */
package com.talsalio.airconditioners.common.utils;

import android.widget.Toast;

import com.talsalio.airconditioners.common.application.CustomApplication;

/**
 * @ClassName:ToastUtils
 * @Description:Toast工具类
 */
public class ToastUtils {
    /**
     * Null until the first message, then always the toast shown last.
     */
    private static Toast toast;

    /**
     * Toast显示消息
     * @param msg 需要显示的信息
     */
    public static void showMessage(String msg) {
        if (toast == null) {
            toast = Toast.makeText(CustomApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            //已有Toast时先取消,重新生成一个Toast得到最新的信息
            toast.cancel();
            toast = Toast.makeText(CustomApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
