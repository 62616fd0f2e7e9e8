/*
 * Shows a centered dialog that fetches an image verification code asynchronously, displays it, and
 * keeps the server's key for it while the user types the code. The caller reads the typed text
 * with getContent, pairs it with getKey, and wires its own confirm handling on getBtnOk, since
 * only cancel and the image get listeners here. Tapping the image requests a new code, overwriting
 * both picture and key. getKey returns null until a response has been parsed.
 */
package com.talsalio.airconditioners.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.utils.ImageUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码 弹窗
 */
public class CodeDialog {

    private AlertDialog dialog;

    private TextView tv_title;
    private ImageView iv_code;
    private EditText et_content;
    private TextView btn_ok;
    private TextView btn_cancle;

    private String key;

    public TextView getContent() {
        return et_content;
    }

    public TextView getBtnOk() {
        return btn_ok;
    }

    public TextView getBtnCancle() {
        return btn_cancle;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ImageView getImageCode() {
        return iv_code;
    }

    public String getKey() {
        return key;
    }

    public void showdialog(Context context, String ok, String cancle) {
        dialog = new AlertDialog.Builder(context).create();
        // The views looked up below come from the layout set on the window after show(), not from
        // this inflated copy.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
        dialog.setView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_code);
        //设置参数
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));// 去阴影
        tv_title = (TextView) window.findViewById(R.id.tv_code_dialog_title);
        iv_code = (ImageView) window.findViewById(R.id.iv_code_dialog_pic);
        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetImageCode();
            }
        });
        et_content = (EditText) window.findViewById(R.id.et_code_dialog_content);
        btn_ok = (TextView) window.findViewById(R.id.tv_code_dialog_ok);
        btn_ok.setText(ok);
        btn_cancle = (TextView) window.findViewById(R.id.tv_code_dialog_cancle);
        btn_cancle.setText(cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        //添加数据
        httpGetImageCode();
    }

    /**
     * Requests a fresh code; the response must be JSON with an "Images" string, turned into a
     * Bitmap by ImageUtils.stringtoBitmap, and a "Key" string.
     */
    private void httpGetImageCode() {
        OkhttpUtils.RequestCallback getImageCodeCallBack = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String imageStr = dataObj.getString("Images");
                    Bitmap bitmap = ImageUtils.stringtoBitmap(imageStr);
                    // If either field is missing, getString throws a JSONException that is only
                    // printed, so the previous image and key both stay in place.
                    key = dataObj.getString("Key");
                    iv_code.setImageBitmap(bitmap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // No data, errors and failures are ignored, leaving the image and key as they were.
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

        OkhttpUtils.getInstance().AsynGet("http://app.example/api/Account/GetValidateCode", getImageCodeCallBack);
    }
}
