package com.talsalio.airconditioners.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for Android runtime permissions on behalf of the host activity. Set the isNeed flags before
 * calling askPermission. The outcome arrives in the activity's onRequestPermissionsResult, tagged
 * with one of the request codes below.
 */
public class PremissionUtils {
    /**
     * 6.0以上权限申请模块
     */
    public static int PREMISSION_CARMREA = 100;//照相机
    /**
     * The request codes must stay distinct from each other so the result callback can tell which
     * permission a result belongs to.
     */
    public static int PREMISSION_READ_PHONE_STATE = 101;//手机
    public static int PREMISSION_WRITE_EXTERNAL_STORAGE = 102;//写入存储卡SD
    public static int PREMISSION_ACCESS_COARSE_LOCATION = 103;//定位
    AppCompatActivity rootActivity;
    public boolean isNeedCamera = false;//在需要使用照相机的地方添加isNeedCamera=true的操作
    public boolean isNeedReadPhoneState = false;//在需要获取手机状态的地方添加isNeedReadPhoneState=true操作
    public boolean isNeedWriteExternalStorage = false;
    public boolean isNeedCoarseLocation = false;

    public PremissionUtils(AppCompatActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    /**
     * 询问权限
     */
    public void askPermission() {
        // Below API 23, permissions are granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            int requestCode = 0;
            //判断是否需要摄像头
            if (isNeedCamera) {
                int checkCameraPermission = ContextCompat.checkSelfPermission(rootActivity, Manifest.permission.CAMERA);
                if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    // Only permissions not yet granted are requested. Android handles one request
                    // at a time, so they all go in one request, with the code of the last one added.
                    permissions.add(Manifest.permission.CAMERA);
                    requestCode = PREMISSION_CARMREA;
                }
            }
            //判断是否需要获取手机状态权限
            if (isNeedReadPhoneState) {
                int checkReadPhoneStatePermission = ContextCompat.checkSelfPermission(rootActivity, Manifest.permission.READ_PHONE_STATE);
                if (checkReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    requestCode = PREMISSION_READ_PHONE_STATE;
                }
            }
            //判断是否需要获取外部存储器SD权限,需要写入SD或者读取SD图片时
            if (isNeedWriteExternalStorage) {
                int checkExternalStoragePermission = ContextCompat.checkSelfPermission(rootActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    requestCode = PREMISSION_WRITE_EXTERNAL_STORAGE;
                }
            }
            //判断是否需要获取定位权限
            if (isNeedCoarseLocation) {
                int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(rootActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (checkCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    requestCode = PREMISSION_ACCESS_COARSE_LOCATION;
                }
            }
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(rootActivity, permissions.toArray(new String[0]), requestCode);
            }
        }
    }

    /**
     * 管理权限
     * @param requestCode 申请权限的requestCode
     * @param grantResult 申请结果
     */
    public void managerPremission(int requestCode, int grantResult) {
        // Only this single result is judged, and either way the user sees one of two toasts.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showMessage("权限申请成功");
        } else {
            ToastUtils.showMessage("权限申请失败,您的某些功能将无法使用");
        }
    }

}
