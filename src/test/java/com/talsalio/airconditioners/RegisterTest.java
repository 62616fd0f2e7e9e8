/*
 * Drives the worker sign-up screens of LoginActivity through Robolectric against the server object
 * from AppTestBase, then reads the resulting accounts back through the server's API. The main path
 * picks a role, fills the phone and password step, and on the third step answers a captcha to get
 * the SMS code and uploads six ID photos before submitting. A second test resets a forgotten
 * password. A third feeds wrong input to each step and expects a refusal toast while the clicked
 * view stays shown. The helpers rely on an order: start() builds the activity, openCaptcha() waits
 * for the picture before latestCaptchaKey is read, and answerCaptcha() submits the text.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.login.fragment.Register03Fragment;
import com.talsalio.airconditioners.bussiness.mainworker.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

/** Registering a worker (Register01-03, captcha, SMS, photos) and resetting a forgotten password. */
public class RegisterTest extends AppTestBase {
    /**
     * The one account number all three tests sign up with, through the screens or through
     * registerWorker.
     */
    private static final String PHONE = "13900000002";

    @Test
    public void registerInstallerWithPhotosThenLogIn() throws Exception {
        // mkdirs comes first because ImageIO.write fails when the folder is absent; the JPEG gives
        // the device storage a picture for the photo steps.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Width 1200 is the larger side, so it is the side that meets the 500 limit checked at the
        // end.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "id.jpg"));
        LoginActivity activity = toRegister03();
        // latestCaptchaKey is read only after openCaptcha has waited for the picture, so the key
        // is the one this dialog shows.
        Dialog captcha = openCaptcha(activity, R.id.btn_getcode_sms_register);
        answerCaptcha(captcha, server.captchaText(server.latestCaptchaKey()));
        waitForToast("短信验证码已发送");
        // A correct answer closes the captcha dialog.
        assertFalse(captcha.isShowing());

        // three ID photos and three holding the ID, by camera and by gallery in turn
        final Register03Fragment step3 = (Register03Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_login);
        int[] photos = {R.id.iv_card_img01_register, R.id.iv_card_img02_register, R.id.iv_card_img03_register,
                R.id.iv_personcard_img01_register, R.id.iv_personcard_img02_register, R.id.iv_personcard_img03_register};
        // Slot i uses the camera when i is even and the gallery when it is odd, so slots 0, 2 and
        // 4 use the camera and 1, 3 and 5 the gallery. Each pass waits until uploads() reports i+1
        // addresses, so one photo is uploaded before the next slot is tapped.
        for (int i = 0; i < photos.length; i++) {
            final int uploaded = i + 1;
            activity.findViewById(photos[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(i % 2 == 0 ? R.id.tv_camera : R.id.tv_choose_pic).performClick();
            waitUntil(() -> uploads(step3) == uploaded);
        }
        type(activity, R.id.et_code_sms_register, server.smsCode(PHONE));
        // no server answers: the user is told
        String serverUrl = System.getProperty("server.url");
        // The submit goes to port 1 on the local host, where the connection fails. The property is
        // put back before the retry, which must then succeed.
        System.setProperty("server.url", "http://127.0.0.1:1");
        activity.findViewById(R.id.btn_submit_register).performClick();
        waitForToast("网络连接失败");
        System.setProperty("server.url", serverUrl);
        activity.findViewById(R.id.btn_submit_register).performClick();
        waitForToast("注册成功");

        // logIn idles the main looper first, so the screen shown after registration has settled
        // before its fields are filled.
        logIn(activity, "abc123");
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        // The account is read back with its own token. UserType 4 follows from checking the setter
        // radio button on step one.
        JSONObject user = JSON.parseObject(api(token(PHONE, "abc123"), "/api/Account/Get"));
        assertEquals(4, user.getIntValue("UserType"));
        assertEquals("张师傅", user.getString("UserName"));
        // Both fields hold comma-separated addresses, and three entries each match the three slots
        // per row.
        for (String images : new String[]{user.getString("IDImages"), user.getString("HoldIDImages")}) {
            String[] urls = images.split(",");
            assertEquals(3, urls.length);
            for (String url : urls) {
                assertTrue(url, url.startsWith("/upload/"));
                // compressed to at most 500x500 before the upload
                assertEquals(500, ImageIO.read(new URL("http://127.0.0.1:" + server.getPort() + url)).getWidth());
            }
        }
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        // The account is created through the API, so the test starts straight at the login screen.
        registerWorker(PHONE, 2);
        LoginActivity activity = start();
        activity.findViewById(R.id.tv_forgetpass_login).performClick();
        // Idling runs the pending screen change, so the forgot-password fields exist before they
        // are looked up.
        shadowOf(activity.getMainLooper()).idle();
        type(activity, R.id.et_phone_forgetpwd, PHONE);
        answerCaptcha(openCaptcha(activity, R.id.btn_getcode_sms_forgetpwd), server.captchaText(server.latestCaptchaKey()));
        waitForToast("短信验证码已发送");
        type(activity, R.id.et_code_sms_forgetpwd, server.smsCode(PHONE));
        type(activity, R.id.et_newpwd_forgetpwd, "new456");
        type(activity, R.id.et_renewpwd_forgetpwd, "new456");
        activity.findViewById(R.id.btn_commit_forgetpwd).performClick();
        waitForToast("密码重置成功");

        // The old base PASSWORD now gets the wrong-password answer, which shows that the reset
        // replaced it.
        assertEquals("密码错误", call(null, "/api/Account/Login", "accountName", PHONE, "passWord", PASSWORD, "deviceID", "").getString("ResultDesc"));
        logIn(activity, "new456");
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void mistakesAndWrongCodesAreRefused() throws Exception {
        LoginActivity activity = start();
        activity.findViewById(R.id.tv_register_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Step one with no role checked is refused.
        refused(activity, R.id.btn_next01_register, "请选择角色");
        ((RadioButton) activity.findViewById(R.id.rb_investigator_register)).setChecked(true);
        activity.findViewById(R.id.btn_next01_register).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // "1390000000" has ten digits, one fewer than PHONE, so the format check refuses it.
        fillRegister02(activity, "1390000000", "abc123", "abc123");
        refused(activity, R.id.btn_next02_register, "手机号码格式错误");
        fillRegister02(activity, PHONE, "abc123", "abc124");
        refused(activity, R.id.btn_next02_register, "两次密码输入不一致");

        fillRegister02(activity, PHONE, "abc123", "abc123");
        activity.findViewById(R.id.btn_next02_register).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Submitting the third step with no SMS code is refused before any captcha is asked for.
        refused(activity, R.id.btn_submit_register, "验证码不能为空");
        Dialog captcha = openCaptcha(activity, R.id.btn_getcode_sms_register);
        // A wrong answer keeps the dialog open, and the server holds no SMS code for the phone.
        answerCaptcha(captcha, "0000");
        waitForToast("验证码错误或已过期");
        assertTrue(captcha.isShowing());
        assertNull(server.smsCode(PHONE));
        // A new dialog is opened, and its key is read afresh once its picture arrives.
        answerCaptcha(openCaptcha(activity, R.id.btn_getcode_sms_register), server.captchaText(server.latestCaptchaKey()));
        waitForToast("短信验证码已发送");
        type(activity, R.id.et_code_sms_register, server.smsCode(PHONE));
        // With a valid code but no photos the submit is refused. The login call then confirms that
        // no account was created.
        refused(activity, R.id.btn_submit_register, "请上传身份证照片和手持身份证照片");
        assertEquals("账号不存在", call(null, "/api/Account/Login", "accountName", PHONE, "passWord", "abc123", "deviceID", "").getString("ResultDesc"));

        // From here the account exists, so the forgot-password checks run against a real user.
        registerWorker(PHONE, 2);
        activity = start();
        activity.findViewById(R.id.tv_forgetpass_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // With the phone field still empty, asking for a code is refused on the phone format.
        refused(activity, R.id.btn_getcode_sms_forgetpwd, "手机号码格式不正确");
        type(activity, R.id.et_phone_forgetpwd, PHONE);
        type(activity, R.id.et_newpwd_forgetpwd, "new456");
        type(activity, R.id.et_renewpwd_forgetpwd, "new457");
        // Each refusal below is reached only once the fields before it are valid: first mismatched
        // passwords, then an empty code, then a code the server never sent.
        refused(activity, R.id.btn_commit_forgetpwd, "两次输入密码不一致");
        type(activity, R.id.et_renewpwd_forgetpwd, "new456");
        refused(activity, R.id.btn_commit_forgetpwd, "验证码不能为空");
        type(activity, R.id.et_code_sms_forgetpwd, "abcdef");
        refused(activity, R.id.btn_commit_forgetpwd, "验证码错误或已过期");
        // A token is still obtained with the base password, so none of the refused attempts
        // changed it.
        token(PHONE, PASSWORD);
    }

    /**
     * setup() creates, starts and resumes the activity. The camera permission is granted on the
     * application, so the camera source in the photo dialogs is allowed.
     */
    private LoginActivity start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return activity;
    }

    /**
     * Reaches step three as an installer: setter role, valid phone and matching passwords. The
     * looper is idled after each click so the next fragment is in place before its views are
     * looked up.
     */
    private LoginActivity toRegister03() {
        LoginActivity activity = start();
        activity.findViewById(R.id.tv_register_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ((RadioButton) activity.findViewById(R.id.rb_setter_register)).setChecked(true);
        activity.findViewById(R.id.btn_next01_register).performClick();
        shadowOf(activity.getMainLooper()).idle();
        fillRegister02(activity, PHONE, "abc123", "abc123");
        activity.findViewById(R.id.btn_next02_register).performClick();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /**
     * The real name is fixed here, and the first test later reads it back as UserName.
     */
    private static void fillRegister02(Activity a, String phone, String pwd, String rePwd) {
        type(a, R.id.et_phone_register, phone);
        type(a, R.id.et_realname_register, "张师傅");
        type(a, R.id.et_pwd_register, pwd);
        type(a, R.id.et_repwd_register, rePwd);
    }

    /** Clicks and waits for the refusal; the screen stays (the clicked view is still shown). */
    private static void refused(Activity a, int buttonId, String toast) {
        // Clearing earlier toasts means only a toast raised by this click can end the wait.
        ShadowToast.reset();
        a.findViewById(buttonId).performClick();
        waitForToast(toast);
        assertTrue(a.findViewById(buttonId).isShown());
    }

    /** Opens the captcha dialog and waits until its picture (and key) arrived. */
    private static Dialog openCaptcha(Activity a, int buttonId) {
        a.findViewById(buttonId).performClick();
        // The latest dialog is the one this click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView picture = dialog.findViewById(R.id.iv_code_dialog_pic);
        waitUntil(() -> picture.getDrawable() != null);
        return dialog;
    }

    private static void answerCaptcha(Dialog dialog, String text) {
        // Resets toasts so the caller's waitForToast can only match this answer's reply.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.et_code_dialog_content)).setText(text);
        dialog.findViewById(R.id.tv_code_dialog_ok).performClick();
    }

    private static void logIn(Activity a, String pwd) {
        shadowOf(a.getMainLooper()).idle();
        type(a, R.id.et_username_login, PHONE);
        type(a, R.id.et_password_login, pwd);
        a.findViewById(R.id.btn_login).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** How many of the six photo slots got an uploaded address. */
    private static int uploads(Register03Fragment step3) throws Exception {
        // Reads the fragment's private cardImages and holdImages arrays by reflection and counts
        // the non-null entries. Renaming either field makes getDeclaredField throw
        // NoSuchFieldException.
        int n = 0;
        for (String name : new String[]{"cardImages", "holdImages"}) {
            Field f = Register03Fragment.class.getDeclaredField(name);
            f.setAccessible(true);
            for (String url : (String[]) f.get(step3)) {
                n += url == null ? 0 : 1;
            }
        }
        return n;
    }
}
