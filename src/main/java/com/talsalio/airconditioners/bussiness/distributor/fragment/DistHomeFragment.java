/*
 * Runs the distributor's order entry screen: a swipeable list of order groups, each an outdoor
 * unit with indoor units, plus a running total price, a pay button and the current city.
 * DistHomeAdapter renders goodsList and reports changes through OrderCallBack.measurePrice. That
 * callback copies the groups into the static ConstantData.orderGoodList and recomputes the total.
 * The pay button checks that shared list before opening DistOrderConfirmActivity. A footer button
 * adds empty groups, a swipe menu deletes them, and a one-time location fix fills in the city.
 */
package com.talsalio.airconditioners.bussiness.distributor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.activity.DistOrderConfirmActivity;
import com.talsalio.airconditioners.bussiness.distributor.adapter.DistHomeAdapter;
import com.talsalio.airconditioners.common.application.CustomApplication;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.OrderGroup;
import com.talsalio.airconditioners.common.constants.ConstantData;
import com.talsalio.airconditioners.common.service.LocationService;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商下订单Fragment
 */
public class DistHomeFragment extends BaseFragment {
    //界面控件
    private View addView;
    //列表
    private SwipeMenuListView lv_dist_home;
    private Button btn_topay_disthome;
    private TextView tv_address_disthome;
    private TextView tv_totalprice_disthome;
    private ImageButton ib_addgoods_disthome;
    //适配器
    private DistHomeAdapter distHomeAdapter;
    //数据
    private List<OrderGroup> goodsList;
    /**
     * This callback is also called directly by the delete handler, so the total and the shared
     * list follow removals as well as adapter edits.
     */
    private DistHomeAdapter.OrderCallBack orderCallBack;
    private LocationService locService;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_dist_home;
    }

    @Override
    public void iniView(View bindView) {
        // The add button lives in a separately inflated layout so iniData can attach it as the
        // list footer, where it scrolls below the rows.
        addView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_addbutton, null);
        lv_dist_home = (SwipeMenuListView) bindView.findViewById(R.id.lv_dist_home);
        ib_addgoods_disthome = (ImageButton) addView.findViewById(R.id.ib_addgoods_disthome);
        btn_topay_disthome = (Button) bindView.findViewById(R.id.btn_topay_disthome);
        tv_address_disthome = (TextView) bindView.findViewById(R.id.tv_address_disthome);
        tv_totalprice_disthome = (TextView) bindView.findViewById(R.id.tv_totalprice_disthome);
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniClick() {
        ib_addgoods_disthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new group starts with an empty outdoor detail and an empty indoor list, like
                // the first group made in iniData. The total is not recomputed here, because a
                // group with no indoor units adds nothing to it. This handler needs iniData to
                // have created goodsList and distHomeAdapter.
                OrderGroup orderGroup = new OrderGroup();
                orderGroup.setOurdoorDetial(new OrderGroup.OurdoorDetialBean());
                orderGroup.setLstIndoorDetail(new ArrayList<OrderGroup.LstIndoorDetailBean>());
                goodsList.add(orderGroup);
                distHomeAdapter.notifyDataSetChanged();

            }
        });

        btn_topay_disthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Groups are checked in order. The first one with a null or empty indoor list
                // shows a toast and ends the loop, and only reaching the last index without that
                // opens the confirm screen. With three groups where the second is empty, the toast
                // shows and nothing opens; with an empty list the body never runs. The list
                // checked is the copy measurePrice last wrote, not goodsList.
                for (int i = 0; i < ConstantData.orderGoodList.size(); i++) {
                    if (ConstantData.orderGoodList.get(i).getLstIndoorDetail() == null || ConstantData.orderGoodList.get(i).getLstIndoorDetail().size() == 0) {
                        ToastUtils.showMessage("信息选择不完整");
                        break;
                    }
                    if (i == ConstantData.orderGoodList.size() - 1) {
                        Intent confirmIntent = new Intent(getActivity(), DistOrderConfirmActivity.class);
                        startActivity(confirmIntent);
                    }
                }

            }
        });
    }

    @Override
    public void iniData() {
        // The callback has to exist before the adapter is built further down, because the adapter
        // receives it in its constructor.
        orderCallBack = new DistHomeAdapter.OrderCallBack() {
            @Override
            public void measurePrice(List<OrderGroup> list) {
                // The static list is replaced rather than merged, so it always mirrors the last
                // list the adapter reported, and it outlives this fragment.
                ConstantData.orderGoodList.clear();
                ConstantData.orderGoodList.addAll(list);
                // The total is the sum of indoor price times number over every indoor unit of
                // every group; outdoor units add nothing here. For indoor lines of 1200 × 2 and
                // 800 × 1, the label shows ￥ followed by formatDouble(3200).
                double totalPrice = 0;
                for (int i = 0; i < list.size(); i++) {
                    List<OrderGroup.LstIndoorDetailBean> indoorList = list.get(i).getLstIndoorDetail();
                    for (int j = 0; j < indoorList.size(); j++) {
                        totalPrice = totalPrice + indoorList.get(j).getIndoorPrice() * indoorList.get(j).getNumber();
                    }
                }
                tv_totalprice_disthome.setText("￥" + StringUtil.formatDouble(totalPrice));
            }
        };

        // The footer is added before setAdapter, which older ListView versions require. The list
        // starts with one empty group, so there is always a row to fill.
        lv_dist_home.addFooterView(addView);
        goodsList = new ArrayList<>();
        OrderGroup orderGroup = new OrderGroup();
        orderGroup.setOurdoorDetial(new OrderGroup.OurdoorDetialBean());
        orderGroup.setLstIndoorDetail(new ArrayList<OrderGroup.LstIndoorDetailBean>());
        goodsList.add(orderGroup);

        distHomeAdapter = new DistHomeAdapter(getActivity(), goodsList, orderCallBack);
        lv_dist_home.setAdapter(distHomeAdapter);
        initMap();
        rightMenu();
    }

    /**
     * 动画菜单事件
     */
    private void rightMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.color_gray);
                // set item width
                deleteItem.setWidth(200);
                // set a icon
                deleteItem.setIcon(R.drawable.icon_register_close);
                // set title and add to menu
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.color_white));
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_dist_home.setMenuCreator(creator);

        // step 2. listener item click event
        lv_dist_home.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // Deletion is refused when only one group remains, so goodsList never
                        // becomes empty. After a removal the adapter is refreshed and measurePrice
                        // runs, so the total and the shared list both drop the removed group.
                        if (goodsList != null && goodsList.size() > 1) {
                            goodsList.remove(position);
                            distHomeAdapter.notifyDataSetChanged();
                            orderCallBack.measurePrice(goodsList);
                        } else {
                            ToastUtils.showMessage("至少保留一项");
                        }

                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        lv_dist_home.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // set MenuStateChangeListener
        lv_dist_home.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        // test item long click
        lv_dist_home
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        return false;
                    }
                });
    }

    private BDLocationListener listener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The listener only packs the fix into a Message under the key "loc" and posts it to
            // locHander, so the text view is updated on the handler's thread rather than on the
            // location callback's thread.
            if (location != null) {
                Message locMsg = locHander.obtainMessage();
                Bundle locData;
                locData = new Bundle();
                if (locData != null) {
                    locData.putParcelable("loc", location);
                    locMsg.setData(locData);
                    locHander.sendMessage(locMsg);
                }
            }
        }

    };

    /**
     * The Handler is created with the no-argument constructor as a field initializer, so it uses
     * the looper of the thread that constructs the fragment.
     */
    private Handler locHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BDLocation location = msg.getData().getParcelable("loc");
                int iscalculate = msg.getData().getInt("iscalculate");

                // The first non-null fix sets the city label and stops the service, so later
                // location updates do not change the label.
                if (location != null) {
                    tv_address_disthome.setText(location.getCity());
                    locService.stop();
                }
            } catch (Exception e) {

            }
        }
    };

    private void initMap() {
        // 定位初始化
        locService = ((CustomApplication) getActivity().getApplication()).locService;

        // -----------location config ------------

        LocationClientOption mOption = locService.getDefaultLocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        mOption.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        mOption.setScanSpan(0);// 设置发起定位请求的间隔时间
        locService.setLocationOption(mOption);
        /***
         * 注册定位监听
         */
        locService.registerListener(listener);
        locService.start();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops fixes from reaching this fragment's listener once its views are
        // gone, whether or not a fix already arrived and stopped the service.
        locService.unregisterListener(listener);
        super.onDestroyView();
    }
}
