/*
 * Drives the distributor's ordering screens under Robolectric against the in-process server and
 * checks the results both in the UI and in what the server stored. The home screen builds goods
 * groups row by row with a running total. The confirm screen validates and submits the order, and
 * the pay screen pays from balance, by WeChat, or by both when the balance is short. The helpers
 * work through whatever dialog is latest and showing, and through list rows by adapter position.
 * Each step waits for the dialog to close, so the next lookup finds the new one.
 * ConstantData.orderGoodList is static state shared with the app and cleared before every test.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistMainActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderConfirmActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderPayActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.SelectMapActivity;
import com.talsalio.airconditioners.common.bean.Brand;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.bean.OrderGroup;
import com.talsalio.airconditioners.common.constants.ConstantData;
import com.talsalio.airconditioners.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Distributor ordering: build groups on the home screen, confirm, pay from balance or by WeChat. */
public class DistOrderingTest extends AppTestBase {

    @Before
    public void clearGoods() {
        // The static goods list outlives each test, so clearing it keeps groups from an earlier
        // test out of the confirm screen's items and totals.
        ConstantData.orderGoodList.clear();
    }

    @Test
    public void homeBuildsGroupsDeletesOneAndOrders() throws Exception {
        // loginAs saves the token for the app's own requests; the returned copy is used to read
        // the stored order back.
        String token = loginAs(DIST, PASSWORD);
        View home = startHome();
        // The city label is filled from the location that startHome placed on the device.
        assertEquals("北京市", text(home, R.id.tv_address_disthome));
        ListView groups = (ListView) home.findViewById(R.id.lv_dist_home);

        // Counts are per indoor model in list order: two of the first and one of the third. The
        // outdoor unit adds nothing, so the total is 2 × 2999 + 5299 = 11297.
        buildGroup(groups, 0, "凌风空调", "凌风 LF-W72 室外机", 2, 0, 1);
        assertEquals("凌风 LF-N25 风管机", text(row(groups, 0), R.id.tv_name_indoorcount));
        assertEquals("￥11297.00", text(home, R.id.tv_totalprice_disthome)); // 2 × 2999 + 5299
        // The add button sits in the list's footer, and tapping it appends a second, empty group
        // at position 1.
        groups.findViewById(R.id.ib_addgoods_disthome).performClick();
        // One unit of the second indoor model at 2399 brings the total to 11297 + 2399 = 13696.
        buildGroup(groups, 1, "清泉空调", "清泉 QQ-80W 室外机", 0, 1, 0);
        assertEquals("￥13696.00", text(home, R.id.tv_totalprice_disthome)); // + 2399

        ((SwipeMenuListView) groups).openMenu(0);
        // Opening the swipe menu on row 0 leads to a dialog whose delete label clickInDialog
        // presses.
        clickInDialog("删除");
        waitUntil(() -> groups.getCount() == 2); // one group plus the add footer
        // Only the second group is left, so the total falls by 11297 to 2399, and that group has
        // moved up to position 0.
        assertEquals("￥2399.00", text(home, R.id.tv_totalprice_disthome));
        assertEquals("清泉空调", text(row(groups, 0), R.id.at_selectbrand_disthome));
        assertEquals("清泉 QQ-80W 室外机", text(row(groups, 0), R.id.at_selectoutside_disthome));
        assertEquals("清泉 QQ-32N 挂机", text(row(groups, 0), R.id.tv_name_indoorcount));

        // another brand clears the group's units and takes their sum off the total
        row(groups, 0).findViewById(R.id.at_selectbrand_disthome).performClick();
        // Choosing another brand resets the outdoor pick to the placeholder and removes the
        // group's 2399, leaving 0.
        pickInDialog("北极星空调");
        assertEquals("￥0.00", text(home, R.id.tv_totalprice_disthome));
        assertEquals("请选择", text(row(groups, 0), R.id.at_selectoutside_disthome));
        // One unit of the new brand's first indoor model gives the 2599 that the confirm screen
        // then shows.
        buildGroup(groups, 0, "北极星空调", "北极星 BJ-90W 室外机", 1);

        // Going to pay starts the confirm screen, and the test builds it from the recorded intent.
        home.findViewById(R.id.btn_topay_disthome).performClick();
        Intent next = waitForStarted((Activity) home.getContext());
        assertEquals(DistOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        DistOrderConfirmActivity confirm = Robolectric.buildActivity(DistOrderConfirmActivity.class, next).setup().get();
        View form = confirm.getWindow().getDecorView();
        assertEquals("￥2599.00", text(form, R.id.tv_totalprice_orderconfirm));
        assertNotNull(findByText(form, "北极星 BJ-90W 室外机"));
        assertNotNull(findByText(form, "北极星 BJ-28N 风管机"));
        fillConfirm(confirm, form);
        form.findViewById(R.id.btn_tosubmit_orderconfirm).performClick();
        // Submitting starts the pay screen with the created OrderDetail as a serializable extra,
        // whose OrderID is used to read the order back.
        OrderDetail detail = (OrderDetail) waitForStarted(confirm).getSerializableExtra("orderDetail");
        JSONObject stored = JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + detail.getOrderID()));
        // The server's total and its single group show that the deleted group was not sent.
        assertEquals(2599, stored.getDoubleValue("TotalPrice"), 0.001);
        assertEquals(1, stored.getJSONArray("lstOrderGroup").size());
    }

    @Test
    public void homeRefusesIncompleteGroups() throws Exception {
        loginAs(DIST, PASSWORD);
        View home = startHome();
        ListView groups = (ListView) home.findViewById(R.id.lv_dist_home);
        // Outdoor and indoor pickers each check that the previous choice was made and toast
        // instead of opening.
        row(groups, 0).findViewById(R.id.at_selectoutside_disthome).performClick();
        waitForToast("请选择品牌");
        row(groups, 0).findViewById(R.id.at_selectindoor_disthome).performClick();
        waitForToast("请选择室外机");
        ((SwipeMenuListView) groups).openMenu(0);
        // Deleting the only group is refused, so the count stays at two: the group plus the add
        // footer.
        clickInDialog("删除");
        waitForToast("至少保留一项");
        assertEquals(2, groups.getCount());

        // All indoor counts are zero, so the group is incomplete and going to pay only toasts.
        buildGroup(groups, 0, "凌风空调", "凌风 LF-W72 室外机", 0, 0, 0); // no indoor unit
        home.findViewById(R.id.btn_topay_disthome).performClick();
        waitForToast("信息选择不完整");
        assertNull(shadowOf((Activity) home.getContext()).getNextStartedActivity());
    }

    @Test
    public void confirmSubmitsOrder() throws Exception {
        String token = loginAs(DIST, PASSWORD);
        // The groups are put straight into the shared list, skipping the home screen, in the shape
        // that group() builds from the server's model list.
        ConstantData.orderGoodList.add(group(token, 1, 101, 111, 2));
        ConstantData.orderGoodList.add(group(token, 2, 201, 212, 1));
        DistOrderConfirmActivity confirm = Robolectric.buildActivity(DistOrderConfirmActivity.class).setup().get();
        View root = confirm.getWindow().getDecorView();
        // Two of indoor model 111 and one of model 212 give 2 × 2999 + 2399 = 8397.
        assertEquals("￥8397.00", text(root, R.id.tv_totalprice_orderconfirm)); // 2 × 2999 + 2399

        fillConfirm(confirm, root);
        root.findViewById(R.id.btn_tosubmit_orderconfirm).performClick();
        Intent next = waitForStarted(confirm);
        assertEquals(DistOrderPayActivity.class.getName(), next.getComponent().getClassName());
        OrderDetail detail = (OrderDetail) next.getSerializableExtra("orderDetail");
        JSONObject stored = JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + detail.getOrderID()));
        assertEquals(8397, stored.getDoubleValue("TotalPrice"), 0.001);
        // OrderState 1 is the unpaid state; payFromBalance sees 2 after payment.
        assertEquals(1, stored.getIntValue("OrderState"));
        assertEquals("北京北京东城", stored.getString("AddressID"));
        assertEquals("东直门南大街1号", stored.getString("AddressDetail"));
        assertEquals("39.93", stored.getString("Latitude"));
        assertEquals("王先生", stored.getString("ContactUserName"));
        assertEquals("13912345678", stored.getString("MobilePhone"));
        // The time is compared with whatever the picker's default wrote, since the test never sets
        // one itself.
        assertEquals(text(root, R.id.tv_time_orderconfirm), stored.getString("RequireArrivalTime"));
        assertEquals(2, stored.getJSONArray("lstOrderGroup").size());
    }

    @Test
    public void confirmRefusesMissingFields() throws Exception {
        String token = loginAs(DIST, PASSWORD);
        ConstantData.orderGoodList.add(group(token, 1, 101, 111, 1));
        DistOrderConfirmActivity confirm = Robolectric.buildActivity(DistOrderConfirmActivity.class).setup().get();
        View root = confirm.getWindow().getDecorView();
        View submit = root.findViewById(R.id.btn_tosubmit_orderconfirm);
        // Each submit stops at the first missing field, in this order: area, street, contact,
        // phone, phone format, time.
        submit.performClick();
        waitForToast("请选择地址");
        root.findViewById(R.id.at_city_orderconfirm).performClick();
        // Confirming the area picker without scrolling accepts its first choice.
        clickInDialog("确定");
        submit.performClick();
        waitForToast("请选择详细地址");
        root.findViewById(R.id.at_address_orderconfirm).performClick();
        Intent mapIntent = waitForStarted(confirm);
        SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, mapIntent).setup().get();
        map.findViewById(R.id.btn_ok_selectmap).performClick();
        // The map screen refuses an empty street and stays open.
        waitForToast("请输入详细地址");
        ((EditText) map.findViewById(R.id.et_address_selectmap)).setText("东直门南大街1号");
        map.findViewById(R.id.btn_ok_selectmap).performClick();
        // Robolectric does not route activity results, so the map screen's result intent is handed
        // to the confirm screen by hand.
        shadowOf(confirm).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        submit.performClick();
        waitForToast("联系人不能为空");
        ((EditText) root.findViewById(R.id.et_contactname_orderconfirm)).setText("王先生");
        submit.performClick();
        waitForToast("手机号码不能为空");
        ((EditText) root.findViewById(R.id.et_contactphone_orderconfirm)).setText("1391234567");
        submit.performClick();
        waitForToast("手机号码格式错误");
        ((EditText) root.findViewById(R.id.et_contactphone_orderconfirm)).setText("13912345678");
        submit.performClick();
        waitForToast("请选择上门时间");
        // The map screen's intent was already taken by waitForStarted, so null here means no
        // failed submit started anything.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void payFromBalance() throws Exception {
        String token = loginAs(DIST, PASSWORD);
        // Two of indoor model 111 cost 2 × 2999 = 5998.
        OrderDetail order = addOrder(token, 111, 2); // 5998
        DistOrderPayActivity pay = startPay(order);
        View root = pay.getWindow().getDecorView();
        assertEquals("￥5998.00", text(root, R.id.tv_money_orderpay));
        // Picking the balance method before paying opens a dialog showing the amount and the
        // current balance.
        root.findViewById(R.id.ll_balance_orderpay).performClick();
        root.findViewById(R.id.btn_pay_orderpay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付金额 ￥5998.0", text(dialog.getWindow().getDecorView(), R.id.tv_hint_01));
        // The seeded distributor account holds 10000.
        assertEquals("余额 ￥10000.0", text(dialog.getWindow().getDecorView(), R.id.tv_hint_02));
        dialog.findViewById(R.id.btn_pay).performClick();
        // A successful balance payment toasts and then finishes the pay screen.
        waitForToast("余额支付成功");
        assertTrue(pay.isFinishing());
        JSONObject stored = JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + order.getOrderID()));
        // Paid orders move to OrderState 2 with PayState 1.
        assertEquals(2, stored.getIntValue("OrderState"));
        assertEquals(1, stored.getIntValue("PayState"));
        // 10000 − 5998 = 4002 left on the account.
        assertEquals(4002, JSON.parseObject(api(token, "/api/UserAccount/UserBalance")).getDoubleValue("Balance"), 0.001);
    }

    @Test
    public void wechatPayEndsUnpaid() throws Exception {
        String token = loginAs(DIST, PASSWORD);
        OrderDetail order = addOrder(token, 111, 2);
        DistOrderPayActivity pay = startPay(order);
        pay.findViewById(R.id.ll_wechat_orderpay).performClick();
        pay.findViewById(R.id.btn_pay_orderpay).performClick();
        assertWechatFailed(pay);
        JSONObject stored = JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + order.getOrderID()));
        // A failed WeChat payment leaves the order unpaid and the balance untouched.
        assertEquals(1, stored.getIntValue("OrderState"));
        assertEquals(0, stored.getIntValue("PayState"));
        assertEquals(10000, JSON.parseObject(api(token, "/api/UserAccount/UserBalance")).getDoubleValue("Balance"), 0.001);
    }

    @Test
    public void balanceTooLowAsksForTheRest() throws Exception {
        String token = loginAs(DIST, PASSWORD);
        // Model 113 costs 5299, so two cost 10598, which is 598 more than the 10000 balance.
        OrderDetail order = addOrder(token, 113, 2); // 10598 > 10000
        DistOrderPayActivity pay = startPay(order);
        pay.findViewById(R.id.ll_balance_orderpay).performClick();
        pay.findViewById(R.id.btn_pay_orderpay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("余额(可支付￥10000.0)", text(dialog.getWindow().getDecorView(), R.id.tv_hint_01));
        // The rest to pay is 10598 − 10000 = 598.
        assertEquals("还需支付￥598.0", text(dialog.getWindow().getDecorView(), R.id.tv_hint_02));
        dialog.findViewById(R.id.btn_pay).performClick();
        // With a short balance, paying needs a second method; without one the dialog only toasts.
        waitForToast("请选择支付方式");
        dialog.findViewById(R.id.ll_wechat_paydialog).performClick();
        dialog.findViewById(R.id.btn_pay).performClick();
        assertWechatFailed(pay); // the server took BalanceFee 10000 + OtherFee 598 as the order's total
        assertEquals(1, JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + order.getOrderID())).getIntValue("OrderState"));
        // Since the WeChat part ended unpaid, no balance was taken either.
        assertEquals(10000, JSON.parseObject(api(token, "/api/UserAccount/UserBalance")).getDoubleValue("Balance"), 0.001);
    }

    @Test
    public void balancePayNetworkFailureIsShown() throws Exception {
        String token = loginAs(DIST, PASSWORD);
        DistOrderPayActivity pay = startPay(addOrder(token, 111, 2));
        // The server is stopped only after startPay has seen the balance, so the payment request
        // is the only call that fails to connect.
        server.stop();
        pay.findViewById(R.id.ll_balance_orderpay).performClick();
        pay.findViewById(R.id.btn_pay_orderpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        waitForToast("网络连接失败");
        // On a failed connection the pay screen stays open, unlike a successful payment.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void homeLeftBeforeAFixNoLongerListens() throws Exception {
        loginAs(DIST, PASSWORD);
        // The permissions let the first home screen ask for a location before it is torn down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<DistMainActivity> left = Robolectric.buildActivity(DistMainActivity.class).setup();
        TextView oldCity = (TextView) left.get().findViewById(R.id.tv_address_disthome);
        // The first home screen goes through pause, stop and destroy before any location has been
        // delivered to it.
        left.pause().stop().destroy();
        // startHome sets the last known location and opens a second home screen, which is the only
        // one that should receive it.
        startHome(); // the fix arrives at the new home screen only
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The old screen's city label still shows the placeholder, so nothing was delivered to its
        // listener after destroy.
        assertEquals("定位中", oldCity.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Gives the device a location fix and opens the home screen once the city is shown. */
    private View startHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted first so the home screen's location request goes ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.93);
        fix.setLongitude(116.43);
        fix.setTime(System.currentTimeMillis());
        // The GPS last known location is set before the activity is built, so the location it
        // reads is the one at these coordinates.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DistMainActivity main = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        // The home content is the fragment placed in framlayout_distmain, so its view is returned
        // rather than the activity's decor view.
        final View home = main.getSupportFragmentManager().findFragmentById(R.id.framlayout_distmain).getView();
        waitUntil(() -> "北京市".equals(text(home, R.id.tv_address_disthome)));
        return home;
    }

    /** Picks brand, outdoor model and indoor counts (per indoor model, in list order) on one row. */
    private void buildGroup(ListView groups, int position, String brand, String outdoor, int... counts) {
        // Brand, outdoor and indoor must be chosen in this order, and the row is looked up again
        // each time because the list can redraw it after every choice.
        row(groups, position).findViewById(R.id.at_selectbrand_disthome).performClick();
        pickInDialog(brand);
        row(groups, position).findViewById(R.id.at_selectoutside_disthome).performClick();
        pickInDialog(outdoor);
        row(groups, position).findViewById(R.id.at_selectindoor_disthome).performClick();
        ListView models = waitForDialogList("选择室内机");
        for (int i = 0; i < counts.length; i++) {
            for (int n = 0; n < counts[i]; n++) {
                // Each plus tap adds one unit of the model at row i; a count of 0 leaves that
                // model out.
                row(models, i).findViewById(R.id.tv_indoor_plus).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_branddialog).performClick();
        // Waiting for the dialog to close ensures that the next getLatestDialog finds the next
        // dialog, not this one.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickInDialog(String name) {
        ListView list = waitForDialogList(null);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by the adapter item's Brand name, so this works for both brand and
            // outdoor model lists.
            if (name.equals(((Brand) list.getItemAtPosition(i)).getBrandName())) {
                // The position doubles as the row id passed to the click.
                list.performItemClick(row(list, i), i, i);
                waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
                return;
            }
        }
        // Reached only when no item carries the name, failing the test with that name.
        fail("no " + name);
    }

    /** Waits for a showing brand/indoor dialog (with the given title, if any) and returns its list. */
    private static ListView waitForDialogList(final String title) {
        // A null title accepts any showing dialog that has the brand list; a title tells the
        // indoor dialog apart from the others.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.lv_brand_dialog) != null
                    && (title == null || title.equals(text(d.getWindow().getDecorView(), R.id.tv_title_branddialog)));
        });
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_brand_dialog);
    }

    private static void clickInDialog(String label) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // findByText only matches shown text views with exactly this label.
        View button = findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        // Idles the main looper so whatever the click posted has run before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View row(final ListView list, final int position) {
        // Child views exist only for laid-out rows, so the adapter position is shifted by the
        // first visible position. The test waits until that row exists and times out otherwise.
        waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A goods group as the home screen builds it, from the models the backend lists. */
    private OrderGroup group(String token, int brandId, int outdoorId, int indoorId, int number) throws Exception {
        JSONObject models = JSON.parseObject(api(token, "/api/BrandInfo/GetChildBrandInfo?brandID=" + brandId));
        OrderGroup group = new OrderGroup();
        group.setBrandID(brandId);
        group.setOurdoorDetial(new OrderGroup.OurdoorDetialBean());
        for (Brand b : models.getJSONArray("lstOutDoorBrand").toJavaList(Brand.class)) {
            if (b.getBrandID() == outdoorId) {
                group.getOurdoorDetial().setBrandID(b.getParentID());
                group.getOurdoorDetial().setModelID(b.getBrandID());
                group.getOurdoorDetial().setBrandType(b.getBrandType());
                group.getOurdoorDetial().setOutdoorName(b.getBrandName());
            }
        }
        List<OrderGroup.LstIndoorDetailBean> indoor = new ArrayList<>();
        for (Brand b : models.getJSONArray("lstInDoorBrand").toJavaList(Brand.class)) {
            if (b.getBrandID() == indoorId) {
                OrderGroup.LstIndoorDetailBean d = new OrderGroup.LstIndoorDetailBean();
                d.setBrandID(b.getParentID());
                d.setModelID(b.getBrandID());
                d.setBrandType(b.getBrandType());
                d.setIndoorName(b.getBrandName());
                d.setIndoorPrice(b.getBrandPrice());
                d.setNumber(number);
                indoor.add(d);
            }
        }
        group.setLstIndoorDetail(indoor);
        return group;
    }

    /** Area from the picker (its first choice), street from the map screen, contact and time. */
    private void fillConfirm(DistOrderConfirmActivity confirm, View root) {
        // The area comes from the picker's first choice, and the map screen is expected to receive
        // that area's city.
        root.findViewById(R.id.at_city_orderconfirm).performClick();
        clickInDialog("确定");
        root.findViewById(R.id.at_address_orderconfirm).performClick();
        Intent mapIntent = waitForStarted(confirm);
        assertEquals("北京", mapIntent.getStringExtra("city"));
        SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, mapIntent).setup().get();
        ((EditText) map.findViewById(R.id.et_address_selectmap)).setText("东直门南大街1号");
        map.findViewById(R.id.btn_ok_selectmap).performClick();
        assertTrue(map.isFinishing());
        // The map screen's result code and intent are passed to the confirm screen by hand, since
        // Robolectric does not deliver them.
        shadowOf(confirm).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        ((EditText) root.findViewById(R.id.et_contactname_orderconfirm)).setText("王先生");
        ((EditText) root.findViewById(R.id.et_contactphone_orderconfirm)).setText("13912345678");
        root.findViewById(R.id.tv_time_orderconfirm).performClick();
        // The time picker is a dialog fragment added under the tag "11"; its confirm button
        // accepts the default time.
        waitUntil(() -> confirm.getSupportFragmentManager().findFragmentByTag("11") != null);
        DialogFragment picker = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("11");
        findByText(picker.getDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil(() -> text(root, R.id.tv_time_orderconfirm).length() == 16); // yyyy-MM-dd HH:mm
    }

    private OrderDetail addOrder(String token, int indoorId, int number) throws Exception {
        // Model IDs are the brand ID times 100 plus an index. For example, indoor model 113 gives
        // brand 1 and outdoor model 101.
        int brandId = indoorId / 100;
        String groups = "[{\"OrderGroupID\":0,\"ourdoorDetail\":{\"BrandID\":" + brandId + ",\"ModelID\":" + (brandId * 100 + 1)
                + ",\"BrandType\":1,\"Number\":\"1\"},\"lstIndoorDetail\":[{\"BrandID\":" + brandId + ",\"ModelID\":" + indoorId
                + ",\"BrandType\":2,\"Number\":" + number + "}]}]";
        // TotalPrice is sent empty; the pay screen later shows the product total, 5998 for two of
        // model 111.
        return JSON.parseObject(api(token, "/api/Order/AddOrder", "MobilePhone", "13912345678", "ContactUserName", "王先生",
                "AddressID", "北京北京东城", "AddressDetail", "东直门南大街1号", "TotalPrice", "",
                "RequireArrivalTime", "2030-01-01 10:00", "Longitude", "", "Latitude", "", "strGroups", groups), OrderDetail.class);
    }

    /** Opens the pay screen for the order and waits until it has read the balance. */
    private DistOrderPayActivity startPay(OrderDetail order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistOrderPayActivity.class).putExtra("orderDetail", order);
        final DistOrderPayActivity pay = Robolectric.buildActivity(DistOrderPayActivity.class, intent).setup().get();
        // The private userBalance field turns positive once the balance has loaded. The test then
        // reads it through reflection, and an account with a zero balance would make the wait time
        // out.
        waitUntil(() -> (double) ReflectionHelpers.getField(pay, "userBalance") > 0);
        return pay;
    }

    /** The WeChat stand-in answers unpaid: the result screen says 支付失败 and closes the pay screen. */
    private static void assertWechatFailed(DistOrderPayActivity pay) {
        // A failed WeChat payment starts WXPayEntryActivity, which is built from the recorded
        // intent to read its result text.
        Intent result = waitForStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        assertEquals("支付失败", text(entry.getWindow().getDecorView(), R.id.tv_pay_result));
        assertTrue(pay.isFinishing());
    }
}
