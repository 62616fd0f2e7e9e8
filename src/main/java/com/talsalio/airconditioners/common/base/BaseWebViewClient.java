/*
 * Logs each link the page navigates to and loads it in the same WebView, returning true so the
 * system does not handle it.
 */
package com.talsalio.airconditioners.common.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsalio.airconditioners.common.utils.DebugLog;

public class BaseWebViewClient extends WebViewClient{

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.i("zzz","--WebViewClient--"+url+"--WebView--"+view);
        //在当前WebView中加载链接
        view.loadUrl(url);
        return true;
    }
}
