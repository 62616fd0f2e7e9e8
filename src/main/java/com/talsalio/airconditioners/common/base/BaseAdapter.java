/*
 * Base for RecyclerView adapters over a list of T: subclasses supply holder creation and binding,
 * and this class forwards onCreateViewHolder and onBindViewHolder to them. Binding may throw
 * ParseException, which is caught and logged so one bad item does not stop the list.
 */
package com.talsalio.airconditioners.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talsalio.airconditioners.common.utils.DebugLog;

import java.text.ParseException;
import java.util.List;

/**
 * RecyclerView的Adapter基类：子类只需创建ViewHolder和绑定数据
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mList;
    /**
     * Built once from the constructor's context and shared by subclasses for inflating rows.
     */
    protected LayoutInflater mLayoutInflater;

    public BaseAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    //绑定数据
    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException;

    //创建ViewHolder
    protected abstract BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecyclerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        try {
            showViewHolder(holder, position);
        } catch (ParseException e) {
            // After a failure the row keeps whatever the holder showed before, possibly only
            // partly updated.
            DebugLog.e("BaseAdapter", "绑定数据失败：" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }
}
