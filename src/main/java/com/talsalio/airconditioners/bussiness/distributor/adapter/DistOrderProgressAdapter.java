/*
 * Shows an order's progress as a vertical timeline, one row per OrderProgress entry, each with a
 * marker image, a time and a state label. getView reuses rows through a ViewHolder stored in the
 * view tag. It picks the marker from the row's position in the list and fills both texts from the
 * entry. Only the list given to the constructor is read.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.OrderProgress;
import com.talsalio.airconditioners.common.utils.StringUtil;

import java.util.List;

public class DistOrderProgressAdapter extends BaseAdapter {

    private Activity context;
    private List<OrderProgress> inforList;
    private int nowPosition = 0;

    public DistOrderProgressAdapter(Activity context, List<OrderProgress> inforList) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_dist_orderprogress, null);
            holder = new ViewHolder();
            holder.iv_marker_progress = (ImageView) view.findViewById(R.id.iv_marker_progress);
            holder.tv_time_progress = (TextView) view.findViewById(R.id.tv_time_progress);
            holder.tv_state_progress = (TextView) view.findViewById(R.id.tv_state_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The first row always gets the top marker, even when the list has a single entry. In a
        // longer list the last row gets the bottom marker and every row between gets the middle
        // one; for 4 entries, row 0 is top, rows 1 and 2 are middle, and row 3 is bottom.
        if (i == 0) {
            holder.iv_marker_progress.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_progress_top));
        } else if (i == inforList.size() - 1) {
            holder.iv_marker_progress.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_progress_bot_on));
        } else {
            holder.iv_marker_progress.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_progress_middle_on));
        }

        OrderProgress progress = inforList.get(i);
        // A worker state of 3 shows the finish time; every other state shows the creation time.
        if (progress.getWorkerState() == 3) {
            holder.tv_time_progress.setText(progress.getFinishDateTime());
        } else {
            holder.tv_time_progress.setText(progress.getCreateDateTime());
        }

        // The label joins, with no separator, the name StringUtil returns for the user type and
        // the name it returns for the worker state.
        holder.tv_state_progress.setText(StringUtil.getUserTypeName(progress.getUserType()) + StringUtil.getWorkUserTypeName(progress.getWorkerState()));

        return view;
    }

    class ViewHolder {
        private ImageView iv_marker_progress;
        private TextView tv_time_progress;
        private TextView tv_state_progress;
    }
}
