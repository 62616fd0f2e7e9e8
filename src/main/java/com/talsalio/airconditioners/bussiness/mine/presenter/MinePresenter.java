/*
 * Keeps one static presenter tied to the activity passed to register, and opens the user info,
 * change password and change phone screens. Each of these hands a new fragment to addFragment with
 * the framlayout_mine container. Callers reach it through getInstance, which returns null before
 * register runs and again after unRegister, so register must come first.
 */
package com.talsalio.airconditioners.bussiness.mine.presenter;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.fragment.ChangePasswordFragment;
import com.talsalio.airconditioners.bussiness.mine.fragment.ChangePhoneFragment;
import com.talsalio.airconditioners.bussiness.mine.fragment.UserInfoFragment;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BasePresenter;

public class MinePresenter extends BasePresenter {
    private MinePresenter(BaseActivity rootActivity) {
        this.rootActivity = rootActivity;
    }
    /**
     * This one instance is shared by all callers, and each register call replaces the earlier
     * instance and its activity.
     */
    private static MinePresenter presenter;
    public static MinePresenter getInstance(){
        return presenter;
    }

    //注册
    public static void register(BaseActivity baseActivity){
        presenter = new MinePresenter(baseActivity);
    }

    public static void unRegister(){
       presenter = null;
    }

    public void  startUserInfoFragment(){
        addFragment(R.id.framlayout_mine,new UserInfoFragment());

    }
    public void startChangePasswordFragment(){
        addFragment(R.id.framlayout_mine,new ChangePasswordFragment());
    }

    public void startCahngePhoneFragment() {
        addFragment(R.id.framlayout_mine,new ChangePhoneFragment());
    }
}
