/*
 * Lets the user pay for one order, passed in as an OrderDetail extra, by WeChat, by account
 * balance, or by balance plus WeChat. When data loads, the balance is fetched from the server into
 * userBalance. The option rows set payMethod and swap the radio icons, and the pay button branches
 * on payMethod. Balance payment goes through a PayDialog and httpBalancePay. The WeChat path asks
 * the server for a signed prepay order in httpWechatPay and hands it to the WeChat SDK through
 * api, which setContentViewId creates and registers.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.dialog.PayDialog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * 支付页面
 */

public class DistOrderPayActivity extends BaseActivity{

    /**
     * App id registered with the WeChat SDK in setContentViewId; each PayReq sends the appid from
     * the server's prepay response instead.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private ImageView iv_back_top;
    private TextView tv_title_top;
    private TextView tv_time_orderpay, tv_ordersn_orderpay, tv_money_orderpay;
    private LinearLayout ll_balance_orderpay, ll_alipay_orderpay, ll_wechat_orderpay;
    private ImageView iv_balance_orderpay, iv_alipay_orderpay, iv_wechat_orderpay;
    private Button btn_pay_orderpay;

    /**
     * Order being paid, read from the "orderDetail" extra; every payment request here takes its
     * order number and total price from it.
     */
    private OrderDetail orderDetail;
    /**
     * Selected method: 0 none, 1 the Alipay row, 2 the WeChat row, 3 the balance row; set only by
     * the row click handlers and read by the pay button.
     */
    private int payMethod = 0;
    /**
     * Balance from the UserBalance request; stays 0 until that response arrives, so the balance
     * row refuses selection until then.
     */
    private double userBalance = 0;

    private IWXAPI api;

    /**
     * Public static handle to the live pay screen so other classes can reach it; set when the
     * layout is chosen and cleared in onDestroy.
     */
    public static Activity payActivity;

