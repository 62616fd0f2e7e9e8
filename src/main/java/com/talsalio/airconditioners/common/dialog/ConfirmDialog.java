/*
 * Shows a centred, full-width dialog from a custom layout, with a message, an OK button and a
 * cancel button that only dismisses. Call showdialog before getBtnOk or getDialog, because both
 * fields stay null until it runs. The caller then attaches the OK action, including the dismiss,
 * through getBtnOk.
 */
package com.talsalio.airconditioners.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsalio.airconditioners.R;

/**
 * 确认弹窗：一句提示，确定/取消两个按钮
 */
public class ConfirmDialog {
    /**
     * Each showdialog call replaces this field. The cancel listener reads it at click time, so it
     * dismisses the most recently shown dialog.
     */
    private AlertDialog dialog;

    private TextView tv_message;
    private Button btn_ok;
    private Button btn_cancel;

    /**
     * No listener is set on the OK button here, so the caller must attach one (and dismiss).
     */
    public Button getBtnOk() {
        return btn_ok;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Shows message with the two button labels. Cancel only dismisses.
     */
    public void showdialog(Context context, String message, String ok, String cancel) {
        dialog = new AlertDialog.Builder(context).create();
        // show() must come before setContentView on the window, because AlertDialog installs its
        // own content when it is shown and would overwrite the custom layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_confirm);
        //设置参数
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        tv_message = (TextView) window.findViewById(R.id.tv_message_confirmdialog);
        tv_message.setText(message);
        btn_ok = (Button) window.findViewById(R.id.btn_ok_confirmdialog);
        btn_ok.setText(ok);
        btn_cancel = (Button) window.findViewById(R.id.btn_cancel_confirmdialog);
        btn_cancel.setText(cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
