/*
 * Polls the server every 60 seconds on the main thread's Handler for orders that match the
 * logged-in user type. It posts one notification for each order ID not seen since this service
 * instance was created. The polling flag stops repeated start commands from starting a second
 * loop. Once onDestroy clears it, late responses are ignored. User types 2, 3 and 4 query around
 * the device's last known position, type 5 gets its own list, and any other type skips the request
 * for that round.
 */
package com.talsalio.airconditioners.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.bussiness.splash.SplashActivity;
import com.talsalio.airconditioners.common.application.CustomApplication;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;

/**
 * 新订单提醒：每 60 秒查一次可抢的订单（勘察/打孔/安装）或司机的进行中订单，
 * 本次运行里没见过的订单各发一条通知。
 */
public class PushService extends Service {
    /**
     * The next poll runs 60 000 ms after the previous one was started, whether or not its response
     * has arrived.
     */
    private static final long POLL_INTERVAL = 60 * 1000;
    private static final String CHANNEL_ID = "new_order";

    private Handler handler;
    private boolean polling = false;
    /**
     * 本次运行已经提醒过的订单
     */
    private final Set<Integer> seenOrderIds = new HashSet<>();

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            httpGetOrderList();
            // The task posts itself again, so the loop keeps going until onDestroy removes the
            // pending callback.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times, but only the first call creates the channel and
        // starts the loop.
        if (!polling) {
            polling = true;
            // Notification channels exist only from API 26. On older versions the channel id
            // passed to the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "新订单", NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            handler = new Handler(Looper.getMainLooper());
            handler.post(pollTask);
        }
        // START_STICKY asks the system to recreate the service after it is killed. A recreated
        // instance starts with an empty seen set, so orders that are still open notify again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        polling = false;
        if (handler != null) {
            // This removes the pending next poll. A request already in flight is ignored through
            // the polling check in onSuccess.
            handler.removeCallbacks(pollTask);
        }
        super.onDestroy();
    }

    /**
     * 按用户类型查订单：2/3/4 可抢订单，5 司机进行中的订单
     */
    private void httpGetOrderList() {
        int type = PrefersUtils.getInt("login_usertype");
        String url;
        FormBody formBody;
        if (type == 2 || type == 3 || type == 4) {
            // 和抢单列表一样按设备位置查 5 公里内的订单
            Location last = ((CustomApplication) getApplication()).locService.getLastKnownLocation();
            url = "http://app.example/api/Order/CanGrabOrderList";
            // With no cached fix, both coordinates are sent as empty strings. The query asks for
            // the first page within 5000 (the radius the comment above calls 5 km).
            formBody = new FormBody.Builder()
                    .add("Longitude", last == null ? "" : last.getLongitude() + "")
                    .add("Latitude", last == null ? "" : last.getLatitude() + "")
                    .add("distance", "5000")
                    .add("pageIndex", "1")
                    .build();
        } else if (type == 5) {
            url = "http://app.example/api/Order/DriverOrderList";
            formBody = new FormBody.Builder()
                    .add("type", "1")
                    .add("pageIndex", "1")
                    .build();
        } else {
            // Other user types send no request this round, but the loop keeps running and checks
            // the type again next time.
            return;
        }
        OkhttpUtils.getInstance().AsynPost(url, formBody, new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                if (!polling) {
                    return;
                }
                List<OrderDetail> orderList = JSON.parseArray(data, OrderDetail.class);
                for (OrderDetail order : orderList) {
                    // For example, orders 7 and 9 on the first poll give two notifications. If the
                    // next poll returns 7, 9 and 12, only 12 notifies.
                    if (seenOrderIds.add(order.getOrderID())) {
                        showNotification(order);
                    }
                }
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onFail(IOException e) {

            }
        });
    }

    private void showNotification(OrderDetail order) {
        String text = "订单号：" + order.getOrderNumber();
        if (order.getAddressDetail() != null) {
            text = text + "  " + order.getAddressDetail();
        }
        // Tapping a notification opens SplashActivity in a new task. Request code 0 and flags 0
        // are the same for every order, so all these notifications share one PendingIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("新订单")
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(order.getOrderID(), builder.build());
    }
}
