/*
 * Shows web content in a WebView and takes over two kinds of links. A login link opens the native
 * login screen and closes this one. An order-detail link opens the native detail screen that
 * matches the stored login user type. Every other URL goes to the default WebViewClient handling.
 */
package com.talsalio.airconditioners.bussiness.mine.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsalio.airconditioners.bussiness.delivery.ui.DeliveryOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.InvestigatorOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.KeypunchOrderDetailActivity;
import com.talsalio.airconditioners.bussiness.mainworker.activity.SetterOrderDetailActivity;
import com.talsalio.airconditioners.common.base.BaseWebViewActivity;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

/**
 *
 * Description : 我的网页界面，拦截登录及订单详情链接
 *
 */

public class MineWebActivity extends BaseWebViewActivity {


    @Override
    public void registerPresenterWeb() {

    }

    @Override
    public void unregisterPresenterWeb() {

    }

    @Override
    public WebViewClient setWebViewCilent() {
        return new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // handled is set only by the order-detail branch below. A login URL that is not
                // also an order-detail URL therefore still falls through to the default handling
                // after the login screen starts.
                boolean handled = false;
                if (url.contains("/Auth/ToLogin")){
                    Intent intent = new Intent(MineWebActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                if (url.contains("/useraccount/showorderdetail")){
                    Intent intent;
                    // The order id is everything after the last '='. For example, a link ending in
                    // showorderdetail?orderId=58 gives "58". With no '=', lastIndexOf returns -1
                    // and the whole URL is used.
                    String orderId = url.substring(url.lastIndexOf("=")+1);
                    //按登录用户类型打开对应的订单详情界面
                    switch (PrefersUtils.getInt("login_usertype")){
                        case 2:
                            intent = new Intent(MineWebActivity.this, InvestigatorOrderDetailActivity.class);
                            intent.putExtra("orderId",orderId);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(MineWebActivity.this, KeypunchOrderDetailActivity.class);
                            intent.putExtra("orderId",orderId);
                            startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(MineWebActivity.this, SetterOrderDetailActivity.class);
                            intent.putExtra("orderId",orderId);
                            startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(MineWebActivity.this, DeliveryOrderDetailActivity.class);
                            intent.putExtra("orderId",orderId);
                            startActivity(intent);
                            break;
                    }
                    // Returning true stops the WebView from loading the link, even when the user
                    // type is none of 2 to 5 and no screen was opened.
                    handled = true;
                }else {
                    handled =  super.shouldOverrideUrlLoading(view, url);
                }

                return handled;
            }
        };
    }
}
