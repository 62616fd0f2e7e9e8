/*
 * Hosts the distributor's main screen, where a bottom bar's first three buttons ask
 * DistMainPresenter to show the home, order-list or mine fragment, with home shown at start. The
 * presenter is reached through a static instance that is registered with this activity in
 * registerPresenter and cleared in unRegisterPresenter; the click handlers register it again when
 * getInstance() returns null. onCreate also requests location, storage and phone-state permissions
 * on Android 6.0 and later, and iniData starts an update check.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.presenter.DistMainPresenter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.customview.BottomBarDistrbutor;
import com.talsalio.airconditioners.common.dialog.UpdateDialog;

import java.util.ArrayList;

public class DistMainActivity extends BaseActivity {
    private BottomBarDistrbutor bottombar;
    private String permissionInfo;

    /**
     * Request code passed with the permission request; onRequestPermissionsResult does not compare
     * it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    public int setContentViewId() {
        return R.layout.activity_distributor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPersimmions();
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {
        DistMainPresenter.register(DistMainActivity.this);
    }

    @Override
    public void unRegisterPresenter() {
        DistMainPresenter.unRegister();
    }

    @Override
    public void iniView() {
        bottombar = (BottomBarDistrbutor) findViewById(R.id.distmain_bottombar);
        bottombar.setFirstButton(0);
    }

    @Override
    public void iniClick() {
        bottombar.setOnBottomButtonClickListener(new BottomBarDistrbutor.OnBottomButtonClickListener() {
            @Override
            public void firstClick() {
                // The static instance may be null after unRegister, so it is registered again with
                // this activity before use; without this the next call would throw a
                // NullPointerException.
                if (DistMainPresenter.getInstance() == null) {
                    DistMainPresenter.register(DistMainActivity.this);
                }
                DistMainPresenter.getInstance().initDistHomeFragment();
            }

            @Override
            public void secondClick() {
                if (DistMainPresenter.getInstance() == null) {
                    DistMainPresenter.register(DistMainActivity.this);
                }
                DistMainPresenter.getInstance().initDistOrderListFragment();
            }

            @Override
            public void thirdClick() {
                if (DistMainPresenter.getInstance() == null) {
                    DistMainPresenter.register(DistMainActivity.this);
                }
                DistMainPresenter.getInstance().initDistMineFragment();
            }

            // The fourth and fifth buttons have no action on this screen.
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
        // Unlike the click handlers, this call does not check for null, so registerPresenter must
        // have run first.
        DistMainPresenter.getInstance().initDistHomeFragment();

        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.httpCheckUpdate(DistMainActivity.this, "login");
    }

    /**
     * 动态获取权限，Android 6.0 新特性
     */
    @TargetApi(23)
    private void getPersimmions() {
        // Below API 23 permissions are granted at install time, so the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // Location permissions go straight into the list whenever they are missing, with no
            // rationale check.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // addPermission adds to the list only when the permission is missing and no rationale
            // is due. It returns true both when the permission is already granted and when a
            // rationale should be shown, and in those cases the note is appended and no request is
            // made for it.
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // The system dialog is shown only if at least one permission was collected; the answer
            // arrives in onRequestPermissionsResult.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // True after the user has refused once without choosing never ask again; such a
            // permission is not put in the request list.
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are only passed to the superclass, so the screen carries on whether the
        // permissions were granted or refused.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
