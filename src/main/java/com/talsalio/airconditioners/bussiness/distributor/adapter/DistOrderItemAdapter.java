/*
 * Same row layout and recycling as the home-page indoor adapter, but over order-detail indoor
 * beans, showing each bean's model name instead of an indoor name. Each row is model name plus a
 * quantity such as "x2"; the holder is created on first inflation and read from the view tag on
 * reuse.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.OrderDetail;

import java.util.List;

/**
 * 订单列表卡片里的室内机：型号 + 数量
 */
public class DistOrderItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; must be non-null because getCount and getView index it directly.
     */
    private List<OrderDetail.LstOrderGroupBean.LstIndoorDetailBean> inforList;

    public DistOrderItemAdapter(Context context, List<OrderDetail.LstOrderGroupBean.LstIndoorDetailBean> inforList) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Shares item_indoor_count with DistHomeIndoorAdapter, so both adapters depend on the
            // same two view ids.
            view = LayoutInflater.from(context).inflate(R.layout.item_indoor_count, null);
            holder = new ViewHolder();
            holder.tv_name_indoorcount = (TextView) view.findViewById(R.id.tv_name_indoorcount);
            holder.tv_count_indoorcount = (TextView) view.findViewById(R.id.tv_count_indoorcount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderDetail.LstOrderGroupBean.LstIndoorDetailBean bean = inforList.get(i);
        holder.tv_name_indoorcount.setText(bean.getModelName());
        // The "x" prefix also makes the argument a String, avoiding the resource-id overload of
        // setText; a number of 2 shows "x2".
        holder.tv_count_indoorcount.setText("x" + bean.getNumber());
        return view;
    }

    class ViewHolder {
        private TextView tv_name_indoorcount;
        private TextView tv_count_indoorcount;
    }
}
