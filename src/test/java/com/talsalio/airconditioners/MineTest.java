/*
 * Exercises the my-pages of the three account types and MineActivity's profile pages against the
 * test server, then reads the result back from the server to prove each change was stored. A test
 * logs in, builds an activity, taps views found by id or by their visible text, waits for the
 * asynchronous answer, and then checks the account through the API or fetches files straight from
 * the server over HTTP. The helpers at the end find ArrorText rows and their values, wait until
 * the app's OkHttp dispatcher has no calls left and the main looper is drained, write a large test
 * JPEG, and check that an upload came back shrunk.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.BalanceActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistMainActivity;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.InvestigatorOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.MainActivity;
import com.talsalio.airconditioners.bussiness.mine.activity.MineActivity;
import com.talsalio.airconditioners.bussiness.mine.activity.MineWebActivity;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** My page, profile changes (MineActivity), account web pages and the update check. */
public class MineTest extends AppTestBase {

    @Test
    public void myPageShowsUser() throws Exception {
        String phone = "13900000021";
        registerWorker(phone, 2);
        // A rating of 4, which the star bar below must show as four filled stars out of five, with
        // the number 4 beside it.
        server.setIntegral(phone, 4);
        String token = loginAs(phone, PASSWORD);
        // Stores a relative avatar path; the checks on the avatar controller show the app puts the
        // server address and a slash in front of it.
        api(token, "/api/Account/ChangeUserInfo", "UserName", "", "Sex", "", "UserAge", "", "HeadImg", "/upload/head.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View page = main.getWindow().getDecorView();
        findByText(page, "我的").performClick();
        // The phone number appearing on the page means the user request has been answered and its
        // result shown.
        waitUntil(() -> findByText(page, phone) != null);
        assertEquals("★★★★☆", stars((ViewGroup) main.findViewById(R.id.rb_star_mine)));
        assertEquals("4", ((TextView) main.findViewById(R.id.tv_starytxt_mine)).getText().toString());
        SimpleDraweeView avatar = (SimpleDraweeView) main.findViewById(R.id.sdv_mine);
        assertTrue(avatar.getController().toString().contains(System.getProperty("server.url") + "/"));
        assertTrue(avatar.getController().toString().contains("/upload/head.jpg"));
        // The avatar and the two rows all start the profile screen and differ only in the
        // INTENT_MINE extra naming the page to show.
        avatar.performClick();
        assertEquals("INTENT_MINE_USERINFO", shadowOf(main).getNextStartedActivity().getStringExtra("INTENT_MINE"));
        row(page, "修改密码").performClick();
        assertEquals("INTENT_MINE_CHANGEPASSWORD", shadowOf(main).getNextStartedActivity().getStringExtra("INTENT_MINE"));
        row(page, "修改手机号").performClick();
        assertEquals("INTENT_MINE_CHANGEPHONE", shadowOf(main).getNextStartedActivity().getStringExtra("INTENT_MINE"));

        // the distributor's page: name, account, balance row; the driver's has no balance row
        loginAs(DIST, PASSWORD);
        // The distributor's page shows a name and the account, and its balance row opens
        // BalanceActivity; the driver's page has no balance row, so findByText returns null there.
        DistMainActivity dist = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        final View distPage = dist.getWindow().getDecorView();
        findByText(distPage, "我的").performClick();
        waitUntil(() -> findByText(distPage, "张经理") != null && findByText(distPage, DIST) != null);
        row(distPage, "我的余额").performClick();
        assertEquals(BalanceActivity.class.getName(), shadowOf(dist).getNextStartedActivity().getComponent().getClassName());
        loginAs(DRIVER, PASSWORD);
        DeliveryActivity driver = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
        final View driverPage = driver.getWindow().getDecorView();
        findByText(driverPage, "我的").performClick();
        waitUntil(() -> findByText(driverPage, "李师傅") != null);
        assertNull(findByText(driverPage, "我的余额"));
    }

    @Test
    public void distributorChangesAvatar() throws Exception {
        loginAs(DIST, PASSWORD);
        // The photo is placed in the public Pictures folder; the album choice below is tapped
        // without any picker result being delivered, yet a successful upload is awaited.
        writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "head.jpg"));
        DistMainActivity dist = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        final View page = dist.getWindow().getDecorView();
        findByText(page, "我的").performClick();
        waitUntil(() -> findByText(page, "张经理") != null);
        dist.findViewById(R.id.rl_image_distmine).performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相册").performClick();
        waitForToast("修改成功");
        // A fresh token is fetched only to read back the HeadImg the server stored.
        assertCompressedUpload(user(token(DIST, PASSWORD)).getString("HeadImg"));
        waitForCircle(dist.findViewById(R.id.sdv_deadimg_mine));

