/*
 * Runs the driver's side of the delivery flow against the in-process server. Each test registers a
 * type-2 worker, uses the distributor's token to create and balance-pay an order, and lets the new
 * worker arrive and set the send time. It then saves the seeded driver's login through loginAs so
 * that the app acts as the driver. The tests check the order list, the detail screen, the arrival
 * report from either screen, and the push notification. Server state is read back with api calls
 * to confirm what the UI reported.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryActivity;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.splash.SplashActivity;
import com.talsalio.airconditioners.common.service.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class DeliveryTest extends AppTestBase {

    /** AddOrder + BalancePay as the distributor, then the investigator's step with a delivery time. */
    private JSONObject orderForDriver(String dist, String inv) throws Exception {
        // The order has one outdoor unit of model 101 and two indoor units of model 111. Data
        // comes back as JSON, from which OrderID and OrderNumber are read.
        JSONObject order = JSON.parseObject(api(dist, "/api/Order/AddOrder", "MobilePhone", "13900000002",
                "ContactUserName", "王先生", "AddressID", "北京北京东城", "AddressDetail", "东直门南大街5号",
                "TotalPrice", "", "RequireArrivalTime", "2030-01-02 10:00", "Longitude", "116.43", "Latitude", "39.94",
                "strGroups", "[{\"OrderGroupID\":0,\"ourdoorDetail\":{\"BrandID\":1,\"ModelID\":101,\"BrandType\":1,\"Number\":\"1\"},"
                        + "\"lstIndoorDetail\":[{\"BrandID\":1,\"ModelID\":111,\"BrandType\":2,\"Number\":2}]}]"));
        String id = order.getString("OrderID");
        // 5998.0 is the order's total, two indoor units at 2999 each, the same figure
        // DistOrderingTest.payFromBalance pays.
        api(dist, "/api/Payment/BalancePay", "OrderNumber", order.getString("OrderNumber"), "BalanceFee", "5998.0");
        api(inv, "/api/Order/GrabOrder?orderID=" + id);
        api(inv, "/api/Order/WorkerArrived?orderID=" + id);
        // RequireSendTime set here is the time the driver's list and detail screens display. The
        // product list is what the detail screen's parts row is checked against.
        api(inv, "/api/Order/UpdateOrderInfo", "OrderID", id, "RequirePunchTime", "2030-01-03 09:00",
                "RequireInstallTime", "", "RequireSendTime", "2030-01-02 14:00", "lstWorkingImgs", "", "lstSureImgs", "",
                "lstProductIds", "[{\"productID\":1,\"number\":5}]");
        return order;
    }

    @Test
    public void driverSeesOrderAndReportsArrival() throws Exception {
        // Precondition: a paid order whose investigator set the delivery time (hands it to the seeded driver).
        registerWorker("13900000011", 2);
        // The distributor and worker tokens are only passed to api calls and never saved, so the
        // app's stored login stays the driver's from the next line.
        JSONObject order = orderForDriver(token(DIST, PASSWORD), token("13900000011", PASSWORD));
        final String id = order.getString("OrderID");
        final String driver = loginAs(DRIVER, PASSWORD);

        // The driver lands on DeliveryActivity; the list shows the order to deliver.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the driver's user type saved, the splash screen is expected to route to
        // DeliveryActivity; Robolectric only records the intent, so the test builds the activity
        // itself.
        Intent next = waitForStarted(splash);
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        final DeliveryActivity home = Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
        final View root = home.getWindow().getDecorView();
        // The list arrives through OkhttpUtils callbacks on the main looper, so the test polls
        // while waitUntil idles it instead of asserting right away.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(root, "确认到达") != null;
            }
        });
        // The visit time shown is the send time set at the investigator step, not the order's
        // requested arrival time.
        assertNotNull(findByText(root, "上门时间：2030-01-02 14:00"));

        // My-page hides the balance row for drivers.
        findByText(root, "我的").performClick();
        // The logout entry appearing marks that the my-page tab has finished loading before its
        // balance row is checked.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(root, "退出登录") != null;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.at_balance_distmine).getVisibility());
        findByText(root, "订单").performClick();
        // Idles the main looper so the switch back to the order tab completes before the card is
        // clicked.
        shadowOf(home.getMainLooper()).idle();

        // Tapping the card opens the detail: address, contact, delivery time, units and parts.
        home.findViewById(R.id.ll_orderitem).performClick();
        // The card click only records an intent; the detail activity is built from that recorded
        // intent.
        final DeliveryOrderDetailActivity detail = Robolectric.buildActivity(DeliveryOrderDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final View detailRoot = detail.getWindow().getDecorView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(detailRoot, "东直门南大街5号") != null;
            }
        });
        assertNotNull(findByText(detailRoot, "王先生"));
        assertNotNull(findByText(detailRoot, "2030-01-02 14:00"));
        // Both the outdoor model's name and a part from the product list appear, so the detail
        // screen shows units and parts.
        assertNotNull(findByText(detailRoot, "凌风 LF-W72 室外机"));
        assertNotNull(findByText(detailRoot, "铜管"));

        // 到达 asks for confirmation, then reports DriverArrived and the button goes.
        detail.findViewById(R.id.btn_arrive_deliorderdetail).performClick();
        // The arrival button opens a confirm dialog; the report is sent only after its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirmdialog).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button is hidden only once the server's reply has been handled, so waiting
                // for GONE waits for the request.
                return detail.findViewById(R.id.btn_arrive_deliorderdetail).getVisibility() == View.GONE;
            }
        });
        // DriverState 2 is what the server records after the driver reports arrival.
        assertEquals(2, JSON.parseObject(api(driver, "/api/Order/GetOrderInfo?orderID=" + id))
                .getJSONObject("driverOrderInfo").getIntValue("DriverState"));

        // Back on the list, a refresh shows 已到达.
        pullToRefresh(home.findViewById(R.id.recyclerview_deilveryorder));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(root, "已到达") != null;
            }
        });
        // After the refresh the card shows the arrived state and no longer offers the confirm
        // button.
        assertNull(findByText(root, "确认到达"));
    }

    @Test
    public void driverIsToldOfNewDelivery() throws Exception {
        registerWorker("13900000014", 2);
        // The order ID is read as an int because the notification is looked up by that number.
        int id = orderForDriver(token(DIST, PASSWORD), token("13900000014", PASSWORD)).getIntValue("OrderID");
        loginAs(DRIVER, PASSWORD);
        // Creates the push service and delivers one start command by hand, with flags 0 and start
        // id 1, since Robolectric does not start services itself.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, posted under the order's ID as checked next.
        waitUntil(() -> shadowOf(manager).size() == 1);
        assertNotNull(shadowOf(manager).getNotification(id));
    }

    @Test
    public void driverReportsArrivalOnTheListCard() throws Exception {
        registerWorker("13900000013", 2);
        String id = orderForDriver(token(DIST, PASSWORD), token("13900000013", PASSWORD)).getString("OrderID");
        String driver = loginAs(DRIVER, PASSWORD);
        // Built without the splash intent, so the list screen works with no extras.
        final DeliveryActivity home = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
        final View root = home.getWindow().getDecorView();
        waitUntil(() -> findByText(root, "确认到达") != null);
        // The card's own button reports arrival without opening the detail screen, through the
        // same confirm dialog.
        findByText(root, "确认到达").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirmdialog).performClick();
        waitUntil(() -> findByText(root, "已到达") != null);
        assertEquals(2, JSON.parseObject(api(driver, "/api/Order/GetOrderInfo?orderID=" + id))
                .getJSONObject("driverOrderInfo").getIntValue("DriverState"));
    }
}
