/*
 * Lists Brand items for a picker, one row per item showing its brand name; each row is inflated
 * once and then recycled through a ViewHolder kept in the view tag.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.Brand;

import java.util.List;

/**
 * 品牌选择弹窗的列表：每行一个品牌（或型号）名称
 */
public class BrandAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so a caller that changes it must notify the adapter; it must
     * not be null, since getCount calls size() directly.
     */
    private List<Brand> inforList;

    public BrandAdapter(Context context, List<Brand> inforList) {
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
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate and cache the TextView only for a fresh row; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_brand, null);
            holder = new ViewHolder();
            holder.tv_name_brand = (TextView) view.findViewById(R.id.tv_name_brand);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name_brand.setText(inforList.get(i).getBrandName());
        return view;
    }

    class ViewHolder {
        private TextView tv_name_brand;
    }
}
