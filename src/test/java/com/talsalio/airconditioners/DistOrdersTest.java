/*
 * Robolectric tests of the distributor's screens: the order list by state, order progress, order
 * detail, balance records, recharge checks and list paging. Each test first builds its server-side
 * data through `api` calls made with a distributor token. It then launches activities with
 * Robolectric and waits for their text, since lists and details fill in only after loading. The
 * helpers `addOrder`, `payFromBalance` and `stateOf` wrap those API calls. `card` finds a list row
 * by its order number, `follow` checks and opens the next started screen, and `drag` plays a slow
 * touch gesture.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.bussiness.distributor.activity.BalanceActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistMainActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderProgressActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.RechargeActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

// a tall screen, so that the three cards of the list test fit on it
@Config(qualifiers = "h1200dp")
public class DistOrdersTest extends AppTestBase {
    // one group: outdoor 101, indoor 111 (2999) x2 -> 5998
    private static final String ONE_GROUP = "[{\"OrderGroupID\":0,\"ourdoorDetail\":{\"BrandID\":1,\"ModelID\":101,\"BrandType\":1,\"Number\":\"1\"},"
            + "\"lstIndoorDetail\":[{\"BrandID\":1,\"ModelID\":111,\"BrandType\":2,\"Number\":2}]}]";

    /**
     * Posts a new order with fixed contact, address, arrival time and coordinates, plus the given
     * group JSON. `TotalPrice` is sent empty, so callers use the `TotalPrice` from the parsed
     * response, along with its `OrderID`, `OrderNumber` and `CreateDateTime`.
     */
    private JSONObject addOrder(String token, String groups) throws Exception {
        return JSON.parseObject(api(token, "/api/Order/AddOrder", "MobilePhone", "13900000002", "ContactUserName", "王先生",
                "AddressID", "北京北京东城", "AddressDetail", "东直门南大街5号", "TotalPrice", "",
                "RequireArrivalTime", "2030-01-02 10:00", "Longitude", "116.43", "Latitude", "39.94", "strGroups", groups));
    }

    /**
     * Pays the order's whole `TotalPrice` from the account balance. For `ONE_GROUP` that is 5998,
     * so a starting balance of 10000 drops to 4002, which the balance test checks.
     */
    private void payFromBalance(String token, JSONObject order) throws Exception {
        api(token, "/api/Payment/BalancePay", "OrderNumber", order.getString("OrderNumber"), "BalanceFee", order.getString("TotalPrice"));
    }

    /**
     * Reads `OrderState` back from the server; the cancel steps expect 0 here.
     */
    private int stateOf(String token, JSONObject order) throws Exception {
        return JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + order.getString("OrderID"))).getIntValue("OrderState");
    }

    /** The card (DistOrderAdapter row) of the order with this number, or null. */
    private static View card(View root, JSONObject order) {
        // Walks two parents up from the order-number text to the row, so this depends on how deep
        // that text sits in the row layout. Returns null when the order is not in the current
        // list, which the tab checks use to assert that a card is absent.
        View sn = findByText(root, "订单号：" + order.getString("OrderNumber"));
        return sn == null ? null : (View) sn.getParent().getParent();
    }

    private static void waitForText(final View root, final String text) {
        // Polls until the text appears, because lists and details are filled after their network
        // loads finish.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findByText(root, text) != null;
            }
        });
    }

    /**
     * `getNextStartedActivity` consumes the intent, so a second `follow` for the same launch would
     * get null. The target is built from that same intent, so its extras reach the new screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void orderListByStateWithCancelPayProgressAndDetail() throws Exception {
        // Sets up three orders in different states: one unpaid, one paid with an inspector who
        // grabbed it and arrived, and one cancelled.
        final String dist = loginAs(DIST, PASSWORD);
        final JSONObject unpaid = addOrder(dist, ONE_GROUP);
        JSONObject running = addOrder(dist, ONE_GROUP);
        payFromBalance(dist, running);
        registerWorker("13900000021", 2);
        String inv = token("13900000021", PASSWORD);
        // The grab and the arrival each add a step, giving the progress screen two entries to
        // order.
        api(inv, "/api/Order/GrabOrder?orderID=" + running.getString("OrderID"));
        api(inv, "/api/Order/WorkerArrived?orderID=" + running.getString("OrderID"));
        JSONObject cancelled = addOrder(dist, ONE_GROUP);
        api(dist, "/api/Order/CancelOrder?orderID=" + cancelled.getString("OrderID"));

        // Permissions are granted before the main screen is created, so it starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        DistMainActivity main = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        final View root = main.getWindow().getDecorView();
        // Switches to the orders tab by its label; the cards appear only after the list loads.
        findByText(root, "订单").performClick();
        waitForText(root, "订单号：" + unpaid.getString("OrderNumber"));

        // 全部: state, units and total on each card; buttons by state.
        View card = card(root, unpaid);
        assertNotNull(findByText(card, "待支付"));
        assertNotNull(findByText(card, "凌风 LF-W72 室外机"));
        assertNotNull(findByText(card, "凌风 LF-N25 风管机"));
        assertNotNull(findByText(card, "x2"));
        // `ONE_GROUP` holds one indoor model at 2999 with Number 2, so the card shows 2 items and
        // 2999 × 2 = 5998.
        assertNotNull(findByText(card, "共2件商品，合计：￥5998.00"));
        assertTrue(card.findViewById(R.id.btn_topay_orderitem).isShown());
        assertTrue(card.findViewById(R.id.btn_cancel_orderitem).isShown());
        assertNotNull(findByText(card(root, running), "勘察员已抢单"));
        assertTrue(card(root, running).findViewById(R.id.btn_progress_orderitem).isShown());
        // A cancelled order hides its whole button group, not just single buttons.
        assertFalse(card(root, cancelled).findViewById(R.id.ll_btngroup_orderitem).isShown());

        // Progress: the timeline of the running order, newest first.
        card(root, running).findViewById(R.id.btn_progress_orderitem).performClick();
        // The progress button must start `DistOrderProgressActivity`; `follow` fails otherwise.
        DistOrderProgressActivity progress = follow(main, DistOrderProgressActivity.class);
        ListView steps = (ListView) progress.findViewById(R.id.lv_progress_distorder);
        waitForText(steps, "勘察员抢单成功");
        // Arrival happened after the grab, so finding it in row 0 shows the timeline is newest
        // first.
        assertNotNull(findByText(steps.getChildAt(0), "勘察员已到达"));

        // Tapping the units opens the detail of that order.
        ListView units = (ListView) card.findViewById(R.id.lv_item_distorderlist);
        // `card` still refers to the unpaid order here, so the detail intent must carry that
        // order's id.
        units.performItemClick(units.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DistOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(unpaid.getString("OrderID"), detail.getStringExtra("orderId"));

        // 待付款: only the unpaid order, still offering pay and cancel.
        ((TabLayout) main.findViewById(R.id.tablayout_distorderlist)).getTabAt(1).select();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card(root, unpaid) != null;
            }
        });
        assertNull(card(root, running));
        card = card(root, unpaid);
        assertTrue(card.findViewById(R.id.btn_topay_orderitem).isShown());
        assertTrue(card.findViewById(R.id.btn_cancel_orderitem).isShown());
        assertFalse(card.findViewById(R.id.btn_progress_orderitem).isShown());
        card.findViewById(R.id.btn_topay_orderitem).performClick();
        // The pay button passes a serialized `OrderDetail`; only its order number is checked.
        OrderDetail toPay = (OrderDetail) shadowOf(main).getNextStartedActivity().getSerializableExtra("orderDetail");
        assertEquals(unpaid.getString("OrderNumber"), toPay.getOrderNumber());
        // Cancelling goes through a confirm dialog; the order changes only after its OK button is
        // pressed.
        card.findViewById(R.id.btn_cancel_orderitem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirmdialog).performClick();
        waitForToast("取消成功");
        assertEquals(0, stateOf(dist, unpaid));
        // The list does not drop the cancelled card by itself; a pull to refresh reloads the tab
        // without it.
        pullToRefresh(main.findViewById(R.id.recyclerview_distorderlist));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card(root, unpaid) == null;
            }
        });

        // 进行中: the grabbed order, with its progress button only.
        ((TabLayout) main.findViewById(R.id.tablayout_distorderlist)).getTabAt(3).select();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card(root, running) != null;
            }
        });
        assertTrue(card(root, running).findViewById(R.id.btn_progress_orderitem).isShown());
        assertFalse(card(root, running).findViewById(R.id.btn_topay_orderitem).isShown());
        assertFalse(card(root, running).findViewById(R.id.btn_cancel_orderitem).isShown());
    }

    @Test
    public void orderDetailShowsGroupsAndCancelsUnpaid() throws Exception {
        String dist = loginAs(DIST, PASSWORD);
        // two groups: 101 + 111 x2 (5998); 201 + 211 x1 + 212 x3 (1899 + 7197 = 9096)
        JSONObject order = addOrder(dist, "[" + ONE_GROUP.substring(1, ONE_GROUP.length() - 1) + ","
                + "{\"OrderGroupID\":1,\"ourdoorDetail\":{\"BrandID\":2,\"ModelID\":201,\"BrandType\":1,\"Number\":\"1\"},"
                + "\"lstIndoorDetail\":[{\"BrandID\":2,\"ModelID\":211,\"BrandType\":2,\"Number\":1},"
                + "{\"BrandID\":2,\"ModelID\":212,\"BrandType\":2,\"Number\":3}]}]");
        JSONObject paid = addOrder(dist, ONE_GROUP);
        payFromBalance(dist, paid);

        // Opens the detail screen with the same `orderId` extra that the list passes.
        Intent it = new Intent().putExtra("orderId", order.getString("OrderID"));
        final DistOrderDetailActivity detail = Robolectric.buildActivity(DistOrderDetailActivity.class, it).setup().get();
        View root = detail.getWindow().getDecorView();
        waitForText(root, "订单编号：" + order.getString("OrderNumber"));
        assertNotNull(findByText(root, "北京北京东城"));
        assertNotNull(findByText(root, "东直门南大街5号"));
        assertNotNull(findByText(root, "王先生"));
        assertNotNull(findByText(root, "2030-01-02 10:00"));
        assertNotNull(findByText(root, "￥15094.00"));
        assertNotNull(findByText(root, "凌风 LF-W72 室外机"));
        assertNotNull(findByText(root, "￥5998.00"));
        assertNotNull(findByText(root, "清泉 QQ-80W 室外机"));
        assertNotNull(findByText(root, "清泉 QQ-32N 挂机"));
        assertNotNull(findByText(root, "x3"));
        assertNotNull(findByText(root, "￥9096.00"));
        assertNotNull(findByText(root, "下单时间：" + order.getString("CreateDateTime")));
        assertNotNull(findByText(root, "订单状态：待支付"));

        detail.findViewById(R.id.btn_topay_orderdetail).performClick();
        OrderDetail toPay = (OrderDetail) shadowOf(detail).getNextStartedActivity().getSerializableExtra("orderDetail");
        assertEquals(order.getString("OrderNumber"), toPay.getOrderNumber());
        detail.findViewById(R.id.btn_cancel_orderdetail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirmdialog).performClick();
        waitForToast("取消成功");
        // After a successful cancel the detail screen closes itself.
        assertTrue(detail.isFinishing());
        assertEquals(0, stateOf(dist, order));

        // A paid order: payment time, no cancel or pay.
        it = new Intent().putExtra("orderId", paid.getString("OrderID"));
        DistOrderDetailActivity paidDetail = Robolectric.buildActivity(DistOrderDetailActivity.class, it).setup().get();
        root = paidDetail.getWindow().getDecorView();
        waitForText(root, "订单状态：已支付");
        // The payment time is read from the server so the screen text can be matched exactly.
        String payTime = JSON.parseObject(api(dist, "/api/Order/GetOrderInfo?orderID=" + paid.getString("OrderID"))).getString("PayDateTime");
        assertNotNull(findByText(root, "付款时间：" + payTime));
        assertFalse(paidDetail.findViewById(R.id.btn_cancel_orderdetail).isShown());
        assertFalse(paidDetail.findViewById(R.id.btn_topay_orderdetail).isShown());
    }

    @Test
    public void balanceShowsRecordsAndConsumptionOpensOrder() throws Exception {
        String dist = loginAs(DIST, PASSWORD);
        JSONObject order = addOrder(dist, ONE_GROUP);
        payFromBalance(dist, order);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        DistMainActivity main = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        final View mainRoot = main.getWindow().getDecorView();
        findByText(mainRoot, "我的").performClick();
        waitForText(mainRoot, "我的余额");
        // The balance entry on the mine tab must open `BalanceActivity`.
        main.findViewById(R.id.at_balance_distmine).performClick();
        BalanceActivity balance = follow(main, BalanceActivity.class);
        View root = balance.getWindow().getDecorView();
        // 10000 − 5998 = 4002 after the payment.
        waitForText(root, "￥4002.00");
        // The first tab shows recharge records; the seeded 10000.00 recharge is listed.
        waitForText(root, "充值金额");
        assertNotNull(findByText(root, "10000.00"));

        ((TabLayout) balance.findViewById(R.id.tablayout_balance)).getTabAt(1).select();
        // Tab 1 switches to spending records; each one names the order it paid for, and no
        // recharge labels remain.
        waitForText(root, "订单" + order.getString("OrderNumber") + "消费");
        assertNull(findByText(root, "充值金额"));
        assertNotNull(findByText(root, "5998.00"));
        ((ViewGroup) balance.findViewById(R.id.recyclerview_balance)).getChildAt(0).performClick();
        DistOrderDetailActivity detail = follow(balance, DistOrderDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), "订单编号：" + order.getString("OrderNumber"));
    }

    @Test
    public void rechargeRefusesEmptyOrZeroAndWechatLeavesBalance() throws Exception {
        String dist = loginAs(DIST, PASSWORD);
        // The balance screen is opened straight after login, before anything is spent.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitForText(balance.getWindow().getDecorView(), "￥10000.00");
        balance.findViewById(R.id.btn_recharge_balance).performClick();
        RechargeActivity recharge = follow(balance, RechargeActivity.class);
        // The recharge screen shows the current balance.
        assertNotNull(findByText(recharge.getWindow().getDecorView(), "10000.00"));

        recharge.findViewById(R.id.ll_wechat_recharge).performClick();
        // With no amount entered, the pay button must refuse with the "amount must be greater than
        // 0" toast.
        recharge.findViewById(R.id.btn_pay_recharge).performClick();
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        // Clears toasts so the next check cannot pass on the earlier message.
        ShadowToast.reset();
        ((EditText) recharge.findViewById(R.id.et_money_recharge)).setText("0");
        recharge.findViewById(R.id.btn_pay_recharge).performClick();
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        // Neither refusal may start a payment screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());

        // WeixinRecharge answers a PayReq; WeChat (stand-in) reports unpaid.
        ((EditText) recharge.findViewById(R.id.et_money_recharge)).setText("200");
        recharge.findViewById(R.id.btn_pay_recharge).performClick();
        // A valid amount leads to a started intent, which is fed to the WeChat pay entry screen as
        // its result.
        Intent result = waitForStarted(recharge);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        // The payment ends in the failure message instead of crediting the account.
        assertNotNull(findByText(pay.getWindow().getDecorView(), "支付失败"));
        // The balance stays at 10000.00, yet one recharge record is still listed.
        assertEquals("10000.00", JSON.parseObject(api(dist, "/api/UserAccount/UserBalance")).getString("Balance"));
        assertEquals(1, JSON.parseArray(api(dist, "/api/UserAccount/UserRechargeHis?pageIndex=1")).size());
    }

    @Test
    public void orderListLoadsTheNextPageAtItsEnd() throws Exception {
        String dist = loginAs(DIST, PASSWORD);
        // Adds 11 orders in total; the first one created is the oldest.
        JSONObject oldest = addOrder(dist, ONE_GROUP);
        for (int i = 0; i < 10; i++) {
            addOrder(dist, ONE_GROUP);
        }
        DistMainActivity main = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        findByText(main.getWindow().getDecorView(), "订单").performClick();
        // Runs the posted tab-switch work before reading the list.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_distorderlist);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page holds 10 orders, so the oldest is left for page 2.
                return list.getAdapter().getItemCount() == 10;
            }
        });
        // Drag the list up until its last card shows; letting go there asks for page 2.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            drag(list, 1000, 100);
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Page 2 adds the 11th order.
                return list.getAdapter().getItemCount() == 11;
            }
        });
        // One more drag brings the newly appended last card into view.
        drag(list, 1000, 100);
        // The oldest order arrives on page 2, so the list runs newest first.
        assertNotNull(findByText(list, "订单号：" + oldest.getString("OrderNumber")));

        // Without the server the next load says so and ends, so a later pull can load again.
        server.stop();
        drag(list, 1000, 100);
        waitForToast("网络连接失败");
        // `isLoadingMore` must go back to false after the failure, or later pulls would never load
        // again.
        waitUntil(() -> !(Boolean) ReflectionHelpers.getField(list, "isLoadingMore"));
    }

    /** A slow finger drag from fromY to toY (no fling), then lifted. */
    private static void drag(View list, float fromY, float toY) {
        // All events share this down time so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 100 ms apart, each covering a tenth of the distance; 1000 to 100 gives
            // 910, 820 … 100.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // The lift comes 1100 ms after the last move at the same point, so the release speed is
        // near zero and no fling starts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the layout and load work that the gesture posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
