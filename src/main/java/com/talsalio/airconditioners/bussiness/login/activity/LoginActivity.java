/*
 * Hosts the login flow. It registers LoginPresenter with itself, clears it again through
 * unRegisterPresenter, and has the presenter set up the first screen in iniData.
 */
package com.talsalio.airconditioners.bussiness.login.activity;

import android.content.Intent;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.presenter.LoginPresenter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.UserInfo;

public class LoginActivity extends BaseActivity {

    /**
     * Stays 0 until a role is picked; Register01Fragment writes 2, 3 or 4 here and treats 0 as
     * meaning no selection.
     */
    public int selectRole = 0;//记录注册选择的角色（2：调查员 3：录入员 4：安装w）
    public UserInfo userInfo=new UserInfo();//注册用户信息

    @Override
    public int setContentViewId() {
        return
                R.layout.activity_login;
    }

    @Override
    public int setBackButton() {
        return
                0;
    }

    @Override
    public void registerPresenter() {
        LoginPresenter.register(this);
    }

    @Override
    public void unRegisterPresenter() {
        LoginPresenter.unRegister();
    }

    @Override
    public void iniView() {

    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniData() {
        LoginPresenter.getInstance().initLogin();
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniIntent(Intent it) {

    }


}
