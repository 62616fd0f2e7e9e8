/*
 * Shows a full-screen splash layout fading in, then opens a home screen chosen by the stored
 * login_usertype and closes itself. onCreate only starts the two-second animation. Its end
 * listener calls redirectto, which runs toMain to start the push service if needed and launch the
 * next activity. It then finishes the splash so back does not return to it.
 */
package com.talsalio.airconditioners.bussiness.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistMainActivity;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.MainActivity;
import com.talsalio.airconditioners.common.service.PushService;
import com.talsalio.airconditioners.common.utils.CommonUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

public class SplashActivity extends Activity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = View.inflate(this, R.layout.splash, null);
        setContentView(view);
        context = this;
        AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        // Opacity rises from 0.3 to 1.0 over 2000 ms, so navigation happens once the fade ends,
        // about two seconds in.
        fadeIn.setDuration(2000);
        view.setAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectto();
            }
        });
    }

    private void redirectto() {
        toMain();
        SplashActivity.this.finish();
    }

    private void toMain() {
        //启动服务
        int type = PrefersUtils.getInt("login_usertype");
        // The push service is started for every stored type except 0 and 1. That covers types 2
        // through 5 and also any unlisted value such as 7, even though 7 then falls to the login
        // screen below.
        if (type!=0 && type!=1) {
            // The running check matches this class name string, so it has to change if PushService
            // is moved or renamed. While the service runs, startService is not called again.
            if (!CommonUtils.isServiceWork(this, "com.talsalio.airconditioners.common.service.PushService")) {
                Intent pushIntent = new Intent(SplashActivity.this, PushService.class);
                startService(pushIntent);
            }
        }
        switch (PrefersUtils.getInt("login_usertype")) {
            case 1: //经销商
                Intent toDistMain = new Intent(this, DistMainActivity.class);
                startActivity(toDistMain);
                break;
            // Types 2, 3 and 4 all open the same MainActivity and differ only in the intent
            // variable name.
            case 2:
                Intent toInvestigatorMain = new Intent(this, MainActivity.class);
                startActivity(toInvestigatorMain);
                break;
            case 3:
                Intent toKeypunchMain = new Intent(this, MainActivity.class);
                startActivity(toKeypunchMain);
                break;
            case 4:
                Intent toSetterMain = new Intent(this, MainActivity.class);
                startActivity(toSetterMain);
                break;
            case 5: //配送员
                Intent toDeliveryMain = new Intent(this, DeliveryActivity.class);
                startActivity(toDeliveryMain);
                break;
            // Any value without a case, including 0, opens the login screen.
            default: //登录
                Intent toLogin = new Intent(this, LoginActivity.class);
                startActivity(toLogin);
                break;
        }
    }
}
