/*
 * Reports whether a service with the given full class name appears in the system's list of running
 * services.
 */
package com.talsalio.airconditioners.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 判断某个服务是否正在运行
     *
     * @param serviceClassName 服务的完整类名
     */
    public static boolean isServiceWork(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // From API 26 this call returns only the calling app's own services, which is still enough
        // to check one of this app's services.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
