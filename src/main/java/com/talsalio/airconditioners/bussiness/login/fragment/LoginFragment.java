/*
 * Signs a user in and routes them to the screen for their role. The login button checks that both
 * fields are filled and posts the credentials. The response body is stored under "Authorization",
 * then the account is fetched and its JSON and user type are saved to preferences. toMain reads
 * that type back, starts PushService for types other than 0 and 1 when it is not already running,
 * opens the activity for the type and finishes the host activity. The two text links move to
 * registration or password recovery through LoginPresenter.
 */
package com.talsalio.airconditioners.bussiness.login.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistMainActivity;
import com.talsalio.airconditioners.bussiness.login.presenter.LoginPresenter;
import com.talsalio.airconditioners.bussiness.mainworker.activity.MainActivity;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.LoginUser;
import com.talsalio.airconditioners.common.service.PushService;
import com.talsalio.airconditioners.common.utils.CommonUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class LoginFragment extends BaseFragment {
    private EditText et_username_login, et_password_login;
    private Button btn_login;
    private RelativeLayout rl_toreg_login;
    private TextView tv_register_login,tv_forgetpass_login;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_login;
    }

    @Override
    public void iniView(View view) {
        et_username_login = view.findViewById(R.id.et_username_login);
        et_password_login = view.findViewById(R.id.et_password_login);
        btn_login = view.findViewById(R.id.btn_login);
        rl_toreg_login = view.findViewById(R.id.rl_toreg_login);
        tv_register_login = view.findViewById(R.id.tv_register_login);
        tv_forgetpass_login=view.findViewById(R.id.tv_forgetpass_login);
    }

    @Override
    public void iniClick() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = et_username_login.getText().toString();
                String password = et_password_login.getText().toString();
                // Only emptiness is checked before posting, and a username error is reported
                // before a password error.
                if (username.isEmpty()) {
                    ToastUtils.showMessage("用户名不能为空");
                } else if (password.isEmpty()) {
                    ToastUtils.showMessage("密码不能为空");
                } else {
                    httpLogin(username, password);
                }

            }
        });

        tv_register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPresenter.getInstance().replaceFragmentToStack(R.id.framlayout_login,new Register01Fragment());
            }
        });

        tv_forgetpass_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recovery goes through addFragmentToStack, while registration uses
                // replaceFragmentToStack; both target framlayout_login.
                LoginPresenter.getInstance().addFragmentToStack(R.id.framlayout_login,new ForgetPwdFragment());
            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {

    }

    /*
  登录
   */
    private void httpLogin(final String username, String password) {
        // The response body itself is stored as the token. The user-info request starts only after
        // that write, so the token is already in preferences when it runs.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                //获取token
                PrefersUtils.putString("Authorization", data);
                httpGetUserInfo();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onError() throws IOException {

            }

        };
        // deviceID is always sent as an empty string.
        FormBody formBody = new FormBody.Builder().add("accountName", username).add("passWord", password).
                add("deviceID", "").build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Account/Login", formBody, callback);
    }

    /*
   获取用户信息
    */
    private void httpGetUserInfo() {
        // Saves the raw user JSON under login_userinfo and the parsed userType under
        // login_usertype. toMain is called only after both writes because it reads the type back
        // from preferences.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("登录成功");
                PrefersUtils.putString("login_userinfo", data);
                LoginUser loginUser = JSON.parseObject(data, LoginUser.class);
                PrefersUtils.putInt("login_usertype", loginUser.getUserType());
                toMain();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onError() throws IOException {

            }
        };

        OkhttpUtils.getInstance().AsynPostNoParams("http://app.example/api/Account/Get", callback);
    }

    private void toMain() {
        // Returns early when the fragment is no longer attached, because a late response can
        // arrive after that and there would be no activity to start from.
        if (getActivity() == null) {
            return;
        }
        // The push service starts for any type except 0 and 1, and the isServiceWork check by
        // class name skips a second start. For type 5 the service starts and DeliveryActivity
        // opens; for type 1 no service starts and DistMainActivity opens.
        int type=PrefersUtils.getInt("login_usertype");
        //启动推送服务
        if(type!=0&&type!=1){
            //判断服务是否已经启动
            if (!CommonUtils.isServiceWork(getActivity(), "com.talsalio.airconditioners.common.service.PushService")) {
                Intent intent = new Intent(getActivity(), PushService.class);
                getActivity().startService(intent);
            }
        }

        // Types 2, 3 and 4 all open MainActivity. Type 0, and any value without a case, opens
        // nothing, yet the host activity is still finished below.
        switch (PrefersUtils.getInt("login_usertype")) {
            case 0:
                break;
            case 1://经销商
                Intent distIntent = new Intent(getActivity(), DistMainActivity.class);
                startActivity(distIntent);
                break;
            case 2://调查员
                Intent investIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(investIntent);
                break;
            case 3://录入员
                Intent keypunchIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(keypunchIntent);
                break;
            case 4://安装w
                Intent setterIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(setterIntent);
                break;
            case 5://配送员
                Intent deliIntent = new Intent(getActivity(), DeliveryActivity.class);
                startActivity(deliIntent);
                break;

        }
        // Finishing the host means that pressing Back in the started screen does not return to the
        // login screens.
        getActivity().finish();
    }
}
