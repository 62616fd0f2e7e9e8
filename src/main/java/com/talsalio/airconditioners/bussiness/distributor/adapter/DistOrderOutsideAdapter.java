/*
 * Reuses DistHomeIndoorAdapter unchanged for the indoor units under one outdoor group, so rows
 * look the same: name, then "x" plus the quantity.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.app.Activity;

import com.talsalio.airconditioners.common.bean.OrderGroup;

import java.util.List;

/**
 * 订单里一组室外机下的室内机：名称 + 数量
 */
public class DistOrderOutsideAdapter extends DistHomeIndoorAdapter {

    public DistOrderOutsideAdapter(Activity context, List<OrderGroup.LstIndoorDetailBean> inforList) {
        super(context, inforList);
    }
}
