/*
 * Shows one order to the delivery driver: address, contact, required time, order number and state,
 * the order's group list and its parts list, plus a button to report arrival. The order id comes
 * from the launching intent; iniData prepares an empty group list and adapter and then fetches the
 * order, and setData fills every view once the response is parsed. The arrive button asks for
 * confirmation, posts the arrival and hides itself on success, and its initial visibility follows
 * the driver state in the response.
 */
package com.talsalio.airconditioners.bussiness.delivery.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.delivery.adapter.DeliveryPartsAdapter;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.MainOrderBrandAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.dialog.ConfirmDialog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页
 */

public class DeliveryOrderDetailActivity extends BaseActivity{
    private ImageView iv_back_top;
    private TextView tv_title_top;
    private Button btn_arrive_deliorderdetail;
    private TextView tv_city_deliorderdetail;
    private TextView tv_address_deliorderdetail;
    private TextView tv_contactname_deliorderdetail;
    private TextView tv_call_deliorderdetail;
    private TextView tv_contactphone_deliorderdetail;
    private TextView tv_time_deliorderdetail;
    private ListView lv_deli_deliorderdetail;
    private ListView lv_parts_deliorderdetail;
    private TextView tv_ordersn_deliorderdetail;
    private TextView tv_orderstate_deliorderdetail;

    /**
     * Read from the orderId intent extra and appended to both request URLs as the orderID query
     * value; if the extra is absent, Java string concatenation puts the text null there.
     */
    private String orderId;//订单id
    private MainOrderBrandAdapter orderGroupAdapter;
    /**
     * Backs orderGroupAdapter and is filled in place by setData, so the adapter must keep this
     * same list instance.
     */
    private List<OrderDetail.LstOrderGroupBean> orderGroupList;
    private List<OrderDetail.LstOrderPartsBean> productList;

    /**
     * Only the values 1 and 2 change the arrive button in setData; any other value leaves its
     * visibility as the layout set it.
     */
    private int state = 1;//1:司机未到达订单地址 2：司机已到达订单地址

    private OrderDetail orderDetail;

    @Override
    public int setContentViewId() {
        return R.layout.activity_delivery_orderdetail;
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
        iv_back_top = findViewById(R.id.iv_back_top);
        tv_title_top = findViewById(R.id.tv_title_top);
        btn_arrive_deliorderdetail = findViewById(R.id.btn_arrive_deliorderdetail);
        tv_city_deliorderdetail = findViewById(R.id.tv_city_deliorderdetail);
        tv_address_deliorderdetail = findViewById(R.id.tv_address_deliorderdetail);
        tv_contactname_deliorderdetail = findViewById(R.id.tv_contactname_deliorderdetail);
        tv_call_deliorderdetail = findViewById(R.id.tv_call_deliorderdetail);
        tv_contactphone_deliorderdetail = findViewById(R.id.tv_contactphone_deliorderdetail);
        tv_time_deliorderdetail = findViewById(R.id.tv_time_deliorderdetail);
        tv_ordersn_deliorderdetail = findViewById(R.id.tv_ordersn_deliorderdetail);
        tv_orderstate_deliorderdetail = findViewById(R.id.tv_orderstate_deliorderdetail);
        lv_deli_deliorderdetail = findViewById(R.id.lv_deli_deliorderdetail);
        lv_parts_deliorderdetail = findViewById(R.id.lv_parts_deliorderdetail);
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_arrive_deliorderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.showdialog(DeliveryOrderDetailActivity.this, "确认您已到达？", "确定", "取消");
                confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is sent and the dialog closed at once; the button is hidden
                        // only when the server answers with success, so a failed post leaves it
                        // visible for another try.
                        httpDriverArrived();
                        confirmDialog.getDialog().dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {
        orderId = it.getStringExtra("orderId");
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("订单详情");
        orderGroupList = new ArrayList<>();
        // The adapter is attached to an empty list first so setData can append into that list and
        // just notify.
        orderGroupAdapter = new MainOrderBrandAdapter(this, orderGroupList);
        lv_deli_deliorderdetail.setAdapter(orderGroupAdapter);
        httpGetOrderDetail();
    }

    /**
     * 告诉服务器司机已到达
     */
    private void httpDriverArrived(){
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Once the server accepts the arrival, the button is hidden so it cannot be
                // reported again from this screen.
                btn_arrive_deliorderdetail.setVisibility(View.GONE);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        String url = "http://app.example/api/Order/DriverArrived?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }
    /**
     * 获取订单详情
     */
    private void httpGetOrderDetail(){
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // fastjson maps the whole response body onto OrderDetail before any view is
                // touched.
                orderDetail = JSON.parseObject(data, OrderDetail.class);
                setData();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        String url = "http://app.example/api/Order/GetOrderInfo?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    private void setData(){
        // getDriverOrderInfo must return an object here, or this line throws before any view is
        // filled.
        state = orderDetail.getDriverOrderInfo().getDriverState();
        tv_city_deliorderdetail.setText(orderDetail.getAddressID());
        tv_address_deliorderdetail.setText(orderDetail.getAddressDetail());
        tv_contactname_deliorderdetail.setText(orderDetail.getContactUserName());
        tv_contactphone_deliorderdetail.setText(orderDetail.getMobilePhone());
        tv_time_deliorderdetail.setText(orderDetail.getRequireSendTime());
        tv_call_deliorderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the contact's number filled in and leaves
                // placing the call to the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + orderDetail.getMobilePhone()));
                startActivity(intent);
            }
        });

        // Groups are appended to the list the adapter already holds, while parts get a fresh
        // adapter over the response's own list.
        orderGroupList.addAll(orderDetail.getLstOrderGroup());//组
        orderGroupAdapter.notifyDataSetChanged();

        productList = orderDetail.getLstOrderParts();//配件
        lv_parts_deliorderdetail.setAdapter(new DeliveryPartsAdapter(this, productList));

        tv_ordersn_deliorderdetail.setText("订单编号："+orderDetail.getOrderNumber());
        // StringUtil turns the order state from the response into its display text.
        tv_orderstate_deliorderdetail.setText("订单状态："+ StringUtil.getOrderStateName(orderDetail.getOrderState()));

        // Example: a driver state of 1 (not yet arrived) shows the button, and 2 (arrived) hides
        // it.
        if (state == 1) {
            btn_arrive_deliorderdetail.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            btn_arrive_deliorderdetail.setVisibility(View.GONE);
        }
    }
}
