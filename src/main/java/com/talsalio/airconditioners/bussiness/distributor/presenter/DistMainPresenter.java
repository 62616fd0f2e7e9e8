/*
 * Switches the distributor main screen among three tab fragments inside one container. A single
 * static instance is created by register with the hosting activity and cleared by unRegister, and
 * getInstance returns null outside that window. Each init method creates its fragment on first
 * use, puts it into the container with replace the first time or shows it again once it is added,
 * and then hides the other two fragments if they exist. Every step is committed as its own
 * transaction. getOrderList and getAddress have empty bodies.
 */
package com.talsalio.airconditioners.bussiness.distributor.presenter;

import android.support.v4.app.FragmentTransaction;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.fragment.DistHomeFragment;
import com.talsalio.airconditioners.bussiness.distributor.fragment.DistMineFragment;
import com.talsalio.airconditioners.bussiness.distributor.fragment.DistOrderListFragment;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BasePresenter;
import com.talsalio.airconditioners.common.utils.DebugLog;

public class DistMainPresenter extends BasePresenter {
    private DistHomeFragment distHomeFragment;
    private DistOrderListFragment distOrderListFragment;
    private DistMineFragment distMineFragment;
    private FragmentTransaction fragmentTransaction;



    /**
     * The constructor is private, so instances only come from register, which stores the activity
     * whose fragment manager the init methods use.
     */
    private DistMainPresenter(BaseActivity distMainActivity) {
        this.rootActivity = distMainActivity;
    }

    /**
     * This is the shared instance. It holds the activity until unRegister clears it, so callers of
     * getInstance must run between register and unRegister.
     */
    private static DistMainPresenter presenter;

    public static DistMainPresenter getInstance() {
        return presenter;
    }

    public static void register(BaseActivity distMainActivity) {
        presenter = new DistMainPresenter(distMainActivity);
    }

    public static void unRegister() {
        presenter = null;
    }


    /**
     * Shows the home tab. The fragment is kept in a field, so switching back to this tab reuses
     * the same instance instead of building a new one.
     */
    public void initDistHomeFragment() {
        if (distHomeFragment == null) {
            distHomeFragment = new DistHomeFragment();
        }
        // The first time, replace removes whatever is currently in framlayout_distmain and adds
        // the home fragment; later calls only show it again.
        if (!distHomeFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framlayout_distmain, distHomeFragment).show(distHomeFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(distHomeFragment).commit();
        }

        // The null checks skip tabs that were never opened; a tab that was opened is hidden in its
        // own transaction.
        if (distOrderListFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(distOrderListFragment).commit();
        }
        if (distMineFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(distMineFragment).commit();
        }
    }

    public void initDistOrderListFragment() {
        if (distOrderListFragment == null) {
            distOrderListFragment = new DistOrderListFragment();
        }
        if (!distOrderListFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framlayout_distmain, distOrderListFragment).show(distOrderListFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(distOrderListFragment).commit();

        }
        if (distHomeFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(distHomeFragment).commit();
        }
        if (distMineFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(distMineFragment).commit();
        }
    }

    public void initDistMineFragment() {
        if (distMineFragment == null) {
            distMineFragment = new DistMineFragment();
        }
        if (!distMineFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framlayout_distmain, distMineFragment).show(distMineFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(distMineFragment).commit();
        }
        DebugLog.i("zzz","--测试distHomeFragment是否为null--" + distHomeFragment+"--distOrderListFragment--" + distOrderListFragment);
        if (distHomeFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(distHomeFragment).commit();
        }
        if (distOrderListFragment != null) {
            rootActivity.getSupportFragmentManager().beginTransaction().hide(distOrderListFragment).commit();
        }

    }

    public void getOrderList(){

    }

    public void getAddress(){

    }
}
