/*
 * Feeds a ListView with read-only rows of parts, each showing name, model, unit and count from a
 * Product list. getView reuses recycled rows through a ViewHolder stored as the view's tag, so the
 * view lookups happen only when a row is first inflated.
 */
package com.talsalio.airconditioners.bussiness.mainworker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.Product;

import java.util.List;

public class MainPartsAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Kept by reference, so the caller's later changes to this list show after the adapter is
     * notified.
     */
    private List<Product> inforList;
    private int nowPosition = 0;

    public MainPartsAdapter(Activity context, List<Product> inforList) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is attached as the tag. Otherwise the holder stored when that row was first
        // inflated is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parts, null, false);
            holder = new ViewHolder();

            holder.tv_name_part = (TextView) convertView.findViewById(R.id.tv_name_part);
            holder.tv_model_part = (TextView) convertView.findViewById(R.id.tv_model_part);
            holder.tv_unit_part = (TextView) convertView.findViewById(R.id.tv_unit_part);
            holder.tv_num_part = (TextView) convertView.findViewById(R.id.tv_num_part);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product pro = inforList.get(position);
        holder.tv_name_part.setText(pro.getProductName());
        holder.tv_model_part.setText(pro.getProductModel());
        holder.tv_unit_part.setText(pro.getProductUnit());
        // Appending "" turns the int count into text. Passing the int alone would make setText
        // treat it as a resource id.
        holder.tv_num_part.setText(pro.getNumber() + "");

        return convertView;
    }

    class ViewHolder {
        private TextView tv_name_part;
        private TextView tv_model_part;
        private TextView tv_unit_part;
        private TextView tv_num_part;

    }
}
