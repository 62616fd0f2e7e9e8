/*
 * Walks one order through the detail screens of the three worker roles: investigator, keypunch and
 * installer. Each test has the backend complete the earlier steps before it opens the screen under
 * test. Every screen goes through the same sequence: open() waits for the order to load,
 * grabAndArrive() grabs and confirms arrival, addPhotos() and removeFirstPhoto() build the two
 * photo strips, pickTime() fills time fields, and submit() sends the form and expects the screen
 * to finish. Afterwards the order is read back from the server to check its state, times, parts
 * and the photo counts per work entry. Two tests also open the image browser from a photo strip.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.bussiness.mainworker.activity.ImageBrowseActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.InvestigatorOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.KeypunchOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.PartsActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.SetterOrderDetailActivity;
import com.talsalio.airconditioners.common.customview.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The detail screens of the three worker roles carry one order from paid to finished, step by step. */
public class WorkerOrderFlowTest extends WorkerTestBase {

    @Test
    public void investigatorGrabsArrivesAndSubmitsSurvey() throws Exception {
        int orderId = paidOrder(116.4, 39.9).getIntValue("OrderID");
        // Role 2 goes with the investigator screen here, as 3 and 4 do in the keypunch and
        // installer tests.
        registerWorker("13900000021", 2);
        String worker = loginAs("13900000021", PASSWORD);
        putPictures(2);
        InvestigatorOrderDetailActivity screen = open(InvestigatorOrderDetailActivity.class, orderId);
        grabAndArrive(screen);

        // Submitting before any time is picked is refused with a toast.
        screen.findViewById(R.id.btn_update_inverstigator).performClick();
        assertEquals("请选择送货员上门时间", ShadowToast.getTextOfLatestToast());
        // Two camera photos on the working strip, minus the removed first one, leave one working
        // image. The confirmation strip gets only the gallery pick, because the offline attempt
        // uploads nothing.
        addPhotos(screen, R.id.btn_inverstplus_inverstigator, R.id.tv_camera);
        addPhotos(screen, R.id.btn_inverstplus_inverstigator, R.id.tv_camera);
        removeFirstPhoto(screen, R.id.ll_inverstimg_inverstigator);
        addPhotos(screen, R.id.btn_inverstokplus_inverstigator, R.id.tv_choose_pic);
        addPhotoOffline(screen, R.id.btn_inverstokplus_inverstigator);
        // Each picker returns the text it shows, and that text is compared with the server's
        // stored value.
        String sendTime = pickTime(screen, R.id.tv_deliverytime_investigator);
        String punchTime = pickTime(screen, R.id.tv_keypunchtime_investigator);

        // parts: two of the first product, one of the second
        screen.findViewById(R.id.at_parts_orderdetail).performClick();
        // The parts screen is started for a result. The test builds it itself from the recorded
        // intent.
        ShadowActivity.IntentForResult forParts = shadowOf(screen).getNextStartedActivityForResult();
        PartsActivity parts = Robolectric.buildActivity(PartsActivity.class, forParts.intent).setup().get();
        final RecyclerView rows = (RecyclerView) parts.findViewById(R.id.recyclerview_parts);
        // Waits until at least two part rows are laid out before tapping their plus icons.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 1;
            }
        });
        rows.getChildAt(0).findViewById(R.id.iv_jia_itempart).performClick();
        rows.getChildAt(0).findViewById(R.id.iv_jia_itempart).performClick();
        rows.getChildAt(1).findViewById(R.id.iv_jia_itempart).performClick();
        parts.findViewById(R.id.tv_confirm_top).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(parts).getResultCode());
        // receiveResult hands the parts result back to the detail screen.
        shadowOf(screen).receiveResult(forParts.intent, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        // Two different parts were chosen, so the list has two rows.
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_parts_orderdetail)).getAdapter().getCount());

        submit(screen, R.id.btn_update_inverstigator);
        JSONObject order = orderInfo(worker, orderId);
        // State 4 follows the survey, as 3 follows a grab.
        assertEquals(4, order.getIntValue("OrderState"));
        assertEquals(sendTime, order.getString("RequireSendTime"));
        assertEquals(punchTime, order.getString("RequirePunchTime"));
        JSONArray orderParts = order.getJSONArray("lstOrderParts");
        assertEquals(2, orderParts.getJSONObject(0).getIntValue("Count"));
        assertEquals(1, orderParts.getJSONObject(1).getIntValue("Count"));
        // Entry 0 is the investigator's work; the keypunch and installer entries come at 1 and 2.
        JSONObject work = order.getJSONArray("lstWorkOrderInfo").getJSONObject(0);
        assertEquals(1, work.getJSONArray("lstWorkingImgs").size());
        assertEquals(2, work.getJSONArray("lstSureImgs").size());
    }

    @Test
    public void keypunchSeesSurveyPhotosAndSubmitsPunch() throws Exception {
        int orderId = paidOrder(116.4, 39.9).getIntValue("OrderID");
        // The backend step leaves one working photo and two confirmation photos, the latter given
        // as one comma-separated string.
        stepByBackend("13900000031", 2, orderId, "/upload/w1.jpg", "/upload/s1.jpg,/upload/s2.jpg");
        registerWorker("13900000032", 3);
        String worker = loginAs("13900000032", PASSWORD);
        putPictures(1);
        KeypunchOrderDetailActivity screen = open(KeypunchOrderDetailActivity.class, orderId);

        // the investigator's confirmation photos open in the browser, which pages through them
        tapFirstPhoto((HorizontalListView) screen.findViewById(R.id.hlv_investokimg_keypunch));
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("/upload/s1.jpg", "/upload/s2.jpg"), browse.getStringArrayListExtra("imagelist"));
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        final TextView count = (TextView) browser.findViewById(R.id.tv_count);
        // The counter reads position over total: 1/2 on the first page, and 2/2 after jumping to
        // index 1 without animation.
        waitUntil(text(count, "1/2"));
        ((ViewPager) browser.findViewById(R.id.pager)).setCurrentItem(1, false);
        waitUntil(text(count, "2/2"));

        // The browser check comes before the grab, so the photos are shown to a keypunch worker
        // who has not taken the order yet.
        grabAndArrive(screen);
        addPhotos(screen, R.id.btn_punchplus_keypunch, R.id.tv_camera);
        addPhotos(screen, R.id.btn_punchplus_keypunch, R.id.tv_camera);
        removeFirstPhoto(screen, R.id.ll_punchimg_keypunch);
        addPhotos(screen, R.id.btn_punchokplus_keypunch, R.id.tv_choose_pic);
        addPhotoOffline(screen, R.id.btn_punchokplus_keypunch);
        String installTime = pickTime(screen, R.id.tv_settertime_keypunch);
        submit(screen, R.id.btn_update_keypunch);
        JSONObject order = orderInfo(worker, orderId);
        // State 6 follows the punch step.
        assertEquals(6, order.getIntValue("OrderState"));
        assertEquals(installTime, order.getString("RequireInstallTime"));
        // Entry 1 is this worker's, after the investigator's at 0.
        JSONObject work = order.getJSONArray("lstWorkOrderInfo").getJSONObject(1);
        assertEquals(1, work.getJSONArray("lstWorkingImgs").size());
        assertEquals(1, work.getJSONArray("lstSureImgs").size());
    }

    @Test
    public void installerSeesPunchPhotosSubmitsAndFinishesOrder() throws Exception {
        int orderId = paidOrder(116.4, 39.9).getIntValue("OrderID");
        // Both backend steps pass single addresses, and the punch strip shows one photo.
        stepByBackend("13900000041", 2, orderId, "/upload/w1.jpg", "/upload/s1.jpg");
        stepByBackend("13900000042", 3, orderId, "/upload/p1.jpg", "/upload/q1.jpg");
        registerWorker("13900000043", 4);
        String worker = loginAs("13900000043", PASSWORD);
        putPictures(1);
        SetterOrderDetailActivity screen = open(SetterOrderDetailActivity.class, orderId);
        assertEquals(1, ((HorizontalListView) screen.findViewById(R.id.hlv_punchimg_setter)).getAdapter().getCount());
        grabAndArrive(screen);
        addPhotos(screen, R.id.btn_setterplus_setter, R.id.tv_camera);
        addPhotos(screen, R.id.btn_setterplus_setter, R.id.tv_camera);
        removeFirstPhoto(screen, R.id.ll_setterimg_setter);
        addPhotos(screen, R.id.btn_setterokplus_setter, R.id.tv_choose_pic);
        // The installer screen is submitted without a time field and without an offline attempt.
        submit(screen, R.id.btn_update_setter);
        JSONObject order = orderInfo(worker, orderId);
        // State 8 ends the order. Entry 2 holds the installer's single kept photo, and the driver
        // info reports state 3.
        assertEquals(8, order.getIntValue("OrderState"));
        assertEquals(1, order.getJSONArray("lstWorkOrderInfo").getJSONObject(2).getJSONArray("lstWorkingImgs").size());
        assertEquals(3, order.getJSONObject("driverOrderInfo").getIntValue("DriverState"));

        // opened again, the finished step shows the installer's own photos from the server; tapping them opens the browser
        screen = open(SetterOrderDetailActivity.class, orderId);
        assertTrue(screen.findViewById(R.id.ll_myimg_setter).isShown());
        HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.hlv_setterimg_setter);
        tapFirstPhoto(strip);
        // The browser intent is read only after the strip's picture has loaded.
        waitForPicture((ImageView) strip.getChildAt(0));
        Intent browse = shadowOf(screen).getNextStartedActivity();
        // The browser receives the server's ImgUrl for the first working image.
        assertEquals(order.getJSONArray("lstWorkOrderInfo").getJSONObject(2).getJSONArray("lstWorkingImgs")
                .getJSONObject(0).getString("ImgUrl"), browse.getStringArrayListExtra("imagelist").get(0));
        final ViewPager pager = (ViewPager) Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get()
                .findViewById(R.id.pager);
        // Waits for the pager to create its first page, then for that page's picture.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() > 0;
            }
        });
        waitForPicture((ImageView) pager.getChildAt(0));
    }

    /** Opens a detail screen as the order list does and waits for the order to show. */
    private <T extends Activity> T open(Class<T> cls, int orderId) {
        // The id goes as a string extra, the form the order list uses.
        Intent intent = new Intent().putExtra("orderId", "" + orderId);
        final T screen = Robolectric.buildActivity(cls, intent).setup().get();
        // A non-empty order number means the detail request has come back and filled the screen.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tv_ordersn_orderdetail)).getText().length() > 0;
            }
        });
        return screen;
    }

    /** 抢单, then 确认到达 confirmed in the dialog: the submit form shows. */
    private void grabAndArrive(Activity screen) {
        // The arrive button is found before the grab so the same view can be checked to appear and
        // later vanish.
        final View arrive = screen.findViewById(R.id.btn_arrive_orderdetail);
        screen.findViewById(R.id.btn_grad_orderdetail).performClick();
        waitForToast("抢单成功");
        // The arrive button must be visible once the grab succeeds.
        assertTrue(arrive.isShown());
        arrive.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirmdialog).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The arrive button hiding means the arrival was accepted.
                return !arrive.isShown();
            }
        });
    }

    /** "+", then camera or gallery in the source dialog; waits until the pictures are uploaded. */
    private void addPhotos(Activity screen, int plusId, int sourceId) {
        // Toasts are counted first, so a success toast with the same text from an earlier upload
        // cannot end the wait.
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(plusId).performClick();
        ShadowDialog.getLatestDialog().findViewById(sourceId).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts && "图片上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The close icon on the first photo of a strip: the photo is not submitted. */
    private static void removeFirstPhoto(Activity screen, int stripId) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(stripId)).getChildAt(0)).getChildAt(1).performClick();
    }

    /** A camera photo while the network is down (nothing listens at the address): the upload says so. */
    private static void addPhotoOffline(Activity screen, int plusId) throws Exception {
        String online = System.getProperty("server.url");
        // Binding port 0 takes a free port from the system. Closing it at once leaves a port with
        // no listener, so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("server.url", "http://127.0.0.1:" + closed.getLocalPort());
        screen.findViewById(plusId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        waitForToast("网络连接失败");
        // The original address is restored only after the failure toast has appeared.
        System.setProperty("server.url", online);
    }

    /** Taps a time field and confirms the picker; returns the time shown. */
    private String pickTime(final Activity screen, int fieldId) {
        TextView field = (TextView) screen.findViewById(fieldId);
        field.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker is a DialogFragment added under tag "11", and its commit may come
                // later, hence the wait.
                return ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("11") != null;
            }
        });
        DialogFragment picker = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("11");
        findByText(picker.getView(), "确定").performClick();
        // The field gets its text when the picker is confirmed.
        assertFalse(field.getText().toString().isEmpty());
        // Waits for the picker to be removed, so a later pickTime on the same screen cannot find
        // this one by its tag.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("11") == null;
            }
        });
        return field.getText().toString();
    }

    private void submit(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        // A successful submit shows the success toast and finishes the screen.
        waitForToast("修改成功");
        assertTrue(screen.isFinishing());
    }

    /** A finger tap on the first photo of a strip. */
    private static void tapFirstPhoto(final HorizontalListView strip) {
        // Waits until the first child is laid out, since a zero width would put the tap outside
        // it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getChildCount() > 0 && strip.getChildAt(0).getWidth() > 0;
            }
        });
        long t = SystemClock.uptimeMillis();
        // The tap point is the first child's centre, taken as measured from the strip's left and
        // top edges.
        float x = strip.getChildAt(0).getWidth() / 2f;
        float y = strip.getChildAt(0).getHeight() / 2f;
        // Down and up at one point 50 ms apart make a tap, sent to the strip rather than clicked
        // on the child.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Callable<Boolean> text(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact match of the whole text.
                return text.equals(view.getText().toString());
            }
        };
    }
}
