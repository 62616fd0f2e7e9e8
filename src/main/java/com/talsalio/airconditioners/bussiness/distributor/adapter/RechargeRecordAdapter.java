/*
 * Shows recharge records in a list built on the project's BaseAdapter, which supplies mList,
 * mContext and mLayoutInflater. createRecyclerViewHolder inflates one item_recharge_record row per
 * holder. showViewHolder fills the row's description, date and money text from the Record at the
 * bound position and makes the whole row tappable. A tap opens the order detail screen only for
 * records that carry an order id.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderDetailActivity;
import com.talsalio.airconditioners.common.base.BaseAdapter;
import com.talsalio.airconditioners.common.base.BaseRecyclerViewHolder;
import com.talsalio.airconditioners.common.bean.Record;

import java.text.ParseException;
import java.util.List;

/**
 * 充值记录adapter
 */

public class RechargeRecordAdapter extends BaseAdapter<Record> {

    public RechargeRecordAdapter(Context mContext, List<Record> mList) {
        super(mContext, mList);

    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        OrderViewHolder orderHolder = ((OrderViewHolder) holder);
        orderHolder.tv_desc_record.setText(mList.get(position).getDesc());
        orderHolder.tv_time_record.setText(mList.get(position).getDate());
        orderHolder.tv_money_record.setText(mList.get(position).getMoney());
        // 点击详情
        orderHolder.ll_record_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener looks the record up at tap time, using the position captured at
                // bind time. Records with a null or empty order id ignore the tap, so they lead
                // nowhere.
                if (mList.get(position).getOrderId() != null && !mList.get(position).getOrderId().isEmpty()) {
                    // 跳转至订单详情页
                    Intent intent = new Intent(mContext, DistOrderDetailActivity.class);
                    // The id is passed under the "orderId" extra key.
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row layout's own layout
        // parameters while leaving the list to attach the row itself.
        return new OrderViewHolder(mLayoutInflater.inflate(R.layout.item_recharge_record, parent, false));
    }

    public class OrderViewHolder extends BaseRecyclerViewHolder {
        // 描述
        private TextView tv_desc_record;
        //  时间
        private TextView tv_time_record;
        //  钱数
        private TextView tv_money_record;
        private LinearLayout ll_record_item;

        public OrderViewHolder(View itemView) {
            super(itemView);
            tv_desc_record = (TextView) itemView.findViewById(R.id.tv_desc_record);
            tv_time_record = (TextView) itemView.findViewById(R.id.tv_time_record);
            tv_money_record = (TextView) itemView.findViewById(R.id.tv_money_record);
            ll_record_item = (LinearLayout) itemView.findViewById(R.id.ll_record_item);
        }
    }
}
