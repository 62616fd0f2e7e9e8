/*
 * Hosts the delivery driver screen: a content frame plus a bottom bar whose first two buttons
 * switch between the order list and the mine page through the shared DeliveryPresenter. The
 * activity registers itself with the presenter and unregisters it again, shows the order list from
 * onProgrammerDo, and starts an update check from iniData.
 */
package com.talsalio.airconditioners.bussiness.delivery.ui;

import android.content.Intent;
import android.widget.FrameLayout;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.delivery.presenter.DeliveryPresenter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.customview.BottomBarDelivery;
import com.talsalio.airconditioners.common.dialog.UpdateDialog;

/**
 * 配送司机界面
 */

public class DeliveryActivity extends BaseActivity{
    private FrameLayout framlayout_delivery;
    private BottomBarDelivery delivery_bottombar;
    private int contentId;

    /**
     * contentId is the container id the presenter adds its fragments into.
     */
    public DeliveryActivity(){
        contentId = R.id.framlayout_delivery;
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_delivery;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {
        DeliveryPresenter.register(this);
    }

    @Override
    public void unRegisterPresenter() {
        DeliveryPresenter.unRegister();
    }

    @Override
    public void iniView() {
        framlayout_delivery = findViewById(R.id.framlayout_delivery);
        delivery_bottombar = findViewById(R.id.delivery_bottombar);
        delivery_bottombar.setFirstButton(0);
    }

    @Override
    public void iniClick() {
        delivery_bottombar.setOnBottomButtonClickListener(new BottomBarDelivery.OnBottomButtonClickListener() {
            @Override
            public void firstClick() {//订单
                // getInstance returns null unless registerPresenter has run, so these clicks
                // depend on the presenter still being registered.
                DeliveryPresenter.getInstance().iniDeliveryOrderFragment(contentId);
            }

            @Override
            public void secondClick() {//我的
                DeliveryPresenter.getInstance().iniMineFragment(contentId);
            }

            @Override
            public void thirdClick() {

            }

            @Override
            public void fourClick() {

            }

            @Override
            public void fifthClick() {

            }
        });
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {
        //检测更新
        UpdateDialog updateDialog = new UpdateDialog();
        // Starts the update check with this activity as the host of any dialog it shows.
        updateDialog.httpCheckUpdate(this, "login");
    }

    @Override
    public void onProgrammerDo() {
        // Shows the order list as the first page of the screen.
        DeliveryPresenter.getInstance().iniDeliveryOrderFragment(contentId);
    }
}
