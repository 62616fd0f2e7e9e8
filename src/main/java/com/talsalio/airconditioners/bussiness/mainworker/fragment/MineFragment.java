/*
 * Profile tab for a logged-in worker: it shows the avatar, account name and rating, and sends each
 * menu entry to another screen. On every onResume it posts to the account endpoint, and setDate
 * fills the views from the parsed LoginUser, so changes made in the opened screens show on return.
 * Native entries open MineActivity with an INTENT_MINE value naming the screen; web entries open
 * MineWebActivity with a title and a page address. Logging out stops the push service if it is
 * running, clears stored preferences and replaces the host activity with the login screen.
 */
package com.talsalio.airconditioners.bussiness.mainworker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.mine.activity.MineActivity;
import com.talsalio.airconditioners.bussiness.mine.activity.MineWebActivity;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.LoginUser;
import com.talsalio.airconditioners.common.customview.ArrorText;
import com.talsalio.airconditioners.common.customview.RatingBar;
import com.talsalio.airconditioners.common.service.PushService;
import com.talsalio.airconditioners.common.utils.CommonUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;

import java.io.IOException;

public class MineFragment extends BaseFragment {

    /**
     * Avatar view. setDate fills it from the account's head image path, and tapping it opens the
     * user info screen.
     */
    private SimpleDraweeView sdv_mine;
    private TextView tv_username_mine;
    private RatingBar rb_star_mine;
    private TextView tv_starytxt_mine;
    private ArrorText at_changepassword_mine;
    private ArrorText at_changephone_mine;
    private ArrorText at_myaccount_mine;
    private ArrorText at_mycard_mine;
    private ArrorText at_evalution_mine;
    /**
     * Logout button; its listener in iniClick handles the service stop, preference clearing and
     * the switch to the login screen.
     */
    private Button btn_unlogin_mine;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void iniView(View view) {
        sdv_mine = (SimpleDraweeView) view.findViewById(R.id.sdv_mine);
        tv_username_mine = (TextView) view.findViewById(R.id.tv_username_mine);
        rb_star_mine = (RatingBar) view.findViewById(R.id.rb_star_mine);
        tv_starytxt_mine = (TextView) view.findViewById(R.id.tv_starytxt_mine);
        at_changepassword_mine = (ArrorText) view.findViewById(R.id.at_changepassword_mine);
        at_changephone_mine = (ArrorText) view.findViewById(R.id.at_changephone_mine);
        at_myaccount_mine = (ArrorText) view.findViewById(R.id.at_myaccount_mine);
        at_mycard_mine = (ArrorText) view.findViewById(R.id.at_mycard_mine);
        at_evalution_mine = (ArrorText) view.findViewById(R.id.at_evalution_mine);
        btn_unlogin_mine = (Button) view.findViewById(R.id.btn_unlogin_mine);

    }

    @Override
    public void iniClick() {

        // MineActivity picks its screen from the INTENT_MINE extra; this listener and the two
        // below it differ only in that value.
        sdv_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MineActivity.class);
                it.putExtra("INTENT_MINE", "INTENT_MINE_USERINFO");
                startActivity(it);
            }
        });

        at_changepassword_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MineActivity.class);
                it.putExtra("INTENT_MINE", "INTENT_MINE_CHANGEPASSWORD");
                startActivity(it);
            }
        });

        at_changephone_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MineActivity.class);
                it.putExtra("INTENT_MINE", "INTENT_MINE_CHANGEPHONE");
                startActivity(it);
            }
        });

        // Web entries pass the page title under INTENT_SETTLEMENT and the page address under
        // WEB_URL to MineWebActivity; the two entries below follow the same pattern.
        at_myaccount_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MineWebActivity.class);
                it.putExtra("INTENT_SETTLEMENT", "我的账户");
                it.putExtra("WEB_URL", "http://aircon-service.example/useraccount/useraccount");
                startActivity(it);
            }
        });

        at_mycard_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MineWebActivity.class);
                it.putExtra("INTENT_SETTLEMENT", "我的银行卡");
                it.putExtra("WEB_URL", "http://aircon-service.example/useraccount/ManageCard");
                startActivity(it);
            }
        });

        at_evalution_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MineWebActivity.class);
                it.putExtra("INTENT_SETTLEMENT", "我的评价");
                it.putExtra("WEB_URL", "http://aircon-service.example/useraccount/UserEvaluate");
                startActivity(it);
            }
        });

        btn_unlogin_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running check matches PushService by its full class name given as a string,
                // so renaming or moving that class means this string must change too.
                if (CommonUtils.isServiceWork(getActivity(), "com.talsalio.airconditioners.common.service.PushService")) {
                    Intent intent = new Intent(getActivity(), PushService.class);
                    getActivity().stopService(intent);
                }

                // Preferences are cleared after the service is stopped and before the login screen
                // is opened.
                PrefersUtils.clear();

                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                // Finishing the host activity keeps back navigation from returning to this
                // logged-out screen.
                getActivity().finish();
            }
        });

    }

    @Override
    public void onProgramsDo() {
    }

    @Override
    public void iniData() {
        // Called once at setup; the stars get their value only later, from setDate.
        rb_star_mine.setClick(false);
    }

    @Override
    public void onResume() {
        // Fetching here rather than in iniData reloads the profile each time the fragment resumes,
        // for example after the password or phone screens close.
        httpGetUserInfo();
        super.onResume();
    }

    //设置用户信息
    private void setDate(LoginUser loginUser) {
        // An empty head image path leaves the current avatar untouched. Otherwise the path is
        // appended to the server base and passed through toServerUrl.
        if (!StringUtil.strIsEmpty(loginUser.getHeadImg()))
            sdv_mine.setImageURI(OkhttpUtils.toServerUrl("http://aircon-service.example/" + loginUser.getHeadImg()));
        tv_username_mine.setText(loginUser.getAccountName());
        // The same integral value drives the star count and, as text, the label beside it.
        rb_star_mine.setStartNum(loginUser.getUserIntegral());
        tv_starytxt_mine.setText((loginUser.getUserIntegral()) + "");
    }

    //获取用户信息
    private void httpGetUserInfo() {
        // Only success updates the views. Errors, failures and empty results leave the previously
        // shown profile as it is.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String jsonStr) throws IOException, InterruptedException {
                LoginUser user = JSON.parseObject(jsonStr, LoginUser.class);
                setDate(user);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onNoData() {

            }
        };
        // No form parameters are sent with this request.
        OkhttpUtils.getInstance().AsynPostNoParams("http://aircon-service.example/api/Account/Get", callback);
    }


    /**
     * Loads the image as a bitmap and center-crops it. It then wraps it in a circular
     * RoundedBitmapDrawable before setting it on sdv_mine, so the avatar shows as a circle.
     */
    public void loadCirclePic(String url) {
        Glide.with(getActivity()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(sdv_mine) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                sdv_mine.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
