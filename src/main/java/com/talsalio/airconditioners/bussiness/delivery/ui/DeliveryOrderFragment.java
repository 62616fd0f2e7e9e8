/*
 * Lists the delivery driver's orders in a paged pull-to-refresh list, split by two tabs into
 * in-progress (type 1) and completed (type 2) orders. The type and page number are shared fields:
 * a tab switch or a pull-down resets the page to 1, clears the list and requests again, and
 * load-more requests the next page. Each successful response appends its orders and advances the
 * page.
 */
package com.talsalio.airconditioners.bussiness.delivery.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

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

/**
 * 配送司机的订单列表页面界面
 */

public class DeliveryOrderFragment extends BaseFragment{
    private TextView tv_address_deilveryorder;
    private TabLayout tablayout_deilveryorder;
    private XRecyclerView recyclerview_deilveryorder;

    private List<OrderDetail> orderList;
    private OrderAdapter orderAdapter;
    /**
     * Next page to request; starts at 1 and grows by one per successful response. Example: the
     * first load sends 1 and leaves 2, then a load-more sends 2 and leaves 3.
     */
    private int pageIndex = 1;
    /**
     * Current tab's type, also used to drop late responses meant for the other tab.
     */
    private int type = 1;//1:进行中的订单 2:已完成的订单
    @Override
    public int setContentViewId() {
        return R.layout.fragment_deliverorder;
    }

    @Override
    public void iniView(View view) {
        tv_address_deilveryorder = view.findViewById(R.id.tv_address_deilveryorder);
        tablayout_deilveryorder = view.findViewById(R.id.tablayout_deilveryorder);
        iniTabLayout();
        recyclerview_deilveryorder = view.findViewById(R.id.recyclerview_deilveryorder);
        orderList = new ArrayList<>();
        // The adapter shares this list, which is changed in place and never reassigned.
        orderAdapter = new OrderAdapter(getActivity(), orderList, 1);
        recyclerview_deilveryorder.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_deilveryorder.setAdapter(orderAdapter);
        recyclerview_deilveryorder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before clearing and fetching so the request asks for the first page again.
                pageIndex = 1;
                clearListDate();
                httpGetDriverOrderList(type);
            }

            @Override
            public void onLoadMore() {
                // Uses the field type, so load-more keeps fetching the selected tab at the current
                // pageIndex.
                httpGetDriverOrderList(type);
            }
        });
    }

    @Override
    public void iniClick() {
        tv_address_deilveryorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        // Loads type 1 to match the in-progress tab that the field type starts on.
        httpGetDriverOrderList(1);
    }

    /**
     * 初始化订单状态的选项卡
     */
    private void iniTabLayout(){
        tablayout_deilveryorder.setTabMode(TabLayout.MODE_FIXED);
        tablayout_deilveryorder.addTab(tablayout_deilveryorder.newTab().setText("进行中订单"));
        tablayout_deilveryorder.addTab(tablayout_deilveryorder.newTab().setText("已完成订单"));
        tablayout_deilveryorder.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab 0 maps to type 1 and tab 1 to type 2; both reset paging and clear the list
                // before fetching.
                switch (position){
                    case 0://进行中订单
                        pageIndex = 1;
                        type = 1;
                        clearListDate();
                        httpGetDriverOrderList(type);
                        break;
                    case 1://已完成的订单
                        pageIndex = 1;
                        type = 2;
                        clearListDate();
                        httpGetDriverOrderList(type);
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
     * 清空列表数据
     */
    public void clearListDate() {
        orderList.clear();
        // refreshComplete also runs here so a running pull-to-refresh indicator stops when the
        // list is emptied.
        recyclerview_deilveryorder.refreshComplete();
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * 获取我的订单列表
     * @param type 1:进行中的订单 2:已完成的订单
     */
    private void httpGetDriverOrderList(final int type) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                recyclerview_deilveryorder.refreshComplete();
                recyclerview_deilveryorder.loadMoreComplete();
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                if (type != DeliveryOrderFragment.this.type) {
                    return;// 已切到另一个选项卡，丢掉上一个选项卡迟到的结果
                }
                // The page advances only on success, so a failed load-more asks for the same page
                // again.
                pageIndex++;
                orderList.addAll(JSON.parseArray(data, OrderDetail.class));
                orderAdapter.notifyDataSetChanged();
                recyclerview_deilveryorder.refreshComplete();
                recyclerview_deilveryorder.loadMoreComplete();
            }

            @Override
            public void onError() throws IOException {
                recyclerview_deilveryorder.refreshComplete();
                recyclerview_deilveryorder.loadMoreComplete();
            }

            @Override
            public void onNoData() {

            }
        };
        // pageIndex and type are read when the body is built, so the request carries their values
        // at call time.
        FormBody formBody = new FormBody.Builder()
                .add("type", ""+type)
                .add("pageIndex", ""+pageIndex)
                .build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Order/DriverOrderList", formBody, callback);
    }
}
