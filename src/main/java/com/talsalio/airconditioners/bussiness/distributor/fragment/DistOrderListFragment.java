/*
 * Lists the distributor's orders page by page, filtered by order state through five tabs. Picking
 * a tab or pulling to refresh empties the list, resets pageIndex to 1 and requests the first page.
 * Load more requests the next page with the current state. The tab listener, the loading listener
 * and the request callback share pageIndex, type and orderList. A successful answer is only
 * applied when its state still equals type.
 */
package com.talsalio.airconditioners.bussiness.distributor.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.DistOrderAdapter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class DistOrderListFragment extends BaseFragment {
    private TabLayout tablayout_orderlist;
    private XRecyclerView recyclerview_orderlist;
    /**
     * Next page to request: starts at 1, is reset to 1 on refresh or tab change and is advanced
     * only after a matching successful response.
     */
    private int pageIndex = 1;
    /**
     * State code of the selected tab; it is reused by refresh and load more and is compared in
     * onSuccess to discard answers from a tab no longer shown.
     */
    private int type = 0;
    /**
     * The adapter holds this list, so it is changed in place with clear and addAll, followed by
     * notifyDataSetChanged.
     */
    private List<OrderDetail> orderList;
    private DistOrderAdapter distOrderAdapter;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_dist_orderlist;
    }

    @Override
    public void iniView(View parentView) {
        tablayout_orderlist = (TabLayout) parentView.findViewById(R.id.tablayout_distorderlist);
        iniTabLayout();

        recyclerview_orderlist = ((XRecyclerView) parentView.findViewById(R.id.recyclerview_distorderlist));
        orderList = new ArrayList<>();
        distOrderAdapter = new DistOrderAdapter(getActivity(), orderList);

        recyclerview_orderlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_orderlist.setAdapter(distOrderAdapter);
        recyclerview_orderlist.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // pageIndex is reset before the request is built, because the form reads it when
                // the request is sent.
                pageIndex = 1;
                clearOrderList();
                httpGetDistOrderList(type);
            }

            @Override
            public void onLoadMore() {
                // Requests whatever page the last successful load advanced pageIndex to.
                httpGetDistOrderList(type);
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
        // A fresh list and adapter replace those created in iniView, so later loads fill this
        // list; state 0 matches the initial type of 0.
        orderList = new ArrayList<>();
        distOrderAdapter = new DistOrderAdapter(getActivity(), orderList);
        recyclerview_orderlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_orderlist.setAdapter(distOrderAdapter);

        httpGetDistOrderList(0);
    }


    /**
     * Also stops the refresh indicator, since a tab switch can happen during a pull-to-refresh.
     */
    private void clearOrderList() {
        orderList.clear();
        recyclerview_orderlist.refreshComplete();
        distOrderAdapter.notifyDataSetChanged();
    }

    private void iniTabLayout() {
        tablayout_orderlist.setTabMode(TabLayout.MODE_FIXED);
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("全部"));
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("待付款"));
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("待抢单"));
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("进行中"));
        tablayout_orderlist.addTab(tablayout_orderlist.newTab().setText("已完成"));

        tablayout_orderlist.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                clearOrderList();
                pageIndex = 1;
                int position = tab.getPosition();
                // Tab positions 0 to 2 keep their number as the state code, position 3 sends 4 and
                // position 4 sends 8. For example, tapping the fourth tab sets type to 4.
                switch (position) {
                    case 0:
                        type = 0;
                        httpGetDistOrderList(type);
                        break;
                    case 1:
                        type = 1;
                        httpGetDistOrderList(type);
                        break;
                    case 2:
                        type = 2;
                        httpGetDistOrderList(type);
                        break;
                    case 3:
                        type = 4;
                        httpGetDistOrderList(type);
                        break;
                    case 4:
                        type = 8;
                        httpGetDistOrderList(type);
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
     * 查询订单列表
     */
    private void httpGetDistOrderList(final int orderState) {
        // 0全部1待付款2待抢单4进行中8已完成
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
                recyclerview_orderlist.refreshComplete();
                recyclerview_orderlist.loadMoreComplete();
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // the answer of a tab left meanwhile is not for this list
                if (orderState == type) {
                    // Example: page 1 succeeds, pageIndex becomes 2, and the next load more asks
                    // for page 2.
                    pageIndex++;
                    // New orders are appended after those already shown.
                    orderList.addAll(JSON.parseArray(data, OrderDetail.class));
                    distOrderAdapter.notifyDataSetChanged();
                }
                // Both indicators are stopped whether or not the answer matched the current tab.
                recyclerview_orderlist.refreshComplete();
                recyclerview_orderlist.loadMoreComplete();
            }

            @Override
            public void onError() throws IOException {
                recyclerview_orderlist.refreshComplete();
                recyclerview_orderlist.loadMoreComplete();
            }

            @Override
            public void onNoData() {

            }
        };

        // The state and page number are sent as decimal strings, and searchInfo is always empty.
        FormBody formBody = new FormBody.Builder()
                .add("state", "" + orderState)
                .add("searchInfo", "")
                .add("pageIndex", "" + pageIndex)
                .build();

        OkhttpUtils.getInstance().AsynPost("http://app.aircon.example/api/Order/AgencyOrderList", formBody, callback);
    }
}
