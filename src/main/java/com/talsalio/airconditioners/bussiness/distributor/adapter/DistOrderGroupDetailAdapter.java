/*
 * Binds each order group of an order detail into a list row showing the outdoor unit's model name,
 * the group price with a ￥ prefix, and a nested NoScrollListView of its indoor units. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. On every bind it copies the
 * group's indoor details into OrderGroup.LstIndoorDetailBean objects and hands them to a new
 * DistOrderOutsideAdapter for the nested list. The adapter only reads the list given to its
 * constructor and keeps no other state between binds.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.bean.OrderGroup;
import com.talsalio.airconditioners.common.customview.NoScrollListView;
import com.talsalio.airconditioners.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DistOrderGroupDetailAdapter extends BaseAdapter {

    private Activity context;
    private List<OrderDetail.LstOrderGroupBean> inforList;
    private int nowPosition = 0;

    public DistOrderGroupDetailAdapter(Activity context, List<OrderDetail.LstOrderGroupBean> inforList) {
        this.context = context;
        this.inforList = inforList;
    }

    @Override
    public int getCount() {
        return inforList.size();
    }

    @Override
    public Object getItem(int i) {
        return inforList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return nowPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied. The holder is built once per new row and stored in the tag, so later binds
            // of a recycled row skip the findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_dist_order, null);
            holder = new ViewHolder();
            holder.tv_outsidename_distorder = (TextView) view
                    .findViewById(R.id.tv_outsidename_distorder);
            holder.lv_indoor_distorder = (NoScrollListView) view
                    .findViewById(R.id.lv_indoor_distorder);
            holder.tv_price_distorder = (TextView) view
                    .findViewById(R.id.tv_price_distorder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderDetail.LstOrderGroupBean orderGroup = inforList.get(i);
        holder.tv_outsidename_distorder.setText(orderGroup.getOurdoorDetail().getModelName());
        holder.tv_price_distorder.setText("￥" + StringUtil.formatDouble(orderGroup.getGroupPrice()));

        // DistOrderOutsideAdapter takes OrderGroup beans rather than OrderDetail ones, so each
        // indoor detail is converted here. Only the model name (stored as indoorName) and the
        // number are copied; no other field of the new bean is set here.
        List<OrderGroup.LstIndoorDetailBean> indoorList = new ArrayList<>();
        for (int j = 0; j < orderGroup.getLstIndoorDetail().size(); j++) {
            OrderGroup.LstIndoorDetailBean indoorBean = new OrderGroup.LstIndoorDetailBean();
            indoorBean.setIndoorName(orderGroup.getLstIndoorDetail().get(j).getModelName());
            indoorBean.setNumber(orderGroup.getLstIndoorDetail().get(j).getNumber());
            indoorList.add(indoorBean);
        }
        // A fresh nested adapter is set on every bind, so a recycled row never keeps showing the
        // indoor units of the group it displayed before.
        DistOrderOutsideAdapter outsideAdapter = new DistOrderOutsideAdapter(context, indoorList);
        holder.lv_indoor_distorder.setAdapter(outsideAdapter);
        return view;
    }

    class ViewHolder {
        private TextView tv_outsidename_distorder;
        private NoScrollListView lv_indoor_distorder;
        private TextView tv_price_distorder;
    }
}
