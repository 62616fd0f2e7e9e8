/*
 * Lets the user replace the account phone number in two stages. First, a captcha dialog gates an
 * SMS code sent to the current number. Then the current number, the SMS code and the new number
 * are posted together. The get-code button validates the old number and opens a CodeDialog; its OK
 * button checks the image code with the server, and only a successful check dismisses the dialog
 * and starts the SMS request. Every click re-reads the edit texts into the shared oldPhone,
 * smsCode and newPhone fields, which the asynchronous request builders read later. Failure, error
 * and no-data callbacks are empty in all three requests, so those outcomes show nothing.
 */
package com.talsalio.airconditioners.bussiness.mine.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.presenter.MinePresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.dialog.CodeDialog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils.RequestCallback;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class ChangePhoneFragment extends BaseFragment {
    private EditText et_oldphone_changephonenum;
    private EditText et_verificationcode_changephonenum;
    private Button tv_getvercode_changephonenum;
    private EditText et_newphone_changephonenum;
    private Button btn_commit_changephonenum;
    /**
     * Filled from the edit texts on each click; httpSendSmsCode reads the oldPhone value left by
     * the most recent click of either button.
     */
    private String oldPhone;
    private String smsCode;
    private String newPhone;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_changephone;
    }

    @Override
    public void iniView(View view) {
        et_oldphone_changephonenum = (EditText) view.findViewById(R.id.et_oldphone_changephonenum);
        et_verificationcode_changephonenum = (EditText) view.findViewById(R.id.et_verificationcode_changephonenum);
        tv_getvercode_changephonenum = (Button) view.findViewById(R.id.tv_getvercode_changephonenum);
        et_newphone_changephonenum = (EditText) view.findViewById(R.id.et_newphone_changephonenum);
        btn_commit_changephonenum = (Button) view.findViewById(R.id.btn_commit_changephonenum);
    }

    @Override
    public void iniClick() {
        tv_getvercode_changephonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old number is validated before any dialog appears; an invalid number only
                // produces an error toast and no request.
                oldPhone = et_oldphone_changephonenum.getText().toString();
                if (StringUtil.phoneNumVerification(oldPhone)) {
                    final CodeDialog codeDialog = new CodeDialog();
                    codeDialog.showdialog(getActivity(), "确定", "取消");
                    // The dialog is not closed here; only the success callback in
                    // httpIsTrueImageCode dismisses it, so a rejected image code leaves it open
                    // for another attempt.
                    codeDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String imageCode = codeDialog.getContent().getText().toString();
                            String key = codeDialog.getKey();
                            // The typed image code and the dialog's key are sent together, and the
                            // dialog itself is passed along so the check's success can close it.
                            httpIsTrueImageCode(imageCode, key, codeDialog.getDialog());
                        }
                    });
                } else {
                    ToastUtils.showMessage("手机号码错误");
                }

            }

        });
        btn_commit_changephonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPhone = et_oldphone_changephonenum.getText().toString();
                smsCode = et_verificationcode_changephonenum.getText().toString();
                newPhone = et_newphone_changephonenum.getText().toString();
                // Checks run in the order old number, SMS code, new number, and only the first
                // failure is reported; the SMS code is only tested for emptiness, not for format.
                if(!StringUtil.phoneNumVerification(oldPhone)){
                    ToastUtils.showMessage("手机号码错误");
                }else {
                    if(smsCode.isEmpty()){
                        ToastUtils.showMessage("验证码不能为空");
                    }else {

                        if(!StringUtil.phoneNumVerification(newPhone)){
                            ToastUtils.showMessage("新手机号码错误");
                        }else {
                            httpChangePhone();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {

    }

    /**
     * 校验图形验证码，通过后发送短信验证码
     */
    private void httpIsTrueImageCode(String code, String key, final Dialog dialog) {
        // Chains the two requests: a successful image-code check dismisses the dialog and
        // immediately triggers httpSendSmsCode.
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                dialog.dismiss();
                httpSendSmsCode();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // Code and key are concatenated into the query string as typed, e.g. code ab12 and key k1
        // give ...IsTrueValidateCode?code=ab12&key=k1.
        String url = "http://backend.example/api/Account/IsTrueValidateCode?" + "code" + "=" + code + "&key" + "=" + key;
        OkhttpUtils.getInstance().AsynGet(url, requestCallback);


    }

    /**
     * 发送验证码
     */

    private void httpSendSmsCode() {
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("短信验证码已发送");
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // The SMS goes to oldPhone, not the new number, with the fixed CodeType value
        // modifymobile.
        FormBody formBody = new FormBody.Builder()
                .add("MobilePhone", oldPhone)
                .add("CodeType", "modifymobile")
                .build();
        OkhttpUtils.getInstance().AsynPost("http://backend.example/api/Account/SendSmsMsg", formBody, requestCallback);
    }

    /**
     * 修改手机号接口
     */

    private void httpChangePhone() {
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("手机号修改成功");
                // Navigation back through the shared MinePresenter happens only after the server
                // reports success.
                MinePresenter.getInstance().toBack();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // These values are the ones read on the commit click that passed all three checks.
        FormBody formBody = new FormBody.Builder()
                .add("OldMobilePhone", oldPhone)
                .add("NewMobilePhone", newPhone)
                .add("VerificationCode", smsCode)
                .build();
        OkhttpUtils.getInstance().AsynPost("http://backend.example/api/Account/ModifyPhone", formBody, requestCallback);
    }
}
