/*
 * Binds a list of OrderDetail objects to order cards in a RecyclerView. Each card shows the order
 * number, the first group's outdoor model, a time field chosen by the logged-in user type read
 * from PrefersUtils, the address, and a nested list holding a single indoor unit. The button's
 * label and background come from the adapter's type and, for type 1, from the order's stored
 * state; the click handler then tests that label, so the two must agree. The arrival and grab
 * requests go through OkhttpUtils, and their success callbacks edit mList and notify the adapter
 * so the card rebinds. Tapping a card opens the detail screen for the current user type.
 */
package com.talsalio.airconditioners.bussiness.mainworker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.InvestigatorOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.KeypunchOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.SetterOrderDetailActivity;
import com.talsalio.airconditioners.common.base.BaseAdapter;
import com.talsalio.airconditioners.common.base.BaseRecyclerViewHolder;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.dialog.ConfirmDialog;
import com.talsalio.airconditioners.common.utils.DebugLog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter<OrderDetail> {
    /**
     * Selects the button treatment for every row. With 1 the label comes from the order's state,
     * and 2 to 5 each show a fixed label. Only 1 and 3 attach click behaviour, and any other value
     * leaves the button text from the previous bind.
     */
    private int type;

    public OrderAdapter(Context mContext, List<OrderDetail> mList, int type) {
        super(mContext, mList);
        this.type = type;
    }

    @Override
    protected void showViewHolder(final BaseRecyclerViewHolder holder, final int position) throws ParseException {

        final OrderViewHolder orderHolder = (OrderViewHolder) holder;
        DebugLog.i("zzz", "--position--" + position);

        // The listeners below call mList.get(position) again when clicked, so they act on whatever
        // item sits at this index at that moment.
        final OrderDetail orderDetail = mList.get(position);


        /**
         * 初始化订单item数据
         */

        orderHolder.tv_ordernum_orderitem.setText("订单：" + orderDetail.getOrderNumber());

        // Requires at least one order group with an outdoor detail. An empty group list throws
        // IndexOutOfBoundsException here.
        orderHolder.tv_outdoor_orderitem.setText(orderDetail.getLstOrderGroup().get(0).getOurdoorDetail().getModelName());

        // User types 2 to 5 each pick a different required-time field. Any other value leaves time
        // as "", so the label shows only its prefix.
        final int loginUserType = PrefersUtils.getInt("login_usertype");
        String time = "";
        switch (loginUserType) {
            case 2:
                time = orderDetail.getRequireArrivalTime();
                break;
            case 3:
                time = orderDetail.getRequirePunchTime();
                break;
            case 4:

                time = orderDetail.getRequireInstallTime();

                break;
            case 5:
                time = orderDetail.getRequireSendTime();

                break;
        }

        orderHolder.tv_time_orderitem.setText("上门时间：" + time);
        orderHolder.tv_address_orderitem.setText(orderDetail.getAddressID() + orderDetail.getAddressDetail());

        /**
         * 根据不同type，设置BUTTON的文字和背景
         */

        switch (type) {
            case 1:
                // Defaults to 1, so a worker with no matching work entry sees "确认到达". When several
                // entries match the user type, the last one in the list decides the state.
                int state = 1;
                if (loginUserType == 5) {
                    // User type 5 reads its state from the driver info instead of the per-worker
                    // list.
                    state = mList.get(position).getDriverOrderInfo().getDriverState();
                } else {
                    List<OrderDetail.LstWorkOrderInfoBean> workerInfoList = mList.get(position).getLstWorkOrderInfo();

                    for (int i = 0; i < workerInfoList.size(); i++) {
                        if (workerInfoList.get(i).getWorkerUserType() == PrefersUtils.getInt("login_usertype")) {
                            state = workerInfoList.get(i).getState();
                        }
                    }
                }

                // States other than 1 to 3 leave the button's text and background as they were.
                switch (state) {
                    case 1://待到达
                        showConfirmArrival(orderHolder.btn_button_orderitem);
                        break;
                    case 2://已到达
                        showAlreadyArrived(orderHolder.btn_button_orderitem);
                        break;
                    case 3://本步骤已完成
                        showFinish(orderHolder.btn_button_orderitem);
                        break;
                }

                break;
            case 2:
                showAlreadyArrived(orderHolder.btn_button_orderitem);
                break;
            case 3://待抢单
                showGraborder(orderHolder.btn_button_orderitem);
                break;
            case 4://已抢单
                showFinishGrab(orderHolder.btn_button_orderitem);
                break;

            case 5: //已完成
                showFinish(orderHolder.btn_button_orderitem);
                break;
        }

        // A new listener replaces the old one on each bind, so it always captures this bind's
        // position and holder.
        orderHolder.btn_button_orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:

                        List<OrderDetail.LstWorkOrderInfoBean> workerInfoList = mList.get(position).getLstWorkOrderInfo();
                        for (int i = 0; i < workerInfoList.size(); i++) {
                            if (workerInfoList.get(i).getWorkerUserType() == PrefersUtils.getInt("login_usertype")) {
                                int s = workerInfoList.get(i).getState();
                            }
                        }

                        //确认到达
                        if (orderHolder.btn_button_orderitem.getText().toString().equals("确认到达")) {

                            final ConfirmDialog confirmDialog = new ConfirmDialog();
                            confirmDialog.showdialog(mContext, "确认您已到达？", "确定", "取消");

                            confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//确认到达
                                    // The endpoint depends on the user type captured at bind time:
                                    // drivers (5) report through DriverArrived and everyone else
                                    // through WorkerArrived.
                                    if (loginUserType == 5) {

                                        httpWorkerArrived("http://aircon.example/api/Order/DriverArrived", mList.get(position).getOrderID(), position);
                                    } else {

                                        httpWorkerArrived("http://aircon.example/api/Order/WorkerArrived", mList.get(position).getOrderID(), position);
                                    }


                                    // The dialog closes right after the request is queued, without
                                    // waiting for the response.
                                    confirmDialog.getDialog().dismiss();

                                }
                            });
                        }


                        break;

                    case 3:
                        //抢单
                        httpGrabOrder(mList.get(position).getOrderID(), position);
                        break;
                }
            }
        });


        /**
         * 只展示第一组订单的第一个内机
         */

        List<OrderDetail.LstOrderGroupBean.LstIndoorDetailBean> indoorList = new ArrayList<>();
        // Only element 0 of the first group's indoor list is shown. Either list being empty throws
        // IndexOutOfBoundsException.
        indoorList.add(mList.get(position).getLstOrderGroup().get(0).getLstIndoorDetail().get(0));
        orderHolder.recyclerview_mainitem.setLayoutManager(new LinearLayoutManager(mContext));
        orderHolder.recyclerview_mainitem.setAdapter(new MainItemAdapter(mContext, indoorList));

        /**
         * item 条目点击事件
         */

        orderHolder.ll_orderitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type is read from preferences again at click time, not from the value
                // captured at bind. A type outside 2 to 5 opens nothing.
                switch (PrefersUtils.getInt("login_usertype")) {
                    case 2:
                        Intent investIntent = new Intent(mContext, InvestigatorOrderDetailActivity.class);
                        // Prefixing "" turns the int ID into a String extra under the key
                        // "orderId". For example, 42 is passed as "42".
                        investIntent.putExtra("orderId", "" + mList.get(position).getOrderID());
                        mContext.startActivity(investIntent);
                        break;
                    case 3:
                        Intent keypunchIntent = new Intent(mContext, KeypunchOrderDetailActivity.class);
                        keypunchIntent.putExtra("orderId", "" + mList.get(position).getOrderID());
                        mContext.startActivity(keypunchIntent);
                        break;
                    case 4:
                        Intent setterIntent = new Intent(mContext, SetterOrderDetailActivity.class);
                        setterIntent.putExtra("orderId", "" + mList.get(position).getOrderID());
                        mContext.startActivity(setterIntent);

                        break;
                    case 5:
                        Intent deliIntent = new Intent(mContext, DeliveryOrderDetailActivity.class);
                        deliIntent.putExtra("orderId", "" + mList.get(position).getOrderID());
                        mContext.startActivity(deliIntent);

                        break;

                }
            }
        });


    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent for its layout params but not attached,
        // because the RecyclerView attaches it itself.
        return new OrderViewHolder(mLayoutInflater.inflate(R.layout.item_order, parent, false));
    }

    /**
     * 设置BUTTON文字
     */
    public void showConfirmArrival(Button button) {
        // The click handler compares against this exact text to decide whether to offer the
        // arrival dialog.
        button.setText("确认到达");
        button.setBackgroundResource(R.drawable.shape_redbutton);
    }

    /**
     * Shown for state 2 and for every row of adapter type 2. The click handler ignores this label.
     */
    public void showAlreadyArrived(Button button) {
        button.setText("已到达");
        button.setBackgroundResource(R.drawable.shape_graybutton);
    }

    /**
     * Adapter type 3 pairs this label with a click that posts the grab request.
     */
    public void showGraborder(Button button) {
        button.setText("抢单");
        button.setBackgroundResource(R.drawable.shape_redbutton);
    }

    public void showFinishGrab(Button button) {
        button.setText("已抢单");
        button.setBackgroundResource(R.drawable.shape_graybutton);
    }

    /**
     * Shown for state 3 and for adapter type 5. The background resets here, so a recycled red
     * button turns gray.
     */
    public void showFinish(Button button) {
        button.setText("已完成");
        button.setBackgroundResource(R.drawable.shape_graybutton);

    }


    /**
     * Looks up the card's views once per inflated layout so binding does not have to search again.
     */
    public class OrderViewHolder extends BaseRecyclerViewHolder {

        private TextView tv_ordernum_orderitem, tv_time_orderitem, tv_address_orderitem, tv_outdoor_orderitem;
        private Button btn_button_orderitem;
        private LinearLayout ll_orderitem;
        private final RecyclerView recyclerview_mainitem;

        public OrderViewHolder(View itemView) {
            super(itemView);
            ll_orderitem = (LinearLayout) itemView.findViewById(R.id.ll_orderitem);
            tv_ordernum_orderitem = (TextView) itemView.findViewById(R.id.tv_ordernum_orderitem);

            btn_button_orderitem = (Button) itemView.findViewById(R.id.btn_button_orderitem);

            tv_time_orderitem = (TextView) itemView.findViewById(R.id.tv_time_orderitem);
            tv_address_orderitem = (TextView) itemView.findViewById(R.id.tv_address_orderitem);
            tv_outdoor_orderitem = (TextView) itemView.findViewById(R.id.tv_outdoor_orderitem);

            recyclerview_mainitem = (RecyclerView) itemView.findViewById(R.id.recyclerview_mainitem);

        }
    }

    /**
     * 抢单接口
     */
    private void httpGrabOrder(int orderId, final int position) {


        // Success removes the grabbed order from the list so it leaves the grab list. A network
        // failure only shows a toast.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {

                // Removes the item at the index captured when the card was bound. All later items
                // shift down by one.
                mList.remove(position);
                notifyItemRemoved(position);

                notifyDataSetChanged();

                ToastUtils.showMessage("抢单成功");
            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            // Neither onNoData nor onError shows any message, and the list stays unchanged.
            @Override
            public void onNoData() {

            }

            @Override
            public void onError() throws IOException {

            }
        };

        // The order ID travels only as a query parameter, and the POST is sent with no body.
        String url = "http://aircon.example/api/Order/GrabOrder?orderID=" + orderId;

        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);

    }

    /**
     * 确认到达接口
     */
    private void httpWorkerArrived(String arrivedUrl, final int orderId, final int position) {


        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {

                // The local state is set to 2 so the rebind shows 已到达 without refetching: the
                // driver's state, or the worker entries matching the login user type.
                if (PrefersUtils.getInt("login_usertype") == 5) {
                    mList.get(position).getDriverOrderInfo().setDriverState(2);
                }
                // The loop runs for every user type, so a driver's work entries that match type 5
                // would also be set to 2.
                List<OrderDetail.LstWorkOrderInfoBean> workerInfoList = mList.get(position).getLstWorkOrderInfo();
                for (int i = 0; i < workerInfoList.size(); i++) {
                    if (workerInfoList.get(i).getWorkerUserType() == PrefersUtils.getInt("login_usertype")) {
                        mList.get(position).getLstWorkOrderInfo().get(i).setState(2);
                    }
                }
                // Rebinding this row sends it through the state switch, which now picks "已到达".
                notifyItemChanged(position);

                notifyDataSetChanged();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onError() throws IOException {

            }
        };

        // The ID is appended as the only query parameter. For example, orderId 7 gives the arrival
        // URL followed by "?orderID=7".
        String url = arrivedUrl + "?orderID=" + orderId;

        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);

    }


}
