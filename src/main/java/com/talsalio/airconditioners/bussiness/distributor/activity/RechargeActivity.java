/*
 * Tops up the user's account balance through WeChat. The current balance arrives as a string extra
 * and is shown unchanged. The two method rows set payMethod and toggle their icons. For WeChat,
 * the pay button checks the entered amount and posts it to the WeixinRecharge endpoint. The
 * server's signed prepay response is copied into a PayReq and sent through api, the WeChat SDK
 * object created and registered in setContentViewId.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * 充值页面
 */

public class RechargeActivity extends BaseActivity {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private ImageView iv_back_top;
    private TextView tv_title_top;
    private TextView tv_balance_recharge;
    private LinearLayout ll_alipay_recharge, ll_wechat_recharge;
    private ImageView iv_alipay_recharge, iv_wechat_recharge;
    private EditText et_money_recharge;
    private Button btn_pay_recharge;

    /**
     * 0 until a row is tapped, 1 for the Alipay row, 2 for the WeChat row; only 2 leads to a
     * request.
     */
    private int payMethod = 0;
    private IWXAPI api;

    @Override
    public int setContentViewId() {
        // Registers the app with WeChat so the callback in httpWechatRecharge can send the payment
        // request.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(WECHAT_APP_ID);
        return R.layout.activity_dist_recharge;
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
        iv_back_top = (ImageView) findViewById(R.id.iv_back_top);
        tv_title_top = (TextView) findViewById(R.id.tv_title_top);
        tv_balance_recharge = (TextView) findViewById(R.id.tv_balance_recharge);
        ll_alipay_recharge = (LinearLayout) findViewById(R.id.ll_alipay_recharge);
        iv_alipay_recharge = (ImageView) findViewById(R.id.iv_alipay_recharge);
        ll_wechat_recharge = (LinearLayout) findViewById(R.id.ll_wechat_recharge);
        iv_wechat_recharge = (ImageView) findViewById(R.id.iv_wechat_recharge);
        et_money_recharge = (EditText) findViewById(R.id.et_money_recharge);
        btn_pay_recharge = (Button) findViewById(R.id.btn_pay_recharge);
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping a row selects its icon and clears the other, so one icon is highlighted after
        // the first tap.
        ll_alipay_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 1;
                iv_alipay_recharge.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
                iv_wechat_recharge.setBackgroundResource(R.drawable.icon_dealer_circlegray);
            }
        });

        ll_wechat_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 2;
                iv_alipay_recharge.setBackgroundResource(R.drawable.icon_dealer_circlegray);
                iv_wechat_recharge.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
            }
        });

        btn_pay_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payMethod == 1) {

                } else if (payMethod == 2) {
                    // The amount is read as raw text each time the button is pressed.
                    String money = et_money_recharge.getText().toString();
                    // isEmpty is tested first so Integer.valueOf never sees an empty string. The
                    // amount must parse as a whole number above 0: "50" passes and "0" shows the
                    // toast.
                    if (money.isEmpty() || Integer.valueOf(money) <= 0){
                        ToastUtils.showMessage("充值金额必须大于0");
                    }else{
                        httpWechatRecharge(money);
                    }
                }
            }
        });
    }

    @Override
    public void iniIntent(Intent intent) {
        // The balance is displayed exactly as the caller formatted it; nothing here refreshes it.
        String balance = intent.getStringExtra("balance");
        tv_balance_recharge.setText(balance);
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("充值");
    }

    /**
     * Posts the validated amount text as TotalFee and, on success, opens WeChat with the returned
     * prepay order; the other callbacks do nothing.
     */
    private void httpWechatRecharge(String money) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String result) throws IOException, InterruptedException {
                // Each PayReq field is copied unchanged from the server's lowercase keys, since
                // the signature in sign covers these values.
                JSONObject jsonObject = JSON.parseObject(result);
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");
                // Opens WeChat to confirm the payment; the result is not handled in this class.
                api.sendReq(req);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // TotalFee is the text the user typed, such as "50", sent without conversion.
        FormBody formBody = new FormBody.Builder()
                .add("TotalFee", money)
                .build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Payment/WeixinRecharge", formBody, callback);
    }
}
