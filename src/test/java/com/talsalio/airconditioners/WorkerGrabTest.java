/*
 * Exercises the worker home screen, MainActivity, and PushService against the test server. Paid
 * orders are created at given longitude and latitude, and workers are registered by role and
 * logged in. The device position is set through the LocationManager shadow, either as a last known
 * fix or as a delivered update. The tests check four things: a far order is left out of the grab
 * list; a grab moves an order to state 3 and blocks a second worker; the worker's own list pages,
 * refreshes and confirms arrival; and the push service notifies each order that opens to the
 * worker's role nearby. The Callable factories at the end supply conditions for waitUntil.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.bussiness.mainworker.activity.InvestigatorOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.MainActivity;
import com.talsalio.airconditioners.bussiness.splash.SplashActivity;
import com.talsalio.airconditioners.common.service.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Worker home: orders to grab near the worker, my orders, and the new-order notification. */
public class WorkerGrabTest extends WorkerTestBase {

    @Test
    public void grabListShowsNearbyOrdersAndGrabs() throws Exception {
        // This order lies 0.005 degrees of longitude and 0.001 of latitude from the fix set below.
        // The second one is far from it.
        int orderId = paidOrder(116.435, 39.940).getIntValue("OrderID");
        JSONObject shanghai = paidOrder(121.47, 31.23); // far away: not listed
        registerWorker("13900000002", 2);
        // A second worker of the same role, used only to try grabbing the order after it is taken.
        registerWorker("13900000012", 2);
        String worker = loginAs("13900000002", PASSWORD);
        // The fix is set before the activity exists, so a position is already available when the
        // screen asks.
        locateDevice(116.430, 39.941);
        Context app = RuntimeEnvironment.getApplication();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // without the location permission the screen asks for it, and loads the list once granted
        String asked = shadowOf(main).getLastRequestedPermission().requestedPermissions[0];
        assertTrue(asked, asked.contains("LOCATION"));
        // Robolectric only records the request. The test grants it on the application, then
        // delivers the result itself with the recorded request code.
        shadowOf((Application) app).grantPermissions(asked);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});
        final View root = main.findViewById(R.id.framlayout_main);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(root, "抢单") != null;
            }
        });
        assertEquals("东直门南大街", ((TextView) main.findViewById(R.id.tv_address_graborder)).getText().toString());
        assertEquals("勘察员", ((TextView) main.findViewById(R.id.tv_title_deilveryorder)).getText().toString());
        // One row: the far order is not listed.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerview_graborder)).getAdapter().getItemCount());

        // allowed once, the next start asks nothing and shows the list at once
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getLastRequestedPermission());
        final View nextRoot = next.findViewById(R.id.framlayout_main);
        waitUntil(() -> findByText(nextRoot, "抢单") != null);

        // The grab is tapped in the first activity's view tree, the root found above, not in the
        // second one.
        findByText(root, "抢单").performClick();
        waitForToast("抢单成功");
        // The grabbed order leaves the list, and the server reports OrderState 3.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview_graborder)).getAdapter().getItemCount());
        assertEquals(3, orderInfo(worker, orderId).getIntValue("OrderState"));
        // The second worker's grab of the same order is refused on the order's state.
        JSONObject second = call(token("13900000012", PASSWORD), "/api/Order/GrabOrder?orderID=" + orderId);
        assertEquals("订单状态不允许此操作", second.getString("ResultDesc"));

        // a tap on the address locates again and lists the orders near the new place
        locateDevice(121.47, 31.23);
        main.findViewById(R.id.tv_address_graborder).performClick();
        waitUntil(() -> findByText(root, "订单：" + shanghai.getString("OrderNumber")) != null);
    }

    @Test
    public void grabListPulledBeforeFirstFixLoadsOnFix() throws Exception {
        // No last known fix is set here, so the first position comes only from simulateLocation
        // below.
        paidOrder(116.435, 39.940);
        registerWorker("13900000007", 2);
        loginAs("13900000007", PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_graborder);
        // The pull happens before any fix exists, and the list must still load once the fix
        // arrives.
        pullToRefresh(list);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.430);
        fix.setLatitude(39.941);
        // simulateLocation delivers the fix to registered listeners, unlike the last known fix
        // that locateDevice sets.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil(rows(list, 1));
    }

    @Test
    public void myOrdersRefreshLoadMoreArriveAndDone() throws Exception {
        // One order is first carried through the investigator step by the backend, which gives
        // this worker one finished order for the second tab.
        stepByBackend("13900000003", 2, paidOrder(116.4, 39.9).getIntValue("OrderID"), "/upload/a.jpg", "/upload/b.jpg");
        String worker = loginAs("13900000003", PASSWORD);
        server.setBalance(DIST, "100000");
        // Eleven grabs plus the newest order below make twelve open orders. The first page shows
        // ten, so loading more adds two.
        for (int i = 0; i < 11; i++) {
            api(worker, "/api/Order/GrabOrder?orderID=" + paidOrder(116.4, 39.9).getIntValue("OrderID"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_second_bottombar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_orderlist);
        // Ten rows: the first page.
        waitUntil(rows(list, 10));

        // pull down at the top: the first page is fetched again, now with an order grabbed meanwhile
        final JSONObject newest = paidOrder(116.4, 39.9);
        api(worker, "/api/Order/GrabOrder?orderID=" + newest.getIntValue("OrderID"));
        // A 400-pixel downward drag from near the top refreshes. The scrollBy right after checks
        // that scrolling while the request is pending still lets the new order appear.
        drag(list, 100, 400);
        list.scrollBy(0, 300); // scrolled while the refresh is pending
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(list, "订单：" + newest.getString("OrderNumber")) != null;
            }
        });
        // drag to the last row: the next page is appended
        drag(list, 400, -20000);
        waitUntil(rows(list, 12));

        // After the long drag row 0 may have no view, so the list scrolls back and waits until
        // position 0 is laid out before it is read.
        list.scrollToPosition(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getLayoutManager().findViewByPosition(0) != null;
            }
        });
        // Row 0 holds the newest order, grabbed last.
        final View first = list.getLayoutManager().findViewByPosition(0);
        Button button = (Button) first.findViewById(R.id.btn_button_orderitem);
        assertEquals("确认到达", button.getText().toString());
        button.performClick();
        // Arrival has to be confirmed in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirmdialog).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(list.getLayoutManager().findViewByPosition(0), "已到达") != null;
            }
        });
        // After arrival the server holds State 2 on the order's first work entry.
        assertEquals(2, orderInfo(worker, newest.getIntValue("OrderID")).getJSONArray("lstWorkOrderInfo")
                .getJSONObject(0).getIntValue("State"));

        // tapping an order opens the investigator's detail screen
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_orderitem).performClick();
        // The tap only records the intent; the detail activity itself is not run.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(InvestigatorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order id travels as a string extra.
        assertEquals("" + newest.getIntValue("OrderID"), detail.getStringExtra("orderId"));

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout_orderlist);
        // The second tab lists the single order finished by the backend step at the start.
        tabs.getTabAt(1).select();
        waitUntil(rows(list, 1));
        assertTrue(findByText(list, "已完成") != null);
    }

    @Test
    public void pushNotifiesOrdersNewlyOpenToRole() throws Exception {
        // The first order is carried through the investigator step, which opens it to keypunch
        // workers, role 3. The second order stays merely paid for now.
        int first = paidOrder(116.4, 39.9).getIntValue("OrderID");
        stepByBackend("13900000005", 2, first, "/upload/a.jpg", "/upload/b.jpg");
        int second = paidOrder(116.4, 39.9).getIntValue("OrderID");
        int shanghai = paidOrder(121.47, 31.23).getIntValue("OrderID");
        stepByBackend("13900000006", 2, shanghai, "/upload/e.jpg", "/upload/f.jpg"); // open to keypunch, but far away
        // The keypunch worker is registered, and placed next to the first two orders below.
        registerWorker("13900000004", 3);
        loginAs("13900000004", PASSWORD);
        locateDevice(116.401, 39.901);
        // The service is created and sent one start command.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the far order is not announced, and the second order is not
        // open yet.
        waitUntil(notified(manager, 1));
        // The notification id is the order id, so each order is looked up directly.
        Notification n = shadowOf(manager).getNotification(first);
        assertEquals("新订单", shadowOf(n).getContentTitle().toString());
        // The notification's tap intent opens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // the second order becomes open to keypunch workers when its investigator finishes: told at the next poll
        stepByBackend("13900000015", 2, second, "/upload/c.jpg", "/upload/d.jpg");
        // Advancing the main looper's clock by 60 seconds runs whatever the service queued within
        // that minute, so the next poll sees the second order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(notified(manager, 2));
        assertTrue(shadowOf(manager).getNotification(second) != null);
        // The far order is never notified.
        assertNull(shadowOf(manager).getNotification(shanghai));
    }

    /** The device's last known GPS fix. */
    private static void locateDevice(double lng, double lat) {
        // Only the GPS provider's last known fix is set; no listener is called.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Holds only when the manager holds exactly count notifications, so too many fail it as well.
     */
    private static Callable<Boolean> notified(final NotificationManager manager, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() == count;
            }
        };
    }

    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laid-out children are required too, so the rows are on screen and not just in
                // the adapter.
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        };
    }

    /** A slow finger drag from y by dy, then lifted. */
    private static void drag(RecyclerView list, float y, float dy) {
        // Every event shares downTime t, and the moves come 1000 ms apart, so the drag is slow.
        // For y=100 and dy=400 the moves reach 140, 180 and so on up to 500.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        // A final move at the end point two seconds later, then the lift one second after, so the
        // finger is at rest when it lifts and carries little fling speed.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 13000, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
