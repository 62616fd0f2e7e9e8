/*
 * Shows a bottom sheet of three text buttons for picking an image source and reports the choice
 * through ChoosePicCallBack before dismissing. The camera button reports 1 and the album button
 * reports 2. Cancel only dismisses and never calls back, so the caller gets no signal for it.
 */
package com.talsalio.airconditioners.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsalio.airconditioners.R;

/**
 * desc: 选择图片来源（拍照/相册）
 */
public class CheckPicDialog {
    private AlertDialog dialog;

    private TextView btn_camera;
    private TextView btn_choose;
    private TextView btn_cancle;

    public void showdialog(Context context, final ChoosePicCallBack callBack) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_check_pic);
        //设置参数
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A transparent background with a full-width, content-height layout at the bottom lets the
        // layout's own shape show as a sheet along the lower edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        btn_camera = (TextView) window.findViewById(R.id.tv_camera);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller acts on the choice while the
                // dialog is still showing.
                callBack.onClick(1);
                dialog.dismiss();
            }
        });

        btn_choose = (TextView) window.findViewById(R.id.tv_choose_pic);
        btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClick(2);
                dialog.dismiss();
            }
        });

        btn_cancle = (TextView) window.findViewById(R.id.tv_cancel);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * result is 1 for camera and 2 for album.
     */
    public interface ChoosePicCallBack {
        void onClick(int result);
    }
}
