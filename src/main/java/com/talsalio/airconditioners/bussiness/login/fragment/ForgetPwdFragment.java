/*
 * Resets a forgotten password in two stages. Tapping the code button checks the phone format and
 * opens a picture-captcha dialog. Once the server accepts the typed captcha for the dialog's key,
 * the dialog closes and the server is asked to send an SMS code for the "findpwd" purpose. Tapping
 * commit copies the four fields into userInfo, validates them and posts the reset; on success the
 * container switches to a new LoginFragment. The requests are asynchronous and their failure
 * callbacks are empty, so only success produces visible feedback.
 */
package com.talsalio.airconditioners.bussiness.login.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.presenter.LoginPresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.UserInfo;
import com.talsalio.airconditioners.common.dialog.CodeDialog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

public class ForgetPwdFragment extends BaseFragment {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_phone_forgetpwd, et_code_sms_forgetpwd, et_newpwd_forgetpwd, et_renewpwd_forgetpwd;
    private Button btn_getcode_sms_forgetpwd, btn_commit_forgetpwd;

    /**
     * Holds the form values between the button handlers and the request methods. It is created in
     * iniData, so the handlers depend on iniData having run before any click.
     */
    private UserInfo userInfo;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    public void iniView(View view) {
        iv_back = view.findViewById(R.id.iv_back_top);
        tv_title = view.findViewById(R.id.tv_title_top);
        et_phone_forgetpwd = view.findViewById(R.id.et_phone_forgetpwd);
        et_code_sms_forgetpwd = view.findViewById(R.id.et_code_sms_forgetpwd);
        et_newpwd_forgetpwd = view.findViewById(R.id.et_newpwd_forgetpwd);
        et_renewpwd_forgetpwd = view.findViewById(R.id.et_renewpwd_forgetpwd);
        btn_getcode_sms_forgetpwd = view.findViewById(R.id.btn_getcode_sms_forgetpwd);
        btn_commit_forgetpwd = view.findViewById(R.id.btn_commit_forgetpwd);
    }

    @Override
    public void iniClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPresenter.getInstance().toBack();
            }
        });

        btn_getcode_sms_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is stored on userInfo here because httpSendSmsCode later reads it from
                // userInfo rather than from the input field.
                userInfo.setPhone(et_phone_forgetpwd.getText().toString());
                if (StringUtil.phoneNumVerification(userInfo.getPhone())) {
                    //先判断图形验证码是否正确，再发送短信验证码
                    final CodeDialog codeDialog = new CodeDialog();
                    codeDialog.showdialog(getActivity(), "确定", "取消");
                    // The dialog is passed along so that it is dismissed only after the server
                    // accepts the captcha; a rejected or failed check leaves it open.
                    codeDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String imageCode = codeDialog.getContent().getText().toString();
                            String key = codeDialog.getKey();
                            httpIsTrueImageCode(imageCode, key, codeDialog.getDialog());

                        }
                    });
                } else {
                    ToastUtils.showMessage("手机号码格式不正确");
                }


            }
        });

        btn_commit_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfo.setPhone(et_phone_forgetpwd.getText().toString());
                userInfo.setPwd(et_newpwd_forgetpwd.getText().toString());
                userInfo.setRePwd(et_renewpwd_forgetpwd.getText().toString());
                userInfo.setSmsCode(et_code_sms_forgetpwd.getText().toString());
                // The checks run in this order and only the first failure is shown; here the phone
                // is tested only for emptiness. For example, password "abc" with confirmation
                // "abd" stops at the mismatch message even when the SMS code is also empty.
                if (userInfo.getPhone().isEmpty()) {
                    ToastUtils.showMessage("手机号码格式不正确");
                } else if (userInfo.getPwd().isEmpty()) {
                    ToastUtils.showMessage("密码不能为空");
                } else if (!(userInfo.getPwd().equals(userInfo.getRePwd()))) {
                    ToastUtils.showMessage("两次输入密码不一致");
                } else if (userInfo.getSmsCode().isEmpty()) {
                    ToastUtils.showMessage("验证码不能为空");
                } else {
                    httpResetPwd();
                }

            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        tv_title.setText("密码找回");
        userInfo = new UserInfo();
    }


    /*
  判断图形验证码是否正确
   */
    private void httpIsTrueImageCode(String code, String key, final Dialog dialog) {
        // Any success response counts as a passed captcha, and the response body is ignored. This
        // is the only place httpSendSmsCode is called, so an SMS is never requested without a
        // passed captcha check.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                dialog.dismiss();
                httpSendSmsCode();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
            }

            @Override
            public void onError() throws IOException {
            }
        };

        // Uri.encode percent-escapes both values so that spaces or & cannot break the query; a key
        // "a b&c" is sent as "a%20b%26c".
        String url = "http://app.example/api/Account/IsTrueValidateCode" + "?code=" + Uri.encode(code) + "&key=" + Uri.encode(key);
        OkhttpUtils.getInstance().AsynGet(url, callback);
    }

    /*
       获取短信验证码
        */
    private void httpSendSmsCode() {
        // Sends the SMS to the phone stored on userInfo. Success only shows a toast; the user
        // types the received code into et_code_sms_forgetpwd for the commit step.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("短信验证码已发送");
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
            }

            @Override
            public void onError() throws IOException {
            }
        };
        // CodeType tells the server which flow the code belongs to, here the recovery flow.
        FormBody formBody = new FormBody.Builder().add("MobilePhone", userInfo.getPhone()).
                add("CodeType", "findpwd").build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Account/SendSmsMsg", formBody, callback);
    }


    /*
    重置密码
     */
    private void httpResetPwd() {
        // On success, a fresh LoginFragment replaces this screen in framlayout_login.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("密码重置成功");
                LoginPresenter.getInstance().replaceFragment(R.id.framlayout_login, new LoginFragment());

            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
            }

            @Override
            public void onError() throws IOException {
            }
        };
        // ConfirmPassword is sent too, even though the commit handler has already compared the two
        // values.
        FormBody formBody = new FormBody.Builder().add("MobilePhone", userInfo.getPhone()).
                add("Password", userInfo.getPwd()).add("ConfirmPassword", userInfo.getRePwd()).
                add("VerificationCode", userInfo.getSmsCode()).
                build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Account/ResetPassword", formBody, callback);
    }
}
