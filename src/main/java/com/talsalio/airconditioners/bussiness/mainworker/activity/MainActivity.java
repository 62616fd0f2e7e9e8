/*
 * Hosts the worker's main screen, where a bottom bar's first three buttons load the grab-order,
 * order-list and mine fragments into one container through MainPresenter. MainPresenter is
 * registered through the BaseActivity hooks, so each getInstance call here expects it to be
 * registered. On start the activity checks coarse location permission, shows the grab-order
 * fragment once the permission is held, and asks the server for an app update.
 */
package com.talsalio.airconditioners.bussiness.mainworker.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mainworker.presenter.MainPresenter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.customview.BottomBar;
import com.talsalio.airconditioners.common.dialog.UpdateDialog;
import com.talsalio.airconditioners.common.utils.DebugLog;
import com.talsalio.airconditioners.common.utils.PremissionUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

public class MainActivity extends BaseActivity {
    private BottomBar bottombar;
    /**
     * Single container id passed to every MainPresenter fragment call, so all tabs share the same
     * frame.
     */
    private int contentId=R.id.framlayout_main;
    @Override
    public int setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {
        MainPresenter.register(this);
    }

    @Override
    public void unRegisterPresenter() {
        MainPresenter.unRegister();
    }

    @Override
    public void iniView() {
        bottombar= (BottomBar) findViewById(R.id.main_bottombar);
        bottombar.setFirstButton(0);
    }

    @Override
    public void iniClick() {
         bottombar.setOnBottomButtonClickListener(new BottomBar.OnBottomButtonClickListener() {
             @Override
             public void firstClick() {
                 MainPresenter.getInstance().iniGrabOrderFragment(contentId);
             }

             @Override
             public void secondClick() {
                 MainPresenter.getInstance().iniOrderListFragment(contentId);
             }

             @Override
             public void thirdClick() {
                 MainPresenter.getInstance().iniMineFragment(contentId);
             }

             @Override
             public void fourClick() {

             }

             @Override
             public void fifthClick() {

             }
         });
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        // Loads the first fragment itself when the permission is already held; otherwise loading
        // waits for onRequestPermissionsResult.
        checkPermiission();
        //检查更新
        UpdateDialog updateDialog=new UpdateDialog();
        // UpdateDialog runs an HTTP update check with this activity as context and the "login"
        // tag.
        updateDialog.httpCheckUpdate(this,"login");
    }

    /**
     * 检查定位权限
     */
private boolean checkPermiission(){
    boolean isHavePerMission=true;
    // Below Android 6.0 the location permission is granted at install time, so the fragment loads
    // right away.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            DebugLog.i("zzz","--没有权限--");
            // PremissionUtils is flagged to ask for coarse location and then shows the system
            // prompt. False is returned because the grant is not yet known.
            PremissionUtils premissionUtils = new PremissionUtils(this);
            premissionUtils.isNeedCoarseLocation=true;
            premissionUtils.askPermission();
            isHavePerMission=false;
        }else {
            // Permission has already been granted
            MainPresenter.getInstance().iniGrabOrderFragment(contentId);
        }
    }else {
        // Permission has already been granted
        MainPresenter.getInstance().iniGrabOrderFragment(contentId);
    }
    return isHavePerMission;
}

    //权限回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results, as from a cancelled request, leave the screen without a fragment. Only
        // the first entry is read, which matches the one permission requested in checkPermiission.
        if (grantResults.length > 0){
            // grantResults数组与权限列表对应  比如请求多个权限，这里grantResults得到弹框的权限selection的值

            if (grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                MainPresenter.getInstance().iniGrabOrderFragment(contentId);
            } else {
                // On denial no fragment is loaded, and a toast reports the missing permission.
                ToastUtils.showMessage("没有权限");
            }
        }
    }



}