    @Override
    public int setContentViewId() {
        // Creates and registers the WeChat API object that httpWechatPay's callback uses to send
        // the PayReq.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(WECHAT_APP_ID);
        payActivity = this;
        return R.layout.activity_dist_orderpay;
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
    protected void onDestroy() {
        // Clears the static handle only when it still points at this instance, so destroying an
        // older screen does not wipe the reference a newer one has set.
        if (payActivity == this) payActivity = null;
        super.onDestroy();
    }

    @Override
    public void iniView() {
        iv_back_top = (ImageView) findViewById(R.id.iv_back_top);
        tv_title_top = (TextView) findViewById(R.id.tv_title_top);
        tv_time_orderpay = (TextView) findViewById(R.id.tv_time_orderpay);
        tv_ordersn_orderpay = (TextView) findViewById(R.id.tv_ordersn_orderpay);
        tv_money_orderpay = (TextView) findViewById(R.id.tv_money_orderpay);
        ll_balance_orderpay = (LinearLayout) findViewById(R.id.ll_balance_orderpay);
        iv_balance_orderpay = (ImageView) findViewById(R.id.iv_balance_orderpay);
        ll_alipay_orderpay = (LinearLayout) findViewById(R.id.ll_alipay_orderpay);
        iv_alipay_orderpay = (ImageView) findViewById(R.id.iv_alipay_orderpay);
        ll_wechat_orderpay = (LinearLayout) findViewById(R.id.ll_wechat_orderpay);
        iv_wechat_orderpay = (ImageView) findViewById(R.id.iv_wechat_orderpay);
        btn_pay_orderpay = (Button) findViewById(R.id.btn_pay_orderpay);
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each option row sets payMethod, marks its own icon selected and resets the others, so
        // after any accepted tap exactly one icon is highlighted.
        ll_alipay_orderpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 1;
                iv_alipay_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
                iv_wechat_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray);
                iv_balance_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray);
            }
        });

        ll_wechat_orderpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 2;
                iv_alipay_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray);
                iv_wechat_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
                iv_balance_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray);
            }
        });

        ll_balance_orderpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A balance of 0 or less blocks choosing balance payment and leaves payMethod
                // unchanged. This includes the initial 0 before the balance response arrives.
                if(userBalance <= 0){
                    ToastUtils.showMessage("您的账户余额为0，无法选择余额支付。");
                }else{
                    payMethod = 3;
                    iv_alipay_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray);
                    iv_wechat_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray);
                    iv_balance_orderpay.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
                }
            }
        });

        btn_pay_orderpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balance path: the dialog shows the balance against the total, and the dialog's
                // own pay button decides how to settle.
                if(payMethod == 3){
                    final PayDialog payDialog = new PayDialog();
                    payDialog.showdialog(DistOrderPayActivity.this, userBalance, orderDetail.getTotalPrice());
                    payDialog.getBtnPay().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the balance covers the total (balance 600, total 500), the whole
                            // order is paid from balance. Otherwise the dialog's choice decides:
                            // with balance 300, total 500 and dialog method 2, httpWechatPay(300)
                            // sends BalanceFee 300 and OtherFee 200.
                            if(userBalance - orderDetail.getTotalPrice() >= 0){
                                httpBalancePay();
                                payDialog.getDialog().dismiss();
                            }else if(payDialog.getPayMethod() == 0){
                                // Balance falls short and nothing is picked in the dialog, so the
                                // dialog stays open for a choice.
                                ToastUtils.showMessage("请选择支付方式");
                            }else if (payDialog.getPayMethod() == 1){
                                payDialog.getDialog().dismiss();
                            }else if(payDialog.getPayMethod() == 2){
                                // whole balance is used, the rest goes through WeChat
                                httpWechatPay(userBalance);
                                payDialog.getDialog().dismiss();
                            }
                        }
                    });
                }else{
                    if(payMethod == 1){

                    }else if(payMethod == 2){
                        // WeChat only: a balanceFee of 0 makes OtherFee the full total price.
                        httpWechatPay(0);
                    }
                }
            }
        });
    }

    @Override
    public void iniIntent(Intent intent) {
        // Fills the header views, so iniView must already have run; without the extra the views
        // keep their layout text.
        orderDetail = (OrderDetail) intent.getSerializableExtra("orderDetail");
        if(orderDetail != null){
            tv_time_orderpay.setText(orderDetail.getCreateDateTime());
            tv_ordersn_orderpay.setText(orderDetail.getOrderNumber());
            // The total is shown through StringUtil.formatDouble behind a yuan sign.
            tv_money_orderpay.setText("￥" + StringUtil.formatDouble(orderDetail.getTotalPrice()));
        }
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("选择支付方式");
        // The balance is fetched asynchronously and only stored in userBalance, not shown on
        // screen.
        httpGetUserBalance();
    }

    private void httpGetUserBalance(){
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String result) throws IOException, InterruptedException {
                JSONObject jsonObject = JSON.parseObject(result);
                // getDoubleValue yields 0 when "Balance" is absent, which keeps the balance row
                // blocked.
                userBalance = jsonObject.getDoubleValue("Balance");
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        OkhttpUtils.getInstance().AsynPostNoParams("http://app.example/api/UserAccount/UserBalance", callback);
    }

    private void httpBalancePay(){
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String result) throws IOException, InterruptedException {
                ToastUtils.showMessage("余额支付成功");
                // Closes the pay screen after a successful balance payment; the response body is
                // not inspected.
                finish();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // BalanceFee is the full total as a Java double string (500 becomes "500.0"). This path
        // runs only when the balance covers the total.
        FormBody formBody = new FormBody.Builder()
                .add("OrderNumber", orderDetail.getOrderNumber())
                .add("BalanceFee", orderDetail.getTotalPrice()+"")
                .build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Payment/BalancePay", formBody, callback);
    }

    /**
     * Requests a WeChat prepay order for the part of the total not covered by balanceFee, then
     * launches WeChat with the signed fields the server returns.
     */
    private void httpWechatPay(double balanceFee){
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String result) throws IOException, InterruptedException {
                JSONObject jsonObject = JSON.parseObject(result);
                PayReq req = new PayReq();
                // Each PayReq field is copied unchanged from the server's lowercase keys, so the
                // values still match the signature the server put in sign.
                req.appId			= jsonObject.getString("appid");
                req.partnerId		= jsonObject.getString("partnerid");
                req.prepayId		= jsonObject.getString("prepayid");
                req.nonceStr		= jsonObject.getString("noncestr");
                req.timeStamp		= jsonObject.getString("timestamp");
                req.packageValue	= jsonObject.getString("package");
                req.sign			= jsonObject.getString("sign");
                // Hands the request to the WeChat app; the payment outcome is not handled in this
                // class.
                api.sendReq(req);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // OtherFee is the total minus balanceFee: a total of 500 with balanceFee 0 gives "500.0",
        // and with 120 gives "380.0".
        FormBody formBody = new FormBody.Builder()
                .add("OrderNumber", orderDetail.getOrderNumber())
                .add("BalanceFee", balanceFee + "")
                .add("OtherFee", (orderDetail.getTotalPrice() - balanceFee) + "")
                .build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Payment/WeixinPay", formBody, callback);
    }
}
