/*
 * Shows one server page in a WebView under a title bar, filling BaseActivity's hooks so subclasses
 * only supply presenter registration and a WebViewClient. In BaseActivity's order, iniView finds
 * the views and sets up the WebView, iniClick wires the back icon, iniIntent reads the title and
 * resolves the address, and iniData loads the page with the stored Authorization header. Both the
 * back icon and the hardware back key step back through web history first.
 */
package com.talsalio.airconditioners.common.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewActivity extends BaseActivity {
    private RelativeLayout rl_toolbar_basewebview;
    private ImageView iv_back_basewebview;
    private TextView tv_title_basewebview;
    private WebView webview_basewebview;
    private String url;

    @Override
    public int setContentViewId() {
        return R.layout.activity_basewebview;
    }

    @Override
    public int setBackButton() {
        // Returning 0 leaves BaseActivity's back handler unset, because the back icon is wired in
        // iniClick instead.
        return 0;
    }

    @Override
    public void registerPresenter() {
        registerPresenterWeb();
    }

    @Override
    public void unRegisterPresenter() {
        unregisterPresenterWeb();
    }

    @Override
    public void iniView() {
        rl_toolbar_basewebview = (RelativeLayout)findViewById(R.id.rl_toolbar_basewebview);
        iv_back_basewebview = (ImageView)findViewById(R.id.iv_back_basewebview);
        tv_title_basewebview = (TextView)findViewById(R.id.tv_title_basewebview);
        webview_basewebview = (WebView)findViewById(R.id.webview_basewebview);
        iniWebView();
    }

    @Override
    public void iniClick() {
        iv_back_basewebview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //html上一页；没有上一页（在初始url地址）时直接finish即可
                if (webview_basewebview.canGoBack()) {
                    webview_basewebview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void iniIntent(Intent intent) {
        String title = intent.getStringExtra("INTENT_SETTLEMENT");
        // OkhttpUtils.toServerUrl turns WEB_URL into a full address. It is stored here because
        // iniData, which runs after this method, loads it.
        url = OkhttpUtils.toServerUrl(intent.getStringExtra("WEB_URL"));
        tv_title_basewebview.setText(title);
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        Map<String, String> extraHeaders = new HashMap<>();
        // The header goes only with this first request, and pages opened later depend on the
        // WebViewClient's own loading.
        extraHeaders.put("Authorization", PrefersUtils.getString("Authorization"));
        webview_basewebview.loadUrl(url,extraHeaders);
    }

    public void iniWebView() {
        //支持javascript
        webview_basewebview.getSettings().setJavaScriptEnabled(true);
        webview_basewebview.requestFocus();
        webview_basewebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview_basewebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview_basewebview.setWebChromeClient(new WebChromeClient());
        // The client comes from the subclass and is requested during iniView, after
        // registerPresenterWeb has run.
        webview_basewebview.setWebViewClient(setWebViewCilent());
        webview_basewebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if ( webview_basewebview.canGoBack()) {//如果有上一个页面
                        webview_basewebview.goBack();
                        return true;
                    }
                }
                // Returning false when there is no history, or for other keys, lets the activity
                // handle back and finish as usual.
                return false;
            }
        });
    }

    public abstract void  registerPresenterWeb();
    public abstract void unregisterPresenterWeb();
    public abstract WebViewClient setWebViewCilent();
}
