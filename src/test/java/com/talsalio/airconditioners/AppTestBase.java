package com.talsalio.airconditioners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.common.bean.LoginUser;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import airserver.StubServer;

/**
 * Starts the backend stand-in in-process on a free port and points the app at it (server.url).
 * Helpers to wait for the app's asynchronous calls and to prepare state through the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DIST = "13800000001";
    public static final String DRIVER = "13800000005";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the okhttp callbacks arrive there). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the given toast text was shown. */
    protected static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the image view shows a picture (Glide sets none until the download is decoded). */
    protected static void waitForPicture(final ImageView view) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
    }

    /** Waits until the activity started the next activity and returns its intent. */
    protected static Intent waitForStarted(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Calls the backend directly (test set-up); returns Data, fails unless Result is "1". */
    protected String api(String token, String path, String... keyValues) throws Exception {
        JSONObject answer = call(token, path, keyValues);
        assertEquals(answer.getString("ResultDesc"), "1", answer.getString("Result"));
        return answer.getString("Data");
    }

    protected JSONObject call(String token, String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    protected String token(String account, String password) throws Exception {
        return api(null, "/api/Account/Login", "accountName", account, "passWord", password, "deviceID", "");
    }

    /** Saves a login as LoginFragment does (token, user info, user type); returns the token. */
    protected String loginAs(String account, String password) throws Exception {
        String token = token(account, password);
        String user = api(token, "/api/Account/Get");
        PrefersUtils.putString("Authorization", token);
        PrefersUtils.putString("login_userinfo", user);
        PrefersUtils.putInt("login_usertype", JSON.parseObject(user, LoginUser.class).getUserType());
        return token;
    }

    /** Registers a worker of the given type through the backend (SMS code from the stand-in). */
    protected void registerWorker(String phone, int type) throws Exception {
        api(null, "/api/Account/SendSmsMsg", "MobilePhone", phone, "CodeType", "reg");
        api(null, "/api/Account/UserRegister?deviceID=", "MobilePhone", phone, "UserName", "工人" + type,
                "Password", PASSWORD, "ConfirmPassword", PASSWORD, "VerificationCode", server.smsCode(phone),
                "CodeType", "reg", "UserType", "" + type, "IDImages", "null,null,null", "HoldIDImages", "null,null,null");
    }

    /** Finds a visible view whose text is exactly the given text. */
    protected static View findByText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the list down from its top, as a finger does for XRecyclerView's refresh. */
    protected static void pullToRefresh(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
