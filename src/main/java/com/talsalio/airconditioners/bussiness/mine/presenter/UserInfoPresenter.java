/*
 * Uses the same static register, getInstance and unRegister pattern as the mine presenter, but for
 * the user info screen. It opens the gender and address fragments in framlayout_mine through
 * replaceFragmentToStack rather than addFragment. getInstance yields null until register is called
 * and again after unRegister.
 */
package com.talsalio.airconditioners.bussiness.mine.presenter;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.fragment.AddressFragment;
import com.talsalio.airconditioners.bussiness.mine.fragment.ChangeGenderFragment;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BasePresenter;

public class UserInfoPresenter extends BasePresenter {
    private UserInfoPresenter(BaseActivity rootActivity) {
        this.rootActivity = rootActivity;
    }
    private static UserInfoPresenter presenter;
    public static UserInfoPresenter getInstance(){
        return presenter;
    }

    //注册
    public static void register(BaseActivity baseActivity){
        // A second register call drops the earlier instance and its activity.
        presenter = new UserInfoPresenter(baseActivity);
    }

    public static void unRegister(){
        presenter = null;
    }


    public void startCahngeGrendFragment(){
        replaceFragmentToStack(R.id.framlayout_mine,new ChangeGenderFragment());
    }

    public void startAddressFragment() {
        replaceFragmentToStack(R.id.framlayout_mine,new AddressFragment());

    }
}
