/*
 * Lists the worker's own orders in two tabs, in progress (type 1) and completed (type 2), in a
 * paged pull-to-refresh list. Selecting a tab sets type and resets pageIndex and orderList.
 * httpGetWorkerOrderList then posts type and pageIndex and appends the parsed page, and each
 * success advances pageIndex. Refresh and load-more reuse the current type, and iniData loads the
 * first in-progress page.
 */
package com.talsalio.airconditioners.bussiness.mainworker.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.OrderAdapter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class OrderListFragment extends BaseFragment {

    private TabLayout tablayout_orderlist;

    private XRecyclerView recyclerview_orderlist;

    private List<OrderDetail> orderList;
    private OrderAdapter orderAdapter;

    /**
     * Next page to request. It is reset to 1 whenever the tab changes or the list is refreshed.
     */
    private int pageIndex = 1;
    private int type = 1;//1进行中 2已完成

    @Override
    public int setContentViewId() {
        return R.layout.fragment_orderlist;
    }

    @Override
    public void iniView(View view) {
        tablayout_orderlist = (TabLayout) view.findViewById(R.id.tablayout_orderlist);
        iniTabLayout();

        recyclerview_orderlist = (XRecyclerView) view.findViewById(R.id.recyclerview_orderlist);
        orderList = new ArrayList<>();
        orderAdapter = new OrderAdapter(getActivity(), orderList,1);
        recyclerview_orderlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_orderlist.setAdapter(orderAdapter);
        // Refresh clears the list and restarts at page 1 for the current type; load-more appends
        // the next page of that same type.
        recyclerview_orderlist.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                orderList.clear();
                orderAdapter.notifyDataSetChanged();
                httpGetWorkerOrderList(type);
            }

            @Override
            public void onLoadMore() {
                httpGetWorkerOrderList(type);
            }
        });
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        // The first load uses type 1 with pageIndex still 1, which matches the in-progress tab
        // shown first.
        httpGetWorkerOrderList(1);
    }


    private void iniTabLayout() {
        tablayout_orderlist.setTabMode(TabLayout.MODE_FIXED);
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("进行中订单"));
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("已完成订单"));
        // The listener is attached after both tabs exist, so adding them triggers no load; the
        // initial page comes from iniData.
        tablayout_orderlist.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: choosing the second tab sets type 2 and pageIndex 1, empties the list,
                // then requests page 1 of completed orders.
                switch (tab.getPosition()) {
                    case 0:
                        pageIndex = 1;
                        type = 1;
                        clearListDate();
                        httpGetWorkerOrderList(type);
                        break;
                    case 1:
                        pageIndex = 1;
                        type = 2;
                        clearListDate();
                        httpGetWorkerOrderList(type);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Empties the rows and closes any open refresh header, so the list is blank while the new
     * tab's first page loads.
     */
    public void clearListDate(){
        orderList.clear();
        recyclerview_orderlist.refreshComplete();
        orderAdapter.notifyDataSetChanged();
    }

    private void httpGetWorkerOrderList(final int type) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {

            @Override
            public void onSuccess(String jsonStr) throws IOException, InterruptedException {
                // A stale response also leaves pageIndex unchanged, so it does not advance the
                // paging of the current tab.
                if (type != OrderListFragment.this.type) {
                    return;// 已切到另一个选项卡，丢掉上一个选项卡迟到的结果
                }
                // pageIndex grows only on success, so a failed load-more asks for the same page
                // again next time.
                pageIndex++;
                List<OrderDetail> orderDetails = JSON.parseArray(jsonStr, OrderDetail.class);
                orderList.addAll(orderDetails);
                orderAdapter.notifyDataSetChanged();
                recyclerview_orderlist.refreshComplete();
                recyclerview_orderlist.loadMoreComplete();

            }

            @Override
            public void onError() throws IOException {
                recyclerview_orderlist.refreshComplete();
                recyclerview_orderlist.loadMoreComplete();
            }

            @Override
            public void onFail(IOException e) {
                recyclerview_orderlist.refreshComplete();
                recyclerview_orderlist.loadMoreComplete();
            }

            @Override
            public void onNoData() {

            }
        };

        // Both values are sent as strings. The type passed in by the caller, not the field,
        // decides which kind of order is requested.
        FormBody formBody = new FormBody.Builder()
                .add("type",type+"")
                .add("pageIndex", pageIndex + "")
                .build();

        OkhttpUtils.getInstance().AsynPost("http://aircon-service.example/api/Order/WorkerOrderList", formBody, callback);

    }
}
