/*
 * Switches the main screen between three tab fragments inside one container view, through a single
 * presenter instance held in a static field. The hosting activity calls register to create the
 * instance bound to itself and unRegister to drop it, so getInstance returns null before register
 * and after unRegister. Each ini method creates its fragment on first use, adds it to the
 * container the first time or just shows it afterwards, then hides whichever of the other two
 * already exist. The fragments therefore keep their state between switches instead of being
 * rebuilt.
 */
package com.talsalio.airconditioners.bussiness.mainworker.presenter;

import android.support.v4.app.FragmentTransaction;

import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryOrderFragment;
import com.talsalio.airconditioners.bussiness.mainworker.fragment.GrabOrderFragment;
import com.talsalio.airconditioners.bussiness.mainworker.fragment.MineFragment;
import com.talsalio.airconditioners.bussiness.mainworker.fragment.OrderListFragment;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BasePresenter;

/**
 *
 * Description : 主界面Presenter，负责切换抢单、订单、我的Fragment
 *
 */
public class MainPresenter extends BasePresenter {

    //抢单界面Fragment
    private GrabOrderFragment grabOrderFragment;
    //订单界面Fragment
    private OrderListFragment orderListFragment;
    //我的界面Fragment
    private MineFragment mineFragment;
    //快递Fragment
    private DeliveryOrderFragment deliveryOrderFragment;
    private FragmentTransaction fragmentTransaction;
    //私有的本类
    private static MainPresenter presenter;

    //获取本类的实例
    public static MainPresenter getInstance(){
        return presenter;
    }
    /**
     * 初始化本类
     */
    private MainPresenter(BaseActivity activity){
        // rootActivity is the BasePresenter field that every ini method gets its FragmentManager
        // from, so it has to be set before any switch.
        this.rootActivity = activity;
    }
    /**
     * register Presenter
     * 注册Presenter
     */
    public static void register(BaseActivity activity){
        presenter = new MainPresenter(activity);
    }
    /**
     * unRegister Presenter
     * 取消注册Presenter
     */
    public static void unRegister(){
        presenter = null;
    }

    public void getAddress(){}


    /**
     * 进入抢单界面
     */
    public void iniGrabOrderFragment(int id){
        // The fragment is built once per presenter instance. The id only matters on the first
        // call, when the fragment is added to that container; later calls ignore it.
        if (grabOrderFragment == null){
            grabOrderFragment = new GrabOrderFragment();
        }
        if (!grabOrderFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().add(id, grabOrderFragment).show(grabOrderFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(grabOrderFragment).commit();
        }

        // Hides run as separate transactions after the show. A fragment that is still null has
        // never been shown, so there is nothing to hide.
        if (mineFragment!=null){
            rootActivity.getSupportFragmentManager().beginTransaction().hide(mineFragment).commit();
        }

        if (orderListFragment!=null){
            rootActivity.getSupportFragmentManager().beginTransaction().hide(orderListFragment).commit();
        }

    }

    /**
     * 进入订单列表
     */
    public void iniOrderListFragment(int id){
        if (orderListFragment == null){
            orderListFragment = new OrderListFragment();
        }
        if (!orderListFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().add(id, orderListFragment).show(orderListFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(orderListFragment).commit();
        }
        if (mineFragment!=null){
            rootActivity.getSupportFragmentManager().beginTransaction().hide(mineFragment).commit();
        }

        if (grabOrderFragment!=null){
            rootActivity.getSupportFragmentManager().beginTransaction().hide(grabOrderFragment).commit();
        }
    }

    /**
     * 进入我的中心
     */
    public void iniMineFragment(int id){
        if (mineFragment == null){
            mineFragment = new MineFragment();
        }
        if (!mineFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction().add(id, mineFragment).show(mineFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction().show(mineFragment).commit();
        }
        if (orderListFragment!=null){
            rootActivity.getSupportFragmentManager().beginTransaction().hide(orderListFragment).commit();
        }

        if (grabOrderFragment!=null){
            rootActivity.getSupportFragmentManager().beginTransaction().hide(grabOrderFragment).commit();
        }
    }


    public void getOrderList(){

    }


}
