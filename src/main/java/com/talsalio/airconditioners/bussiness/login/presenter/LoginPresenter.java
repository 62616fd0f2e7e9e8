/*
 * Holds the login screen's presenter as one static instance bound to a BaseActivity, and loads the
 * login fragment into that activity. register must run before getInstance or initLogin are used,
 * and unRegister drops the instance.
 */
package com.talsalio.airconditioners.bussiness.login.presenter;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.fragment.LoginFragment;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BasePresenter;

/**
 * 登录页的管理  展示，处理添加删除事件
 */
public class LoginPresenter extends BasePresenter {

    /**
     * Null until register runs and again after unRegister, so getInstance can return null.
     */
    private static LoginPresenter presenter;//唯一实例


    private LoginPresenter(BaseActivity rootActivity) {
        this.rootActivity = rootActivity;

    }

    public static LoginPresenter getInstance() {
        return presenter;
    }

    public static void register(BaseActivity baseActivity) {
        presenter = new LoginPresenter(baseActivity);
    }

    public static void unRegister() {
        presenter = null;
    }


    /**
     * 加载frament
     */
    public void initLogin() {
        addFragment(R.id.framlayout_login, new LoginFragment());
    }

    public void getOrderList(){}

    public void getAddress(){}


}
