/*
 * Collects the old password and a new one typed twice, checks them locally, and posts them to the
 * account service. The commit click stores the three texts in fields and calls httpChangePwd,
 * which reads those fields to build the form. On success it shows a message and returns through
 * MinePresenter, so the hosting screen must have registered that presenter.
 */
package com.talsalio.airconditioners.bussiness.mine.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.presenter.MinePresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

/**
 *
 * Description : 修改密码Fragment
 *
 */
public class ChangePasswordFragment extends BaseFragment{

    private EditText et_oldpassword_changepassword;
    private EditText et_newpassword_changepassword;
    private EditText et_newpasswordtwo_changepassword;
    private Button btn_commit_changepassword;
    /**
     * Written only by the commit click; httpChangePwd sends whatever they held at its last run.
     */
    private String oldPwd;
    private String newPwd;
    private String newRepwd;
    @Override
    public int setContentViewId() {
        return R.layout.fragment_changepassword;
    }

    @Override
    public void iniView(View view) {

        et_oldpassword_changepassword = (EditText) view.findViewById(R.id.et_oldpassword_changepassword);
        et_newpassword_changepassword = (EditText) view.findViewById(R.id.et_newpassword_changepassword);
        et_newpasswordtwo_changepassword = (EditText) view.findViewById(R.id.et_newpasswordtwo_changepassword);
        btn_commit_changepassword = (Button) view.findViewById(R.id.btn_commit_changepassword);

    }

    @Override
    public void iniClick() {
        btn_commit_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwd = et_oldpassword_changepassword.getText().toString();
                newPwd = et_newpassword_changepassword.getText().toString();
                newRepwd = et_newpasswordtwo_changepassword.getText().toString();
                // The checks run in order and stop at the first failure, so a new password "abc"
                // with repeat "abd" fails the third check. The repeat needs no empty check of its
                // own, because it can only equal a non-empty new password if it is non-empty too.
                if (oldPwd.isEmpty()){
                    ToastUtils.showMessage("原密码不能为空");
                }else if (newPwd.isEmpty()){
                    ToastUtils.showMessage("新密码不能为空");
                }else if (!newPwd.equals(newRepwd)){
                    ToastUtils.showMessage("两次密码不一致");
                }else {
                    httpChangePwd();
                }
            }
        });
    }

    @Override
    public void iniData() {

    }

    @Override
    public void onProgramsDo() {

    }

    /**
     * 修改密码
     */
    private void httpChangePwd(){

        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            // Only onSuccess reacts. An error, a failure or an empty reply keeps the form and its
            // input in place.
            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onSuccess(String result) throws IOException, InterruptedException {
                ToastUtils.showMessage("密码修改成功");
                MinePresenter.getInstance().toBack();
            }
        };

        // All three texts are sent as typed, with no trimming, so leading or trailing spaces count
        // as part of the password.
        FormBody formBody = new FormBody.Builder()
                .add("OldPassword", oldPwd)
                .add("NewPassword", newPwd)
                .add("ConfirmPassword", newRepwd)
                .build();

        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Account/ChangePassword",formBody,requestCallback);

    }

}
