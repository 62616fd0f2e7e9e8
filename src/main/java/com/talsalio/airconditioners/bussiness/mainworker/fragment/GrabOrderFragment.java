/*
 * Shows orders near the worker's current position that can be grabbed, in a paged pull-to-refresh
 * list. iniData reads the role, sets the title, then starts a one-shot location request through
 * the application's shared LocationService. The first fix passes from the listener to locHander,
 * which stores it in mLocation, shows the street and reloads page 1. httpGetGrabOrderList posts
 * the coordinates and pageIndex and appends the parsed page to orderList, which the adapter
 * renders. No request is made until a fix exists, and tapping the address starts location again
 * and so reloads the list.
 */
package com.talsalio.airconditioners.bussiness.mainworker.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.OrderAdapter;
import com.talsalio.airconditioners.common.application.CustomApplication;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.service.LocationService;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class GrabOrderFragment extends BaseFragment {

    private RelativeLayout rl_toolbar_graborder;
    private TextView tv_address_graborder;
    private TextView tv_title_graborder;
    private XRecyclerView recyclerview_graborder;

    private List<OrderDetail> orderList;
    private OrderAdapter orderAdapter;


    /**
     * Fix last delivered by locHander. It stays null until the first fix arrives; while it is
     * null, httpGetGrabOrderList only closes the refresh and load-more indicators.
     */
    private BDLocation mLocation;// 定位信息
    private LocationService locService;
    /**
     * Gate for the listener. The first callback after initMap flips it to false and is forwarded;
     * later callbacks are dropped until initMap sets it true again.
     */
    private boolean isFirstLoc = true;// 是否首次定位


    /**
     * Stays 0 until iniData reads the stored user type, and locHander only loads orders when it is
     * nonzero.
     */
    private int roleID = 0;//2：勘察员，3：打孔员，4：安装员
    /**
     * Next page to request. It is reset to 1 on refresh or on a new fix, and advanced only after a
     * successful page.
     */
    private int pageIndex = 1;


    @Override
    public int setContentViewId() {
        return R.layout.fragment_graborder;
    }

    @Override
    public void iniView(View view) {
        rl_toolbar_graborder = (RelativeLayout) view.findViewById(R.id.rl_toolbar_graborder);
        tv_address_graborder = (TextView) view.findViewById(R.id.tv_address_graborder);
        tv_title_graborder = (TextView) view.findViewById(R.id.tv_title_deilveryorder);
        recyclerview_graborder = (XRecyclerView) view.findViewById(R.id.recyclerview_graborder);

        orderList = new ArrayList<>();
        orderAdapter = new OrderAdapter(getActivity(),orderList,3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_graborder.setLayoutManager(layoutManager);
        recyclerview_graborder.setAdapter(orderAdapter);
        // Refresh resets paging and empties the list before requesting, so page 1 replaces the old
        // rows; load-more sends the current pageIndex and appends to the list.
        recyclerview_graborder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                orderList.clear();
                orderAdapter.notifyDataSetChanged();
                httpGetGrabOrderList();
            }

            @Override
            public void onLoadMore() {
                httpGetGrabOrderList();
            }
        });

    }

    @Override
    public void iniClick() {
        // Tapping the address starts a new location round, and the fix from that round reloads the
        // list from page 1.
        tv_address_graborder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initMap();
            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        roleID = PrefersUtils.getInt("login_usertype"); //2：勘察员，3：打孔员，4：安装员
        // Only roles 2, 3 and 4 set a title; any other value leaves the text from the layout.
        switch (roleID){
            case 2:tv_title_graborder.setText("勘察员");break;
            case 3:tv_title_graborder.setText("打孔员");break;
            case 4:tv_title_graborder.setText("安装员");break;
        }
        // No orders are requested here; the first load happens in locHander once a fix arrives.
        initMap();
    }


    private void httpGetGrabOrderList() {
        // 还没有定位到时不请求，收起刷新头/加载尾；定位到后会加载
        if (mLocation == null) {
            recyclerview_graborder.refreshComplete();
            recyclerview_graborder.loadMoreComplete();
            return;
        }
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String jsonStr) throws IOException, InterruptedException {
                // Example: after a refresh the request carries pageIndex 1, this success makes it
                // 2, and the next load-more asks for page 2.
                pageIndex++;
                List<OrderDetail> orderDetails = JSON.parseArray(jsonStr, OrderDetail.class);
                orderList.addAll(orderDetails);
                orderAdapter.notifyDataSetChanged();
                recyclerview_graborder.refreshComplete();
                recyclerview_graborder.loadMoreComplete();
            }

            @Override
            public void onError() throws IOException {
                recyclerview_graborder.refreshComplete();
                recyclerview_graborder.loadMoreComplete();
            }

            @Override
            public void onFail(IOException e) {
                recyclerview_graborder.refreshComplete();
                recyclerview_graborder.loadMoreComplete();
            }

            @Override
            public void onNoData() {

            }
        };

        // The coordinates are the bd09ll values requested in initMap, sent as strings. The
        // distance is always 1000*5, sent as 5000.
        FormBody formBody = new FormBody.Builder()
                .add("Longitude",mLocation.getLongitude() + "")
                .add("Latitude", mLocation.getLatitude() + "")
                .add("distance",1000*5 +"")
                .add("pageIndex", pageIndex + "")
                .build();

        OkhttpUtils.getInstance().AsynPost("http://aircon-service.example/api/Order/CanGrabOrderList",formBody,callback);
    }

    private void initMap() {
        // The LocationService lives on the application object, so the options set here and the
        // listener registered below act on that shared instance.
        locService = ((CustomApplication) getActivity().getApplication()).locService;
        LocationClientOption mOption = locService.getDefaultLocationClientOption();

        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式
        mOption.setCoorType("bd09ll"); // 返回百度经纬度坐标
        mOption.setScanSpan(0); // 间隔为0，只定位一次
        locService.setLocationOption(mOption);
        isFirstLoc = true; // 每次定位（含点地址重新定位）取第一个位置
        locService.registerListener(listener);
        locService.start();
    }

    /**
     * 定位SDK监听函数
     */
    private BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each accepted fix is packed into a Bundle under "loc" and sent to locHander, so the
            // view and list updates run in handleMessage rather than in this callback.
            if (location != null) {
                Message locMsg = locHander.obtainMessage();
                Bundle locData = new Bundle();
                if (locData != null) {
                    if (isFirstLoc) {
                        isFirstLoc = false;
                    } else {
                        return;
                    }
                    locData.putParcelable("loc", location);
                    locMsg.setData(locData);
                    locHander.sendMessage(locMsg);
                }
            }
        }
    };

    /**
     * Receives the forwarded fix, stores it, shows its street and stops the service, since only
     * one fix is wanted. It then reloads page 1 if the role is known. A message without a location
     * sets the prompt to locate again.
     */
    private Handler locHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BDLocation location = msg.getData().getParcelable("loc");
                int iscalculate = msg.getData().getInt("iscalculate");
                if (location != null) {
                    mLocation = location;
                    tv_address_graborder.setText(location.getAddress().street);
                    locService.stop();
                    if (roleID != 0){
                        pageIndex = 1;
                        orderList.clear();
                        orderAdapter.notifyDataSetChanged();
                        httpGetGrabOrderList();
                    }
                } else {
                    tv_address_graborder.setText("重新定位");
                }
            } catch (Exception ex) {

            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the shared service so its fixes are no longer delivered to this
        // fragment's listener after its views are gone.
        locService.unregisterListener(listener);
    }
}
