/*
 * Binds the indoor-unit rows of an order detail into a RecyclerView, showing each unit's model
 * name and a quantity such as "x 2". It extends the project's BaseAdapter, which supplies mList
 * and mLayoutInflater to these two overrides.
 */
package com.talsalio.airconditioners.bussiness.mainworker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.base.BaseAdapter;
import com.talsalio.airconditioners.common.base.BaseRecyclerViewHolder;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.utils.DebugLog;

import java.text.ParseException;
import java.util.List;

public class MainItemAdapter extends BaseAdapter<OrderDetail.LstOrderGroupBean.LstIndoorDetailBean> {

    public MainItemAdapter(Context mContext, List<OrderDetail.LstOrderGroupBean.LstIndoorDetailBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

        long time = System.currentTimeMillis();

        // The cast holds because createRecyclerViewHolder only returns MainItemViewHolder.
        MainItemViewHolder itemHolder = (MainItemViewHolder) holder;
        DebugLog.i("zzz", "--MainItemAdapter--" + position + "--时间--" + System.currentTimeMillis());
        itemHolder.tv_airname_airitem.setText(mList.get(position).getModelName());
        // The quantity is prefixed with "x ", so a number of 3 shows as "x 3".
        itemHolder.tv_num_airitem.setText("x " + mList.get(position).getNumber());

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent but not attached, so its layout params come from the
        // RecyclerView.
        return new MainItemViewHolder(mLayoutInflater.inflate(R.layout.item_airname, parent, false));
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not repeat findViewById.
     */
    public class MainItemViewHolder extends BaseRecyclerViewHolder {
        private TextView tv_airname_airitem;
        private TextView tv_num_airitem;

        public MainItemViewHolder(View itemView) {
            super(itemView);
            tv_airname_airitem = (TextView) itemView.findViewById(R.id.tv_airname_airitem);
            tv_num_airitem = (TextView) itemView.findViewById(R.id.tv_num_airitem);
        }
    }

}
