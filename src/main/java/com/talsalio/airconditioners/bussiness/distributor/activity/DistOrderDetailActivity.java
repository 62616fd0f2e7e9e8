/*
 * Fetches one order, using the ID from the "orderId" intent extra, and fills a read-only view from
 * the returned OrderDetail. The order's groups go into a list adapter that was bound to an empty
 * list beforehand. Orders in state 1 offer cancel and pay. Cancel asks for confirmation, posts the
 * cancellation and closes the screen. Pay passes the loaded OrderDetail to the payment screen.
 * iniIntent must set orderId before iniData sends the request, because the request URL is built
 * from it.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.DistOrderGroupDetailAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.dialog.ConfirmDialog;
import com.talsalio.airconditioners.common.utils.DebugLog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DistOrderDetailActivity extends BaseActivity {
    private ImageView iv_back_top;
    private TextView tv_title_top;
    private TextView tv_city_orderdetail;
    private TextView tv_address_orderdetail;
    private TextView tv_contactname_orderdetail;
    private TextView tv_contactphone_orderdetail;
    private TextView tv_time_orderdetail;
    private ListView lv_dist_orderdetail;
    private TextView tv_paymoney_orderdetail;
    private TextView tv_ordersn_orderdetail;
    private TextView tv_createtime_orderdetail;
    private TextView tv_paytime_orderdetail;
    private TextView tv_orderstate_orderdetail;
    private Button btn_cancel_orderdetail;
    private Button btn_topay_orderdetail;
    private Button btn_arrive_orderdetail;

    /**
     * Stays null until the detail request succeeds, and it is the object the pay button forwards.
     */
    private OrderDetail orderDetail;
    private String orderId;
    private LinearLayout ll_brngroup_orderdetail;
    private View view_orderitem;
    /**
     * The same list instance is held by orderGroupAdapter, so groups appended to it in setData
     * appear once the adapter is notified.
     */
    private List<OrderDetail.LstOrderGroupBean> orderGroupList;
    private DistOrderGroupDetailAdapter orderGroupAdapter;

    @Override
    public int setContentViewId() {
        return R.layout.activity_dist_orderdetail;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        iv_back_top= (ImageView) findViewById(R.id.iv_back_top);
        tv_title_top= (TextView) findViewById(R.id.tv_title_top);
        tv_city_orderdetail= (TextView) findViewById(R.id.tv_city_orderdetail);
        tv_address_orderdetail= (TextView) findViewById(R.id.tv_address_orderdetail);
        tv_contactname_orderdetail= (TextView) findViewById(R.id.tv_contactname_orderdetail);
        tv_contactphone_orderdetail= (TextView) findViewById(R.id.tv_contactphone_orderdetail);
        tv_time_orderdetail= (TextView) findViewById(R.id.tv_time_orderdetail);
        lv_dist_orderdetail= (ListView) findViewById(R.id.lv_dist_orderdetail);
        tv_paymoney_orderdetail= (TextView) findViewById(R.id.tv_paymoney_orderdetail);
        tv_ordersn_orderdetail= (TextView) findViewById(R.id.tv_ordersn_orderdetail);
        tv_createtime_orderdetail= (TextView) findViewById(R.id.tv_createtime_orderdetail);
        tv_paytime_orderdetail= (TextView) findViewById(R.id.tv_paytime_orderdetail);
        tv_orderstate_orderdetail= (TextView) findViewById(R.id.tv_orderstate_orderdetail);
        btn_cancel_orderdetail= (Button) findViewById(R.id.btn_cancel_orderdetail);
        btn_topay_orderdetail= (Button) findViewById(R.id.btn_topay_orderdetail);
        btn_arrive_orderdetail= (Button) findViewById(R.id.btn_arrive_orderdetail);
        ll_brngroup_orderdetail = (LinearLayout) findViewById(R.id.ll_brngroup_orderdetail);
        view_orderitem = (View) findViewById(R.id.view_orderitem);

    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_cancel_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's OK button is wired here, so the order is cancelled only after
                // explicit confirmation.
                final ConfirmDialog confirmDialog =new ConfirmDialog();
                confirmDialog.showdialog(DistOrderDetailActivity.this,"确定取消订单？","确定","取消");
                confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel request is sent before the dialog is dismissed, and its
                        // callback closes this screen on success.
                        httpCancelOrder();
                        confirmDialog.getDialog().dismiss();;
                    }
                });
            }
        });
        btn_topay_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent payIntent = new Intent(DistOrderDetailActivity.this,DistOrderPayActivity.class);
                // Forwards the order loaded by httpGetOrderDetail, so the payment screen gets the
                // same data this screen shows.
                payIntent.putExtra("orderDetail",orderDetail);
                startActivity(payIntent);
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {
        // Both the detail request and the cancel request append this ID as the orderID query
        // parameter.
        orderId=it.getStringExtra("orderId");
        DebugLog.e("orderId",orderId);
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("订单详情");
        // The adapter is bound to an empty list first, so the ListView already has it when setData
        // later fills the list.
        orderGroupList = new ArrayList<>();
        orderGroupAdapter = new DistOrderGroupDetailAdapter(this, orderGroupList);
        lv_dist_orderdetail.setAdapter(orderGroupAdapter);
        httpGetOrderDetail();
    }

    /*
    获取订单详情
     */
    private void httpGetOrderDetail() {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e)  {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String resultStr)  throws IOException, InterruptedException {
                // The parsed reply replaces orderDetail, and then every view is refreshed from it.
                orderDetail = JSON.parseObject(resultStr, OrderDetail.class);
                setData();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // The order ID goes in the query string, and the post carries no form body.
        String url = "https://app.example/api/Order/GetOrderInfo"+ "?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, requestCallback);
    }

    private void setData(){
        tv_city_orderdetail.setText(orderDetail.getAddressID());
        tv_address_orderdetail.setText(orderDetail.getAddressDetail());
        tv_contactname_orderdetail.setText(orderDetail.getContactUserName());
        tv_contactphone_orderdetail.setText(orderDetail.getMobilePhone());
        tv_time_orderdetail.setText(orderDetail.getRequireArrivalTime());
        tv_paymoney_orderdetail.setText("￥"+ StringUtil.formatDouble(orderDetail.getTotalPrice()));
        // The returned groups are appended to the adapter's list, and notifyDataSetChanged makes
        // the ListView redraw them.
        orderGroupList.addAll(orderDetail.getLstOrderGroup());
        orderGroupAdapter.notifyDataSetChanged();
        tv_ordersn_orderdetail.setText("订单编号："+orderDetail.getOrderNumber());
        tv_createtime_orderdetail.setText("下单时间："+orderDetail.getCreateDateTime());
        tv_paytime_orderdetail.setText("付款时间："+orderDetail.getPayDateTime());
        // The numeric state is turned into display text by StringUtil.getOrderStateName.
        tv_orderstate_orderdetail.setText("订单状态："+StringUtil.getOrderStateName(orderDetail.getOrderState()));
        // State 1 makes the cancel and pay buttons visible. Any other state hides the whole button
        // row and the item view below it.
        if (orderDetail.getOrderState()==1){
            btn_cancel_orderdetail.setVisibility(View.VISIBLE);
            btn_topay_orderdetail.setVisibility(View.VISIBLE);
        }else{
            ll_brngroup_orderdetail.setVisibility(View.GONE);
            view_orderitem.setVisibility(View.GONE);
        }
    }

    /*
    取消订单
     */
    private void httpCancelOrder() {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e)  {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String resultStr)  throws IOException, InterruptedException {
                // On success the screen shows a toast and closes; the reply body is not read.
                ToastUtils.showMessage("取消成功");
                finish();
            }

            @Override
            public void onError() throws IOException {

            }


            @Override
            public void onNoData() {

            }
        };

        String url = "https://app.example/api/Order/CancelOrder"+ "?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, requestCallback);
    }


}
