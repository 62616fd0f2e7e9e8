/*
 * A read-only list with one row per OrderGroup, showing the outdoor unit name, a nested list of
 * the group's indoor units and a subtotal worked out from those units. Nothing here changes the
 * groups.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.OrderGroup;
import com.talsalio.airconditioners.common.customview.NoScrollListView;
import com.talsalio.airconditioners.common.utils.StringUtil;

import java.util.List;

/**
 * 功能：订单框->品牌适配器
 */
public class DistOrderBrandAdapter extends BaseAdapter {

    private List<OrderGroup> inforList;
    private Activity context;
    private int nowPosition = 0;

    public DistOrderBrandAdapter(Activity context, List<OrderGroup> inforList) {
        this.context = context;
        this.inforList = inforList;
    }

    @Override
    public int getCount() {
        return inforList.size();
    }

    @Override
    public Object getItem(int position) {
        return inforList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return nowPosition;
    }

    class ViewHolder {
        private TextView tv_outsidename_distorder;
        private NoScrollListView lv_indoor_distorder;
        private TextView tv_price_distorder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is given; otherwise the cached holder
            // is taken from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dist_order, null);
            holder = new ViewHolder();
            holder.tv_outsidename_distorder = convertView.findViewById(R.id.tv_outsidename_distorder);
            holder.lv_indoor_distorder = convertView.findViewById(R.id.lv_indoor_distorder);
            holder.tv_price_distorder = convertView.findViewById(R.id.tv_price_distorder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderGroup orderGroup = inforList.get(position);
        holder.tv_outsidename_distorder.setText(orderGroup.getOurdoorDetial().getOutdoorName());
        //计算价格
        double price = 0.00;
        for (int i = 0; i < orderGroup.getLstIndoorDetail().size(); i++) {
            double unitPrice = orderGroup.getLstIndoorDetail().get(i).getIndoorPrice();

            price = price + unitPrice * orderGroup.getLstIndoorDetail().get(i).getNumber();
        }
        holder.tv_price_distorder.setText("￥" + StringUtil.formatDouble(price));
        //设置内部品牌
        DistOrderOutsideAdapter outsideAdapter = new DistOrderOutsideAdapter(context, orderGroup.getLstIndoorDetail());
        holder.lv_indoor_distorder.setAdapter(outsideAdapter);
        return convertView;
    }
}