        // opened again, the avatar comes from the server
        DistMainActivity again = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        final View page2 = again.getWindow().getDecorView();
        findByText(page2, "我的").performClick();
        waitUntil(() -> findByText(page2, "张经理") != null);
        waitForCircle(again.findViewById(R.id.sdv_deadimg_mine));
    }

    @Test
    public void userInfoAvatarGenderAddress() throws Exception {
        String phone = "13900000031";
        registerWorker(phone, 3);
        String token = loginAs(phone, PASSWORD);
        MineActivity mine = open("INTENT_MINE_USERINFO");
        final View page = mine.getWindow().getDecorView();
        // The worker's name appearing means the user info has arrived; it contains the number
        // passed to registerWorker.
        waitUntil(() -> findByText(page, "工人3") != null);
        assertEquals("用户信息", ((TextView) mine.findViewById(R.id.tv_title_mine)).getText().toString());

        // avatar from the gallery; then from the camera (its thumbnail); a cancelled pick changes nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        Intent pick = pickAvatar(mine, "从相册选择");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery reply carries a file Uri to the JPEG written into the cache directory.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> !user(token).getString("HeadImg").isEmpty());
        final String fromGallery = user(token).getString("HeadImg");
        assertCompressedUpload(fromGallery);
        Intent camera = pickAvatar(mine, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reply holds only a 160x120 bitmap under the "data" extra, and it must still
        // become a new upload that differs from the gallery one.
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> !fromGallery.equals(user(token).getString("HeadImg")));
        final String fromCamera = user(token).getString("HeadImg");
        assertCompressedUpload(fromCamera);
        // A cancelled pick with no data; after every call has finished, the stored avatar must
        // still be the camera one.
        shadowOf(mine).receiveResult(pickAvatar(mine, "从相册选择"), Activity.RESULT_CANCELED, null);
        waitNetworkIdle();
        assertEquals(fromCamera, user(token).getString("HeadImg"));

        // gender
        row(page, "性别").performClick();
        // Lets the page switch to the gender view before its female option is tapped; the tick
        // becoming visible marks that the server answered.
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.rl_nv_changegender).performClick();
        waitUntil(() -> mine.findViewById(R.id.iv_nv_changegender).getVisibility() == View.VISIBLE);
        assertEquals(2, user(token).getIntValue("Sex"));
        mine.findViewById(R.id.iv_back_mine).performClick();
        // Going back, the user-info row must show the new gender.
        waitUntil(() -> "女".equals(green(mine, R.id.at_gender_userinfo)));

        // address
        row(page, "地址").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View save = findByText(page, "保存");
        // With nothing filled in, the region is refused first, without any request.
        save.performClick();
        assertEquals("地区不能为空", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.tv_city_mineaddress).performClick();
        // Confirming the city dialog without changing it keeps its first choice, which the field
        // then shows as 贵州贵阳花溪.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("贵州贵阳花溪", ((TextView) mine.findViewById(R.id.tv_city_mineaddress)).getText().toString());
        save.performClick();
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        type(mine, R.id.et_detialaddress_mineaddress, "花溪大道1号");
        save.performClick();
        waitForToast("修改成功");
        // The address row shows the region and the detail joined with no separator.
        waitUntil(() -> "贵州贵阳花溪花溪大道1号".equals(green(mine, R.id.at_address_userinfo)));

        // opened again
        mine.finish();
        final MineActivity again = open("INTENT_MINE_USERINFO");
        waitUntil(() -> "工人3".equals(green(again, R.id.at_name_userinfo)));
        assertEquals("女", green(again, R.id.at_gender_userinfo));
        assertEquals("贵州贵阳花溪花溪大道1号", green(again, R.id.at_address_userinfo));
        waitForCircle(again.findViewById(R.id.sdv_mine));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = "13900000041";
        registerWorker(phone, 4);
        loginAs(phone, PASSWORD);
        MineActivity mine = open("INTENT_MINE_CHANGEPASSWORD");
        type(mine, R.id.et_oldpassword_changepassword, PASSWORD);
        type(mine, R.id.et_newpassword_changepassword, "654321");
        type(mine, R.id.et_newpasswordtwo_changepassword, "654321");
        mine.findViewById(R.id.btn_commit_changepassword).performClick();
        waitForToast("密码修改成功");
        // Success finishes the screen; the server then refuses the old password, and logging in
        // with the new one must work.
        assertTrue(mine.isFinishing());
        assertEquals("密码错误", call(null, "/api/Account/Login", "accountName", phone, "passWord", PASSWORD).getString("ResultDesc"));
        token(phone, "654321");
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        String phone = "13900000042";
        registerWorker(phone, 4);
        loginAs(phone, PASSWORD);
        MineActivity mine = open("INTENT_MINE_CHANGEPASSWORD");
        // The checks run in a fixed order: empty old password, empty new password, then mismatched
        // new passwords, each refused on the device with the toast shown at once.
        View commit = mine.findViewById(R.id.btn_commit_changepassword);
        commit.performClick();
        assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
        type(mine, R.id.et_oldpassword_changepassword, PASSWORD);
        commit.performClick();
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        type(mine, R.id.et_newpassword_changepassword, "654321");
        type(mine, R.id.et_newpasswordtwo_changepassword, "654322");
        commit.performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Matching new passwords and a wrong old one get past the device checks, so the refusal
        // comes from the server and the screen stays open.
        type(mine, R.id.et_oldpassword_changepassword, "000000");
        type(mine, R.id.et_newpasswordtwo_changepassword, "654321");
        commit.performClick();
        waitForToast("原密码错误");
        assertFalse(mine.isFinishing());
        // Logging in with the untouched password shows nothing changed.
        token(phone, PASSWORD);
    }

    @Test
    public void changePhone() throws Exception {
        String phone = "13900000051";
        String newPhone = "13900000052";
        registerWorker(phone, 2);
        String token = loginAs(phone, PASSWORD);
        MineActivity mine = open("INTENT_MINE_CHANGEPHONE");
        type(mine, R.id.et_oldphone_changephonenum, phone);
        Dialog captcha = askCode(mine);
        // The test server hands out the text of the captcha it issued last, which askCode made
        // sure is current.
        type(captcha, R.id.et_code_dialog_content, server.captchaText(server.latestCaptchaKey()));
        captcha.findViewById(R.id.tv_code_dialog_ok).performClick();
        waitForToast("短信验证码已发送");
        // A correct captcha sends the SMS and closes the dialog; the code the server texted is
        // then typed in.
        assertFalse(captcha.isShowing());
        type(mine, R.id.et_verificationcode_changephonenum, server.smsCode(phone));
        type(mine, R.id.et_newphone_changephonenum, newPhone);
        mine.findViewById(R.id.btn_commit_changephonenum).performClick();
        waitForToast("手机号修改成功");
        assertTrue(mine.isFinishing());
        // The account now carries the new phone, and logging in with it and the old password
        // works.
        assertEquals(newPhone, user(token).getString("MobilePhone"));
        token(newPhone, PASSWORD);
    }

    @Test
    public void changePhoneRefusals() throws Exception {
        String phone = "13900000053";
        registerWorker(phone, 2);
        String token = loginAs(phone, PASSWORD);
        MineActivity mine = open("INTENT_MINE_CHANGEPHONE");
        View commit = mine.findViewById(R.id.btn_commit_changephonenum);
        // everything typed, but no code asked for: the server refuses the code
        type(mine, R.id.et_oldphone_changephonenum, phone);
        type(mine, R.id.et_verificationcode_changephonenum, "123456");
        type(mine, R.id.et_newphone_changephonenum, "13900000054");
        commit.performClick();
        waitForToast("验证码错误或已过期");

        // A 10-digit phone is refused on the device and no captcha dialog opens, so the latest
        // dialog is still the one from before.
        type(mine, R.id.et_oldphone_changephonenum, "1390000005");
        Dialog before = ShadowDialog.getLatestDialog();
        mine.findViewById(R.id.tv_getvercode_changephonenum).performClick();
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        type(mine, R.id.et_oldphone_changephonenum, phone);
        Dialog captcha = askCode(mine);
        // A wrong captcha text is refused by the server; the dialog stays open and no SMS is sent.
        type(captcha, R.id.et_code_dialog_content, "0000");
        captcha.findViewById(R.id.tv_code_dialog_ok).performClick();
        waitForToast("验证码错误或已过期");
        assertTrue(captcha.isShowing());
        assertFalse(ShadowToast.showedToast("短信验证码已发送"));

        // An empty code and then a malformed new phone are both refused on the device, leaving the
        // screen open and the phone unchanged.
        type(mine, R.id.et_verificationcode_changephonenum, "");
        commit.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(mine, R.id.et_verificationcode_changephonenum, "123456");
        type(mine, R.id.et_newphone_changephonenum, "2390000005");
        commit.performClick();
        assertEquals("新手机号码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(mine.isFinishing());
        assertEquals(phone, user(token).getString("MobilePhone"));
    }

    @Test
    public void accountWebPagesAndLinks() throws Exception {
        String phone = "13900000061";
        registerWorker(phone, 2);
        String token = loginAs(phone, PASSWORD);
        // A paid order that this worker then grabs, so the account page has an order to list.
        int orderId = paidOrder();
        api(token, "/api/Order/GrabOrder?orderID=" + orderId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View page = main.getWindow().getDecorView();
        findByText(page, "我的").performClick();
        waitUntil(() -> findByText(page, phone) != null);
        Intent account = null;
        // Each row opens MineWebActivity with its own title in INTENT_SETTLEMENT; the intent of
        // the last row, 我的账户, is kept for the next step.
        for (String title : new String[]{"我的银行卡", "我的评价", "我的账户"}) {
            row(page, title).performClick();
            account = shadowOf(main).getNextStartedActivity();
            assertEquals(MineWebActivity.class.getName(), account.getComponent().getClassName());
            assertEquals(title, account.getStringExtra("INTENT_SETTLEMENT"));
        }
        MineWebActivity web = Robolectric.buildActivity(MineWebActivity.class, account).setup().get();
        assertEquals("我的账户", ((TextView) web.findViewById(R.id.tv_title_basewebview)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.webview_basewebview);
        ShadowWebView shadowWeb = shadowOf(webView);
        String url = shadowWeb.getLastLoadedUrl();
        // The WebView loads the path of the WEB_URL extra on the server.url host, whatever host
        // WEB_URL itself names.
        assertEquals(System.getProperty("server.url") + new URL(account.getStringExtra("WEB_URL")).getPath(), url);
        assertEquals(token, shadowWeb.getLastAdditionalHttpHeaders().get("Authorization"));

        // the page the backend serves for that header lists the worker's order; its link opens the detail
        String html = page(token, new URL(url).getPath());
        assertTrue(html.contains("工人2"));
        Matcher link = Pattern.compile("href=\"(/useraccount/showorderdetail\\?orderId=\\d+)\"").matcher(html);
        assertTrue(link.find());
        String origin = url.substring(0, url.indexOf('/', "http://".length()));
        WebViewClient client = shadowWeb.getWebViewClient();
        // The app takes over the order-detail link and opens the detail screen, passing the order
        // id as a string extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, origin + link.group(1)));
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(InvestigatorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + orderId, detail.getStringExtra("orderId"));

        // A link to the login page returns the user to LoginActivity and finishes the web screen.
        client.shouldOverrideUrlLoading(webView, origin + "/Auth/ToLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void homeScreensCheckForUpdate() throws Exception {
        registerWorker("13900000071", 3);
        String[] accounts = {DIST, "13900000071", DRIVER};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] homes = new Class[]{DistMainActivity.class, MainActivity.class, DeliveryActivity.class};
        // With version 2 advertised every home must offer the update; with version 1 below, none
        // may.
        server.setLatestVersion(2, "1.1", "修复已知问题");
        for (int i = 0; i < homes.length; i++) {
            loginAs(accounts[i], PASSWORD);
            final Activity home = Robolectric.buildActivity(homes[i]).setup().get();
            // Dialogs of earlier homes stay in the shadow's list, so the dialog is looked up by
            // its owner.
            waitUntil(() -> updateDialog(home) != null);
            Dialog dialog = updateDialog(home);
            assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_title_updatedialog)).getText().toString());
            assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_notes_updatedialog)).getText().toString());
            dialog.findViewById(R.id.btn_ok_updatedialog).performClick();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(download.getDataString().endsWith("/download/app.apk"));
            get(null, new URL(download.getDataString()).getPath());
            assertFalse(dialog.isShowing());
        }
        server.setLatestVersion(1, "1.0", "");
        for (int i = 0; i < homes.length; i++) {
            loginAs(accounts[i], PASSWORD);
            Activity home = Robolectric.buildActivity(homes[i]).setup().get();
            // Waiting until every call has finished and its answer been handled makes the absence
            // of a dialog meaningful.
            waitNetworkIdle();
            assertNull(updateDialog(home));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the avatar row and a choice of its popup; returns the request for a picture. */
    private static Intent pickAvatar(Activity mine, String choice) {
        mine.findViewById(R.id.rl_image_userinfo).performClick();
        // The popup is reached through the application's shadow, which records the latest
        // PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findByText(popup.getContentView(), choice).performClick();
        // receiveResult needs this very intent to route the reply back to the activity.
        return shadowOf(mine).getNextStartedActivityForResult().intent;
    }

    /** Waits until the avatar shows the round picture Glide made of the download. */
    private static void waitForCircle(final View avatar) {
        waitUntil(() -> ((ImageView) avatar).getDrawable() instanceof RoundedBitmapDrawable);
    }

    /** Opens MineActivity on a page as the my-pages do. */
    private static MineActivity open(String which) {
        // The INTENT_MINE extra decides which page MineActivity shows.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class).putExtra("INTENT_MINE", which);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, it).setup().get();
        // Runs the work the page queued on the main looper during start-up before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    /** Taps 获取验证码 and waits until the captcha dialog holds its image and key. */
    private static Dialog askCode(Activity mine) throws Exception {
        mine.findViewById(R.id.tv_getvercode_changephonenum).performClick();
        Dialog captcha = ShadowDialog.getLatestDialog();
        // Checks the newest dialog is the captcha one, then waits for its request so
        // latestCaptchaKey belongs to this dialog.
        assertNotNull(captcha.findViewById(R.id.et_code_dialog_content));
        waitNetworkIdle();
        return captcha;
    }

    /** The row (ArrorText) whose title is the given text. */
    private static View row(View page, String title) {
        // The title's parent is the whole row, whose click handler does the work.
        return (View) findByText(page, title).getParent();
    }

    /** The value shown in an ArrorText row. */
    private static String green(Activity activity, int id) {
        // The value view has the same id in every row, so it is searched only inside the row with
        // the given id.
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_green_arrortext)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private JSONObject user(String token) throws Exception {
        return JSON.parseObject(api(token, "/api/Account/Get"));
    }

    /**
     * Joins the texts of the bar's children; four filled stars and one hollow one give "★★★★☆".
     */
    private static String stars(ViewGroup bar) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            b.append(((TextView) bar.getChildAt(i)).getText());
        }
        return b.toString();
    }

    /** The showing update dialog of that activity, or null. */
    private static Dialog updateDialog(Activity owner) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // A dialog's context may be wrapped, for example in a theme wrapper, so wrappers are
            // peeled off until the owner turns up or a non-wrapper context ends the walk.
            while (c instanceof ContextWrapper && c != owner) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // Besides belonging to the owner, the dialog must be showing and contain the update
            // title view.
            if (c == owner && d.isShowing() && d.findViewById(R.id.tv_title_updatedialog) != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits until no call of the app is under way and their answers have been handled. */
    private static void waitNetworkIdle() throws Exception {
        // The app's single OkHttpClient sits in a private field of OkhttpUtils and is read by
        // reflection to reach its dispatcher.
        Field f = OkhttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) f.get(OkhttpUtils.getInstance())).dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        // Once no call is running or queued, draining the main looper runs the answer callbacks
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 1200x900 photo. */
    private static void writeJpeg(File file) throws Exception {
        // Headless mode lets AWT build and encode the image without a display.
        System.setProperty("java.awt.headless", "true");
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                // Pixel values change with position, e.g. (1,1) gives 7+13=20, so the photo is not
                // one flat colour.
                img.setRGB(x, y, (x * 7 + y * 13) & 0xffffff);
            }
        }
        // ImageIO.write returns false when no JPEG writer is found, which would otherwise leave no
        // file.
        assertTrue(ImageIO.write(img, "jpg", file));
    }

    /** The stored upload is a JPEG shrunk to at most 500x500 and 100 KB. */
    private void assertCompressedUpload(String path) throws Exception {
        // Uploads are stored under /upload/ and are fetched back here from the test server.
        assertTrue(path, path.startsWith("/upload/"));
        byte[] bytes = get(null, path);
        // At most 100 * 1024 = 102400 bytes, and at most 500 pixels on each side, against the
        // 1200x900 original.
        assertTrue(bytes.length <= 100 * 1024);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        assertTrue(img.getWidth() <= 500 && img.getHeight() <= 500);
    }

    private String page(String token, String path) throws Exception {
        return new String(get(token, path), StandardCharsets.UTF_8);
    }

    private byte[] get(String token, String path) throws Exception {
        // Goes straight to the test server's port rather than through server.url; the token is
        // sent only when given.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1; with a non-empty buffer it never returns 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The distributor orders one air conditioner and pays it from the balance; returns the order id. */
    private int paidOrder() throws Exception {
        String dist = token(DIST, PASSWORD);
        // One group of one outdoor and one indoor unit; TotalPrice is left blank, and the price
        // the server returns is then paid in full from the balance.
        JSONObject order = JSON.parseObject(api(dist, "/api/Order/AddOrder", "MobilePhone", "13700000000",
                "ContactUserName", "王先生", "AddressID", "北京北京东城", "AddressDetail", "东直门南大街1号",
                "TotalPrice", "", "RequireArrivalTime", "2030-01-02 10:00", "Longitude", "116.435", "Latitude", "39.940",
                "strGroups", "[{\"OrderGroupID\":0,\"ourdoorDetail\":{\"BrandID\":1,\"ModelID\":101,\"BrandType\":1,\"Number\":\"1\"},"
                        + "\"lstIndoorDetail\":[{\"BrandID\":1,\"ModelID\":111,\"BrandType\":2,\"Number\":1}]}]"));
        api(dist, "/api/Payment/BalancePay", "OrderNumber", order.getString("OrderNumber"), "BalanceFee", order.getString("TotalPrice"));
        // The order id, used by callers to grab the order and to match the detail link.
        return order.getIntValue("OrderID");
    }
}
