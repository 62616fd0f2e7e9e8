/*
 * Holds one process-wide presenter for the delivery driver screen and switches its content area
 * between the order list and the mine page. register must run before getInstance returns a usable
 * object, and unRegister drops it again. Each fragment is created once, added on first use and
 * afterwards only shown or hidden, so its state survives switching between the two pages.
 */
package com.talsalio.airconditioners.bussiness.delivery.presenter;

import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryOrderFragment;
import com.talsalio.airconditioners.bussiness.distributor.fragment.DistMineFragment;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BasePresenter;

/**
 * 配送司机操作总协调器
 */

public class DeliveryPresenter extends BasePresenter{
    /**
     * Replaced by every register call; null before the first register and after unRegister.
     */
    private static DeliveryPresenter presenter;
    private DeliveryOrderFragment deliveryOrderFragment;
    private DistMineFragment mineFragment;

    private DeliveryPresenter(BaseActivity rootActivity){
        this.rootActivity = rootActivity;
    }

    public static DeliveryPresenter getInstance(){
        return presenter;
    }

    public static void register(BaseActivity baseActivity){
        presenter = new DeliveryPresenter(baseActivity);
    }

    public static void unRegister(){
        presenter = null;
    }

    /**
     * Shows the order fragment in the container contentId and hides the mine fragment if it
     * exists; the isAdded check keeps the same fragment from being added to the container twice.
     */
    public void iniDeliveryOrderFragment(int contentId){
        if (deliveryOrderFragment == null) {
            deliveryOrderFragment = new DeliveryOrderFragment();
        }
        if (!deliveryOrderFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().add(contentId, deliveryOrderFragment).show(deliveryOrderFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(deliveryOrderFragment).commit();
        }
        if (mineFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(mineFragment).commit();
        }
    }

    /**
     * Mirror of the order case: the mine page is shown and the order fragment, if created, is
     * hidden.
     */
    public void iniMineFragment(int contentId){
        if (mineFragment == null) {
            mineFragment = new DistMineFragment();
        }
        if (!mineFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().add(contentId, mineFragment).show(mineFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(mineFragment).commit();
        }
        if (deliveryOrderFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(deliveryOrderFragment).commit();
        }
    }
}
