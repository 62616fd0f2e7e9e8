/*
 * Shows the progress steps of one order in a list. The order id comes from the intent and is sent
 * to the OrderProgress endpoint. The JSON array reply is parsed into OrderProgress items, appended
 * to progressList and shown through DistOrderProgressAdapter. iniData must have created the list
 * and adapter before that reply arrives, since the callback writes into them.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.DistOrderProgressAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderProgress;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单进度
 */

public class DistOrderProgressActivity extends BaseActivity {

    private ImageView iv_back_top;
    private TextView tv_title_top;
    private ListView lv_progress_distorder;

    private DistOrderProgressAdapter progressAdapter;
    /**
     * Backing list shared with the adapter; the callback changes this same instance and then
     * notifies, so it must not be replaced after the adapter is built.
     */
    private List<OrderProgress> progressList;

    @Override
    public int setContentViewId() {
        return R.layout.activity_order_progress;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        lv_progress_distorder = (ListView) findViewById(R.id.lv_progress_distorder);
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void iniIntent(Intent intent) {
        // The request starts as soon as the intent is read, with the id appended to the query
        // string as given.
        String orderId = intent.getStringExtra("orderId");
        httpOrderProgress(orderId);
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("订单进度");

        progressList = new ArrayList<>();
        progressAdapter = new DistOrderProgressAdapter(this, progressList);
        lv_progress_distorder.setAdapter(progressAdapter);
    }

    private void httpOrderProgress(String orderId){
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String result) throws IOException, InterruptedException {
                // Each reply is appended rather than swapped in, so the list keeps earlier items
                // plus the new ones; notifyDataSetChanged then redraws the ListView.
                progressList.addAll(JSON.parseArray(result, OrderProgress.class));
                progressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        String url = "http://app.example/api/Order/OrderProgress?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }
}
