/*
 * Asks the server for its latest version in the background. If that VersionCode is higher than the
 * installed versionCode and the activity is not finishing, it shows a custom dialog with the
 * version name and notes. Confirming hands the download address to another app through
 * ACTION_VIEW, and both buttons dismiss the dialog. The no-data, error and failure callbacks are
 * empty, so a failed check shows nothing.
 */
package com.talsalio.airconditioners.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.io.IOException;

/**
 * 检查更新：服务器上的版本号比已安装的新时弹出更新提示
 */
public class UpdateDialog {
    private AlertDialog dialog;

    /**
     * from 标明从哪里检查（目前都是 "login"）。Data 为
     * {"VersionCode":int,"VersionName":"..","UpdateNotes":"..","DownloadUrl":".."}。
     */
    public void httpCheckUpdate(final Activity activity, String from) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                JSONObject version = JSON.parseObject(data);
                // getIntValue gives 0 when the key is missing. For example, server 12 against
                // installed 11 shows the dialog, while 11 against 11 does not.
                int versionCode = version.getIntValue("VersionCode");
                // The isFinishing check keeps the dialog from being attached to an activity that
                // is being torn down.
                if (versionCode > getVersionCode(activity) && !activity.isFinishing()) {
                    showdialog(activity, version.getString("VersionName"),
                            version.getString("UpdateNotes"), version.getString("DownloadUrl"));
                }
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onFail(IOException e) {

            }
        };
        OkhttpUtils.getInstance().AsynGet("http://app.example/api/Version/CheckUpdate?from=" + from, callback);
    }

    /**
     * 已安装的版本号
     */
    private int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falling back to 0 means any server code above 0 triggers the prompt.
            return 0;
        }
    }

    private void showdialog(final Activity activity, String versionName, String notes, final String downloadUrl) {
        dialog = new AlertDialog.Builder(activity).create();
        // show() must come before setContentView for the same reason as in ConfirmDialog: showing
        // installs the default content, which would otherwise replace the custom layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update);
        //设置参数
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_updatedialog);
        // The title is a fixed Chinese prefix meaning "new version found", followed by the
        // server's version name.
        tv_title.setText("发现新版本 " + versionName);
        TextView tv_notes = (TextView) window.findViewById(R.id.tv_notes_updatedialog);
        tv_notes.setText(notes);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok_updatedialog);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 交给浏览器下载安装包
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel_updatedialog);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
