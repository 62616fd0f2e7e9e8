/*
 * Receives the result of a WeChat payment and shows it on a result screen. The API object built in
 * onCreate parses the launching intent, and parses again any intent that later arrives in
 * onNewIntent, then calls back onResp with the response. onResp closes the payment screen held in
 * a static field, sets up the title bar and back button, and reports success or failure.
 */
package com.talsalio.airconditioners.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderPayActivity;
import com.talsalio.airconditioners.common.utils.DebugLog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    private TextView title;
    private ImageView back;

    private TextView tv_pay_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the response being handled now.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //结束支付界面
        if (DistOrderPayActivity.payActivity != null) DistOrderPayActivity.payActivity.finish();

        DebugLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Views are looked up on every response. The layout is already in place because onCreate
        // calls setContentView before handleIntent.
        back = (ImageView) findViewById(R.id.iv_back_top);
        title = (TextView) findViewById(R.id.tv_title_top);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);

        title.setText("支付结果");
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
        switch (resp.errCode) {
            // Only error code 0 counts as success; any other code shows failure.
            case 0:
                tv_pay_result.setText("支付成功");
                break;
            default:
                tv_pay_result.setText("支付失败");
                break;
        }
    }
}
