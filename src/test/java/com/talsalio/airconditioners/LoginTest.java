/*
 * Drives the login screen under Robolectric by filling its two fields and clicking its button,
 * then checks where each account type lands, what the app stores in its preferences and what it
 * sends over the network. The tests cover routing to each home screen and the splash screen's
 * return to it, refusals made on the device and by the server, keeping the password out of the
 * request line, storing a login whose screen closed before the answer, asking for several
 * permissions at once, and logging out from both my-pages. The app's preferences carry the login
 * from one step to the next, and one test briefly points the server.url system property at a local
 * socket.
 */
package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistMainActivity;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.MainActivity;
import com.talsalio.airconditioners.bussiness.splash.SplashActivity;
import com.talsalio.airconditioners.common.bean.LoginUser;
import com.talsalio.airconditioners.common.service.PushService;
import com.talsalio.airconditioners.common.utils.PremissionUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends AppTestBase {

    /**
     * Builds and fully sets up a fresh LoginActivity, runs whatever start-up queued on the main
     * looper, then fills both fields and clicks login. It returns without waiting for any server
     * answer, so callers wait for the toast or started activity themselves.
     */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_username_login)).setText(account);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginOpensTheHomeOfEachUserTypeAndSplashReturnsThere() throws Exception {
        // A worker account, so the second case has a phone that can log in.
        registerWorker("13900000002", 2);
        Application app = RuntimeEnvironment.getApplication();
        // Each case pairs an account with the home it must open: DIST goes to DistMainActivity,
        // the worker phone to MainActivity and DRIVER to DeliveryActivity.
        Object[][] cases = {{DIST, DistMainActivity.class}, {"13900000002", MainActivity.class},
                {DRIVER, DeliveryActivity.class}};
        for (Object[] c : cases) {
            // Clearing the preferences each round keeps the previous case's token and user type
            // from steering this login or the splash redirect below.
            PrefersUtils.clear();
            Intent home = waitForStarted(typeLogin((String) c[0], PASSWORD));
            assertEquals(((Class<?>) c[1]).getName(), home.getComponent().getClassName());
            // Asking the server who owns the saved token, and comparing the phone, shows the
            // stored token belongs to this account and is not a leftover.
            String saved = api(PrefersUtils.getString("Authorization"), "/api/Account/Get");
            assertEquals(c[0], JSON.parseObject(saved, LoginUser.class).getMobilePhone());
            // Only the worker and driver homes are expected to start PushService; the distributor
            // case skips this check.
            if (c[1] != DistMainActivity.class) {
                assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            }
            // A new splash screen, reading the login saved in this round, must route straight to
            // the same home.
            Intent again = waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
            assertEquals(((Class<?>) c[1]).getName(), again.getComponent().getClassName());
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // Empty fields are refused before any request, so the toast is already there when the
        // click returns; the wrong password needs a server answer, hence waitForToast.
        Activity login = typeLogin("", PASSWORD);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login = typeLogin(DIST, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login = typeLogin(DIST, "wrong");
        waitForToast("密码错误");
        // After the refusal nothing was started and no token was stored, which reads back as an
        // empty string.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PrefersUtils.getString("Authorization"));
    }

    @Test
    public void passwordStaysOutOfTheAddressAndLeavingBeforeTheAnswerIsSafe() throws Exception {
        // Port 0 binds any free local port; pointing server.url at it makes the app send its login
        // request to this socket instead of the test server.
        try (ServerSocket socket = new ServerSocket(0)) {
            String url = System.getProperty("server.url");
            System.setProperty("server.url", "http://127.0.0.1:" + socket.getLocalPort());
            typeLogin(DIST, PASSWORD);
            // The 15 second timeout makes accept fail instead of hanging if the app never
            // connects.
            socket.setSoTimeout(15000);
            try (Socket request = socket.accept()) {
                // Only the request line (method, path and query) is read, so the check shows the
                // password is not part of the address.
                String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                assertFalse(line, line.contains(PASSWORD));
            }
            // Restored so the rest of this test talks to the test server again.
            System.setProperty("server.url", url);
        }
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.et_username_login)).setText(DIST);
        ((EditText) login.get().findViewById(R.id.et_password_login)).setText(PASSWORD);
        login.get().findViewById(R.id.btn_login).performClick();
        // The screen is paused, stopped and destroyed right after the click; the wait below shows
        // the answer is still handled and stores the distributor's user type 1.
        login.pause().stop().destroy();
        waitUntil(() -> PrefersUtils.getInt("login_usertype") == 1);
    }

    @Test
    public void severalPermissionsAreAskedInOneRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With two needs set, askPermission must issue a single request listing camera first and
        // coarse location second.
        PremissionUtils permissions = new PremissionUtils(login);
        permissions.isNeedCamera = true;
        permissions.isNeedCoarseLocation = true;
        permissions.askPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void logoutFromBothMyPagesClearsLoginAndStopsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        registerWorker("13900000003", 3);
        loginAs("13900000003", PASSWORD);
        // Robolectric's ActivityManager knows no running services: report PushService as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third bottom-bar button opens the my-page, whose logout button exists only once that
        // page is inflated, hence the wait.
        main.findViewById(R.id.btn_third_bottombar).performClick();
        waitUntil(() -> main.findViewById(R.id.btn_unlogin_mine) != null);
        main.findViewById(R.id.btn_unlogin_mine).performClick();
        // Because the shadow now reports PushService as running, logout stops it, opens the login
        // screen and resets the stored user type to 0.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, PrefersUtils.getInt("login_usertype"));

        // The distributor's my-page exits through a different button; it must empty the stored
        // token and finish the home screen.
        loginAs(DIST, PASSWORD);
        DistMainActivity dist = Robolectric.buildActivity(DistMainActivity.class).setup().get();
        dist.findViewById(R.id.btn_third_bottombar).performClick();
        waitUntil(() -> dist.findViewById(R.id.btn_exit_distmine) != null);
        dist.findViewById(R.id.btn_exit_distmine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dist).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefersUtils.getString("Authorization"));
        assertTrue(dist.isFinishing());
    }
}
