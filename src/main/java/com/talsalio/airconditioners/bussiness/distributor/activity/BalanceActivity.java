/*
 * Shows the distributor's account balance and a paged list of either recharge or consumption
 * records, picked with a two-tab strip. The fields pageIndex and type decide which history
 * endpoint is called and which page is asked for. Selecting a tab or pulling to refresh resets
 * pageIndex to 1 and empties recordList, while load-more requests whatever pageIndex currently
 * holds. Each successful history response increments pageIndex, appends rows to recordList and
 * ends the list's refresh and load-more indicators. iniData uses views found in iniView, so
 * iniView must run first; iniData then asks for the balance and the first recharge page.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.RechargeRecordAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.Record;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity {
    private ImageView iv_back_top;//返回键
    private TextView tv_title_top;//主题名

    private TextView tv_mybalance_balance;//余额
    private Button btn_recharge_balance;//充值按钮

    private TabLayout tablayout_balance;//列表view
    private XRecyclerView recyclerview_balance;//列表内容view
    /**
     * Passed to the adapter in iniData and never reassigned afterwards; it is only cleared or
     * appended to in place, each time followed by notifyDataSetChanged.
     */
    private List<Record> recordList;//充值记录列表
    private RechargeRecordAdapter rechargeRecordAdapter;//充值记录适配器

    /**
     * Set from the UserBalance response; it stays null until that request succeeds and is
     * forwarded unchanged to RechargeActivity.
     */
    private String balance;//经销商余额
    /**
     * Next page to request. It starts at 1, rises only in a history onSuccess and goes back to 1
     * on tab selection or refresh; after two successful loads it holds 3.
     */
    private int pageIndex = 1;//页数
    /**
     * Decides which history request onRefresh and onLoadMore issue; any value other than 1 or 2
     * would make both issue nothing.
     */
    private int type = 1;//1：充值记录，2：消费记录

    @Override
    public int setContentViewId() {
        return R.layout.activity_dist_balance;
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

        tv_mybalance_balance = (TextView) findViewById(R.id.tv_mybalance_balance);
        btn_recharge_balance = (Button) findViewById(R.id.btn_recharge_balance);

        tablayout_balance = (TabLayout) findViewById(R.id.tablayout_balance);
        recyclerview_balance = (XRecyclerView) findViewById(R.id.recyclerview_balance);

        iniTabLayout();
    }

    private void iniTabLayout() {
        // Fixed mode gives the two tabs equal width with no scrolling.
        tablayout_balance.setTabMode(TabLayout.MODE_FIXED);
        tablayout_balance.addTab(tablayout_balance.newTab().setText("充值明细"));
        tablayout_balance.addTab(tablayout_balance.newTab().setText("消费明细"));
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab fires no request; iniData loads the first recharge page itself.
        tablayout_balance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reset before the request so that the new tab starts at page 1 and no rows from
                // the other record type remain.
                pageIndex = 1;
                clearListDate();
                int position = tab.getPosition();
                switch (position) {
                    case 0: {
                        // type is set before the request so that later refresh and load-more calls
                        // hit the same endpoint as this tab.
                        type = 1;
                        httpGetUserRechargeHistory();
                        break;
                    }
                    case 1: {
                        type = 2;
                        httpGetUserConsumptionHistory();
                        break;
                    }
                    // Only two tabs exist, so no other position reaches here with work to do.
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the already selected tab does not reload the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_recharge_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceActivity.this, RechargeActivity.class);
                // If the balance request has not succeeded yet, this extra carries null.
                intent.putExtra("balance", balance);
                startActivity(intent);
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {


    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("账户余额");

        recordList = new ArrayList<Record>();
        rechargeRecordAdapter = new RechargeRecordAdapter(BalanceActivity.this, recordList);
        recyclerview_balance.setLayoutManager(new LinearLayoutManager(BalanceActivity.this));
        recyclerview_balance.setAdapter(rechargeRecordAdapter);
        recyclerview_balance.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh discards the loaded rows and requests page 1 of the current record
                // type.
                pageIndex = 1;
                clearListDate();
                if (type == 1) {
                    httpGetUserRechargeHistory();
                } else if (type == 2) {
                    httpGetUserConsumptionHistory();
                }
            }

            @Override
            public void onLoadMore() {
                if (type == 1) {
                    httpGetUserRechargeHistory();
                } else if (type == 2) {
                    httpGetUserConsumptionHistory();
                }
            }
        });

        // The balance and the first recharge page are requested independently and update different
        // views; type's initial value 1 matches the first tab.
        httpGetUserBalance();
        httpGetUserRechargeHistory();
    }

    /**
     * Empties the shared list, stops the pull-to-refresh indicator and redraws the empty list
     * before a page-1 request is sent.
     */
    public void clearListDate() {
        recordList.clear();
        recyclerview_balance.refreshComplete();
        rechargeRecordAdapter.notifyDataSetChanged();
    }

    /**
     * 获取经销商余额
     */
    private void httpGetUserBalance() {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // The response is parsed as a JSON object. If "Balance" is absent, getString
                // yields null and the label reads "￥null".
                balance = JSON.parseObject(data).getString("Balance");
                tv_mybalance_balance.setText("￥" + balance);//余额
            }

            // The failure paths are empty: the label keeps its layout text and balance stays null.
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        OkhttpUtils.getInstance().AsynPostNoParams("http://app.vendor.example/api/UserAccount/UserBalance", requestCallback);
    }

    /**
     * 获取经销商充值记录
     */
    private void httpGetUserRechargeHistory() {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Incremented before parsing, so even an empty array moves the next load-more on
                // to the following page.
                pageIndex++;
                // The data is expected to be an array of objects carrying CreateDateTime and
                // Amount; each object becomes one Record with a fixed description.
                JSONArray dataArr = JSON.parseArray(data);
                for (int i = 0; i < dataArr.size(); i++) {
                    Record record = new Record();
                    record.setDesc("充值金额");
                    record.setDate(dataArr.getJSONObject(i).getString("CreateDateTime"));
                    record.setMoney(dataArr.getJSONObject(i).getString("Amount"));
                    recordList.add(record);
                }
                // Both indicators are ended because this one callback serves refresh, load-more
                // and tab-switch loads alike.
                rechargeRecordAdapter.notifyDataSetChanged();
                recyclerview_balance.refreshComplete();
                recyclerview_balance.loadMoreComplete();
            }

            @Override
            public void onFail(IOException e) {
                // On failure only the indicators stop; pageIndex is not advanced, so the next
                // load-more retries the same page.
                recyclerview_balance.refreshComplete();
                recyclerview_balance.loadMoreComplete();
            }

            @Override
            public void onError() throws IOException {
                recyclerview_balance.refreshComplete();
                recyclerview_balance.loadMoreComplete();
            }

            @Override
            public void onNoData() {

            }
        };

        // pageIndex is read when the request is built, not when the response arrives.
        String url = "http://app.vendor.example/api/UserAccount/UserRechargeHis?pageIndex=" + pageIndex;
        OkhttpUtils.getInstance().AsynPostNoParams(url, requestCallback);
    }

    /**
     * 获取经销商消费记录
     */
    private void httpGetUserConsumptionHistory() {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Advanced before parsing, as in the recharge callback, so an empty page still
                // moves the index forward.
                pageIndex++;
                JSONArray dataArr = JSON.parseArray(data);
                for (int i = 0; i < dataArr.size(); i++) {
                    Record record = new Record();
                    // The description embeds the order number; an OrderNumber of "A1" gives
                    // "订单A1消费".
                    record.setDesc("订单" +
                            dataArr.getJSONObject(i).getString("OrderNumber")
                            + "消费"
                    );
                    record.setDate(dataArr.getJSONObject(i).getString("CreateDateTime"));
                    record.setMoney(dataArr.getJSONObject(i).getString("Amount"));
                    // Consumption rows also keep the order ID, which recharge rows never set.
                    record.setOrderId(dataArr.getJSONObject(i).getString("OrderID"));
                    recordList.add(record);
                }
                rechargeRecordAdapter.notifyDataSetChanged();
                recyclerview_balance.refreshComplete();
                recyclerview_balance.loadMoreComplete();
            }

            @Override
            public void onFail(IOException e) {
                // As with recharge history, a failure leaves pageIndex unchanged, so the page is
                // fetched again on the next load-more.
                recyclerview_balance.refreshComplete();
                recyclerview_balance.loadMoreComplete();
            }

            @Override
            public void onError() throws IOException {
                recyclerview_balance.refreshComplete();
                recyclerview_balance.loadMoreComplete();
            }

            @Override
            public void onNoData() {

            }
        };
        String url = "http://app.vendor.example/api/UserAccount/UserConsumptionHis?pageIndex=" + pageIndex;
        OkhttpUtils.getInstance().AsynPostNoParams(url, requestCallback);
    }
}
