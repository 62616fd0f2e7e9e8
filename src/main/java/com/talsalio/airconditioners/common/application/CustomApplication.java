/*
 * Keeps a static reference to the running Application and builds shared services in onCreate:
 * Fresco is initialised and one LocationService is created for screens to use.
 */
package com.talsalio.airconditioners.common.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talsalio.airconditioners.common.service.LocationService;

/**
 * 应用的Application：保存全局实例，初始化Fresco和定位服务
 */
public class CustomApplication extends Application {
    /**
     * Null until onCreate runs; set once per process.
     */
    private static CustomApplication instance;

    // 定位服务，由需要定位的界面取用
    public LocationService locService;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        // Built with the application context so the service does not keep an activity alive.
        locService = new LocationService(getApplicationContext());
    }
}
