/*
 * Fills a card per OrderDetail through the project's BaseAdapter with the order number, arrival
 * time, the first group's outdoor model, the indoor item count, the total price and a state label.
 * The order state decides which buttons are shown. Taps open the detail or progress screen with
 * the order ID as a string, or the pay screen with the whole order. Cancelling asks for
 * confirmation first, then posts a cancel request. On success the order is marked as state 0
 * locally and the list is redrawn.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderPayActivity;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderProgressActivity;
import com.talsalio.airconditioners.common.base.BaseAdapter;
import com.talsalio.airconditioners.common.base.BaseRecyclerViewHolder;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.customview.NoScrollListView;
import com.talsalio.airconditioners.common.dialog.ConfirmDialog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户订单列表
 */
public class DistOrderAdapter extends BaseAdapter<OrderDetail> {
    private int type;

    public DistOrderAdapter(Context mContext, List<OrderDetail> mList) {
        super(mContext, mList);
        type = type;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder mHolder, final int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder only ever makes OrderViewHolder
        // instances.
        OrderViewHolder holder = (OrderViewHolder) mHolder;
        List<OrderDetail.LstOrderGroupBean.LstIndoorDetailBean> list_indoor = new ArrayList<>();
        // Only the first indoor detail of the first group is previewed; an order with no groups,
        // or a first group with no indoor details, makes get(0) throw.
        list_indoor.add(mList.get(position).getLstOrderGroup().get(0).getLstIndoorDetail().get(0));
        holder.lv_item_distorderlist.setAdapter(new DistOrderItemAdapter(mContext, list_indoor));
        // A tap anywhere in the nested preview opens the outer order's detail; the tapped inner
        // position is ignored.
        holder.lv_item_distorderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
                //查看订单详情
                Intent intent = new Intent(mContext, DistOrderDetailActivity.class);
                // The order ID is sent as a String extra by concatenating it with an empty string.
                intent.putExtra("orderId", mList.get(position).getOrderID() + "");
                mContext.startActivity(intent);
            }
        });
        // Cancelling takes two steps: this button only opens the confirm dialog, and the request
        // is sent from its OK button.
        holder.btn_cancel_orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.showdialog(mContext, "确定取消订单？", "确定", "取消");
                confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OrderDetail object itself is passed so a successful cancel can
                        // change its state in place.
                        httpCancelOrder(mList.get(position));
                        confirmDialog.getDialog().dismiss();
                    }
                });
            }
        });
        holder.btn_progress_orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DistOrderProgressActivity.class);
                intent.putExtra("orderId", mList.get(position).getOrderID() + "");
                mContext.startActivity(intent);
            }
        });
        holder.btn_arrive_orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.btn_topay_orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DistOrderPayActivity.class);
                // The whole OrderDetail goes into the intent as a Serializable extra.
                intent.putExtra("orderDetail", mList.get(position));
                mContext.startActivity(intent);
            }
        });
        //同时处理页面数据和跳转
        OrderDetail item = mList.get(position);
        holder.tv_ordersn_orderitem.setText("订单号：" + item.getOrderNumber());
        holder.tv_time_orderitem.setText("上门时间：" + item.getRequireArrivalTime());

        //设备清单处理,显示室外机名字；计算总件数
        holder.tv_outdoorname_orderitem.setText(item.getLstOrderGroup().get(0).getOurdoorDetail().getModelName());
        // The count adds up the number of every indoor detail across all groups; outdoor units are
        // not counted. For example, groups holding numbers [2, 1] and [3] give 6, shown as
        // "共6件商品".
        int totalNum = 0;
        List<OrderDetail.LstOrderGroupBean> ordergroupList = item.getLstOrderGroup();
        for (int i = 0; i < ordergroupList.size(); i++) {
            for (int j = 0; j < ordergroupList.get(i).getLstIndoorDetail().size(); j++) {
                totalNum = totalNum + ordergroupList.get(i).getLstIndoorDetail().get(j).getNumber();
            }
        }
        // The total is the server's totalPrice, formatted, not a sum worked out here.
        holder.tv_totalprice_orderitem.setText("共" + totalNum + "件商品，合计：￥" + StringUtil.formatDouble(item.getTotalPrice()));
        holder.tv_state_orderitem.setText(StringUtil.getOrderStateName(item.getOrderState()));

        // State 1 shows cancel and pay; any state above 2 shows progress only; every other state,
        // including 0 after a cancel, hides the whole button row. The arrive button's visibility
        // is never set here, so it keeps whatever the layout gives it.
        if (item.getOrderState() == 1) {//待付款
            holder.ll_btngroup_orderitem.setVisibility(View.VISIBLE);
            holder.btn_cancel_orderitem.setVisibility(View.VISIBLE);
            holder.btn_topay_orderitem.setVisibility(View.VISIBLE);
            holder.btn_progress_orderitem.setVisibility(View.GONE);
        } else if (item.getOrderState() > 2) {
            holder.ll_btngroup_orderitem.setVisibility(View.VISIBLE);
            holder.btn_cancel_orderitem.setVisibility(View.GONE);
            holder.btn_topay_orderitem.setVisibility(View.GONE);
            holder.btn_progress_orderitem.setVisibility(View.VISIBLE);
        } else {
            holder.ll_btngroup_orderitem.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated against the parent for layout params but not attached, as the
        // recycler attaches it itself.
        return new OrderViewHolder(mLayoutInflater.inflate(R.layout.item_dist_orderlist, parent, false));
    }

    public class OrderViewHolder extends BaseRecyclerViewHolder {
        private ListView lv_item_distorderlist;
        private TextView tv_ordersn_orderitem;
        private TextView tv_outdoorname_orderitem;
        private TextView tv_state_orderitem;
        private TextView tv_time_orderitem;
        private TextView tv_totalprice_orderitem;
        private Button btn_cancel_orderitem;
        private Button btn_progress_orderitem;
        private Button btn_arrive_orderitem;
        private Button btn_topay_orderitem;
        private LinearLayout ll_btngroup_orderitem;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // The view is cast to NoScrollListView but stored as a plain ListView, which is all
            // the adapter calls on it need.
            lv_item_distorderlist = (NoScrollListView) itemView.findViewById(R.id.lv_item_distorderlist);
            tv_ordersn_orderitem = itemView.findViewById(R.id.tv_ordersn_orderitem);
            tv_outdoorname_orderitem = itemView.findViewById(R.id.tv_outdoorname_orderitem);
            tv_state_orderitem = itemView.findViewById(R.id.tv_state_orderitem);
            tv_time_orderitem = itemView.findViewById(R.id.tv_time_orderitem);
            tv_totalprice_orderitem = itemView.findViewById(R.id.tv_totalprice_orderitem);
            btn_cancel_orderitem = itemView.findViewById(R.id.btn_cancel_orderitem);
            btn_progress_orderitem = itemView.findViewById(R.id.btn_progress_orderitem);
            btn_arrive_orderitem = itemView.findViewById(R.id.btn_arrive_orderitem);
            btn_topay_orderitem = itemView.findViewById(R.id.btn_topay_orderitem);
            ll_btngroup_orderitem = itemView.findViewById(R.id.ll_btngroup_orderitem);
        }
    }

    /**
     * 取消订单
     */
    private void httpCancelOrder(final OrderDetail order) {
        // A successful cancel shows a toast and redraws the order as cancelled (state 0).
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("取消成功");
                // State 0 falls into the final else branch of showViewHolder, so the redraw hides
                // this order's button row.
                order.setOrderState(0);
                notifyDataSetChanged();
            }

            @Override
            public void onFail(IOException e) {
                // Only a network failure gives feedback; onError and onNoData stay silent.
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // The order ID goes in the query string, and the POST is sent with no body parameters.
        String url = "http://service.example/api/Order/CancelOrder?orderID=" + order.getOrderID();
        OkhttpUtils.getInstance().AsynPostNoParams(url, requestCallback);
    }

}
