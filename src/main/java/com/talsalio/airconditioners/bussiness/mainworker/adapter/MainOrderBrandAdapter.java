/*
 * Renders an order's unit groups: each row shows the group's outdoor model and, below it, each
 * indoor model with its quantity on its own line. Rows are inflated once and recycled through a
 * ViewHolder stored in the view tag. Missing outdoor detail or indoor list give empty text instead
 * of failing.
 */
package com.talsalio.airconditioners.bussiness.mainworker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.OrderDetail;

import java.util.List;

/**
 * 订单详情里的机组列表：每行一台室外机型号，下面是它的室内机“型号 x 数量”
 */
public class MainOrderBrandAdapter extends BaseAdapter {
    /**
     * 调用方持有的同一个列表：它改完内容后 notifyDataSetChanged
     */
    private List<OrderDetail.LstOrderGroupBean> inforList;
    private Activity context;

    public MainOrderBrandAdapter(Activity context, List<OrderDetail.LstOrderGroupBean> list) {
        this.context = context;
        this.inforList = list;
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
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_brand, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_outdoor_orderbrand = view.findViewById(R.id.tv_outdoor_orderbrand);
            viewHolder.tv_indoor_orderbrand = view.findViewById(R.id.tv_indoor_orderbrand);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OrderDetail.LstOrderGroupBean group = inforList.get(i);
        // A group without outdoor detail shows an empty string; setting it explicitly also clears
        // text left over from a recycled row.
        viewHolder.tv_outdoor_orderbrand.setText(group.getOurdoorDetail() == null ? "" : group.getOurdoorDetail().getModelName());
        StringBuilder indoor = new StringBuilder();
        // A null indoor list leaves the text empty, which likewise clears a recycled row.
        if (group.getLstIndoorDetail() != null) {
            for (OrderDetail.LstOrderGroupBean.LstIndoorDetailBean bean : group.getLstIndoorDetail()) {
                // A newline goes only between entries, so two units give "A x 1\nB x 2" with no
                // trailing line break.
                if (indoor.length() > 0) {
                    indoor.append("\n");
                }
                // The " x " here has spaces around it, unlike the "x2" style of the distributor
                // adapters.
                indoor.append(bean.getModelName()).append(" x ").append(bean.getNumber());
            }
        }
        viewHolder.tv_indoor_orderbrand.setText(indoor.toString());
        return view;
    }

    class ViewHolder {
        private TextView tv_outdoor_orderbrand;
        private TextView tv_indoor_orderbrand;
    }
}
