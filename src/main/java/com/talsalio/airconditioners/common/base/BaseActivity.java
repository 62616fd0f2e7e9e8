/*
 * Sets the startup order every screen follows. onCreate sets the layout from setContentViewId,
 * builds a shared progress dialog and wires an optional back button. It then calls the subclass
 * hooks to register the presenter, find views, attach clicks, read the intent, load data and run
 * extra code. onDestroy undoes the presenter registration and dismisses the dialog before
 * teardown.
 */
package com.talsalio.airconditioners.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局ID
        setContentView(setContentViewId());
        //初始化Dialog
        progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setMessage("正在加载请稍后....");
        // 返回
        onBack(setBackButton());
        //注册P层
        registerPresenter();
        //初始化view
        iniView();
        //初始化事件
        iniClick();
        //初始化intent
        iniIntent(getIntent());
        //初始化data
        iniData();
        //运行代码
        onProgrammerDo();
    }

    protected void onDestroy() {
        //卸载P层
        unRegisterPresenter();
        dismissProgressdialog();
        super.onDestroy();
    }

    //设置布局ID
    public abstract int setContentViewId();

    //注册P层
    public abstract void registerPresenter();

    //卸载P层
    public abstract void unRegisterPresenter();

    //初始化Intent
    public abstract void iniIntent(Intent intent);

    //初始化View
    public abstract void iniView();

    //初始化事件
    public abstract void iniClick();

    //初始化Data
    public abstract void iniData();

    //设置返回控件
    public abstract int setBackButton();

    //代码执行处
    public abstract void onProgrammerDo();


    /**
     * 显示进度条
     */
    public void showprogressDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressdialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * 返回
     */
    public void onBack(int id) {
        // An id of 0 means no back control. Any other id must exist in the current layout, since
        // the result of findViewById is used directly.
        if (id != 0)
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }


}
