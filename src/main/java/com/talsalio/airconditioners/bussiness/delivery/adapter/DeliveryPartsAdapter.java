/*
 * Feeds a ListView with order part rows, one row per element of the supplied list, showing name,
 * model, unit and count. Rows are inflated from the item_parts layout once and then reused through
 * a ViewHolder kept in each row's tag.
 */
package com.talsalio.airconditioners.bussiness.delivery.adapter;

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
 * 配件的适配器
 */

public class DeliveryPartsAdapter extends BaseAdapter{
    private List<OrderDetail.LstOrderPartsBean> inforList;
    private Activity context;
    private int nowPosition = 0;//正在显示的页面
    /**
     * Keeps the caller's list reference rather than a copy, so changes to that list appear after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public DeliveryPartsAdapter(Activity context, List<OrderDetail.LstOrderPartsBean> list){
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
        return nowPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_parts, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name_part = view.findViewById(R.id.tv_name_part);
            viewHolder.tv_model_part = view.findViewById(R.id.tv_model_part);
            viewHolder.tv_unit_part = view.findViewById(R.id.tv_unit_part);
            viewHolder.tv_num_part = view.findViewById(R.id.tv_num_part);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OrderDetail.LstOrderPartsBean product = inforList.get(i);
        viewHolder.tv_name_part.setText(product.getProductName());
        viewHolder.tv_model_part.setText(product.getProductModel());
        viewHolder.tv_unit_part.setText(product.getProductUnit());
        // Concatenation turns the count into text; a bare int passed to setText would be read as a
        // string resource id instead.
        viewHolder.tv_num_part.setText(""+product.getCount());
        return view;
    }

    class ViewHolder{
        private TextView tv_name_part;
        private TextView tv_model_part;
        private TextView tv_unit_part;
        private TextView tv_num_part;
    }
}
