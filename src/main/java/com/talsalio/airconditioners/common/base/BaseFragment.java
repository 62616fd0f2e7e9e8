/*
 * Inflates the fragment layout, then calls the subclass hooks in a fixed order before returning
 * the view: view lookup, click wiring, data loading and extra code. A progress dialog bound to the
 * host activity is rebuilt on each onCreateView and is shown or hidden through the two helper
 * methods.
 */
package com.talsalio.airconditioners.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;
    private static final long DURATION = 200;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        // When setContentViewId returns 0 nothing is inflated, so iniView receives null and the
        // fragment has no view.
        if (setContentViewId() != 0)//布局
            view = inflater.inflate(setContentViewId(), container, false);
        progressDialog = new ProgressDialog(getActivity());
        iniView(view);
        iniClick();
        iniData();
        onProgramsDo();
        return view;
    }



    //初始化view
    public abstract void iniView(View view);

    //初始化事件
    public abstract void iniClick();

    //初始化data
    public abstract void iniData();

    //设置布局
    public abstract int setContentViewId();

    //其他
    public abstract void onProgramsDo();


    //显示进度显示框
    public void showprogressDialog(Context context) {
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    //隐藏progressdialog
    public void dismissProgressdialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

}
