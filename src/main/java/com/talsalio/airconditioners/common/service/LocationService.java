/*
 * Delivers location fixes through the BDLocation listener interface, but gets them from the
 * platform LocationManager and fills in city and street with Geocoder. start hands out the newest
 * cached fix at once. If there is no cached fix, or scanSpan is positive, it also registers
 * updateListener on each enabled provider. Both paths go through deliver, which geocodes on a new
 * thread and posts the result to the main thread, dropping it if stop has run in the meantime.
 * Listeners are kept in a list without duplicates, and coordinates are passed on exactly as the
 * device reports them.
 */
package com.talsalio.airconditioners.common.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位服务：对外是百度定位客户端的用法（选项、监听、start/stop），
 * 实际用 Android 的 LocationManager 取位置、Geocoder 反查城市和街道，再以 BDLocation 交给监听者（主线程）。
 * 坐标是设备给出的经纬度，没有转换成百度坐标。
 */
public class LocationService {
    /**
     * getLastKnownLocation picks among these providers by fix time, not by their order here.
     */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private Context context;
    private LocationManager locationManager;
    private LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * start sets this flag and stop clears it. deliver checks it on the main thread, so results
     * that finish geocoding after stop are dropped.
     */
    private boolean started = false;

    /**
     * 没有已知位置（或要求连续定位）时用来等新位置
     */
    private LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // With scanSpan 0 or less (the default), the first new fix from any provider removes
            // the listener from every provider, which gives a single lookup. A positive span keeps
            // updates running.
            if (option.getScanSpan() <= 0) {
                locationManager.removeUpdates(this);
            }
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public LocationService(Context context) {
        // Holding the application context keeps this long-lived object from keeping an activity
        // alive.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        option = getDefaultLocationClientOption();
    }

    /**
     * 默认选项：省电模式、bd09ll、只定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(0);
        return mOption;
    }

    /**
     * A null option is refused and the previous option is kept. updateListener reads the current
     * option on every fix.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        this.option = option;
        return true;
    }

    /**
     * 同一个监听只登记一次
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 开始定位：有已知位置就先交出去；没有已知位置或 scanSpan > 0 时再等新位置
     */
    public void start() {
        started = true;
        Location last = getLastKnownLocation();
        if (last != null) {
            deliver(last);
        }
        // For example, scanSpan 0 with a cached fix delivers once and registers nothing. scanSpan
        // 5000 delivers the cached fix and also asks each enabled provider for updates at least
        // 5000 ms apart.
        if (last == null || option.getScanSpan() > 0) {
            for (String provider : PROVIDERS) {
                try {
                    if (locationManager.isProviderEnabled(provider)) {
                        // A negative span becomes 0 for the minimum time, and a minimum distance
                        // of 0 accepts any movement. Callbacks arrive on the main looper.
                        locationManager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0,
                                updateListener, Looper.getMainLooper());
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // 没有定位权限或没有这个 provider
                }
            }
        }
    }

    /**
     * 各 provider 里最新的已知位置，没有则为 null
     */
    public Location getLastKnownLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest fix by time wins. For example, a GPS fix at time 1000 loses to a
                // network fix at time 2000.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有定位权限或没有这个 provider
            }
        }
        return last;
    }

    public void stop() {
        started = false;
        // This removes the listener from every provider it was registered on. Deliveries already
        // queued are dropped by the started check.
        locationManager.removeUpdates(updateListener);
    }

    /**
     * 在后台线程反查地址，然后在主线程交给所有监听者（已 stop 则不交）
     */
    private void deliver(final Location location) {
        // Geocoder lookups block, so each fix is converted on its own new thread, away from the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation bdLocation = toBDLocation(location);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        // The loop runs over a copy, so a listener that registers or unregisters
                        // during its callback does not cause a ConcurrentModificationException.
                        for (BDLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(bdLocation);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        com.baidu.location.Address bdAddress = new com.baidu.location.Address();
        try {
            Geocoder geocoder = new Geocoder(context, Locale.CHINA);
            // Asks for at most one address, and the list may come back empty when nothing is known
            // for the point.
            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                // Uses the administrative area when the locality is missing.
                bdAddress.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                bdAddress.street = address.getThoroughfare();
                // Without a thoroughfare, the first full address line is used when one exists.
                if (bdAddress.street == null && address.getMaxAddressLineIndex() >= 0) {
                    bdAddress.street = address.getAddressLine(0);
                }
            }
        } catch (Exception e) {
            // Any geocoding failure leaves city and street null, but the coordinates are still
            // delivered.
            e.printStackTrace();
        }
        bdLocation.setCity(bdAddress.city);
        bdLocation.setAddress(bdAddress);
        return bdLocation;
    }
}
