/*
 * Collects the phone number, real name, password and repeated password for the second registration
 * step and writes them onto the hosting LoginActivity's shared userInfo. It checks them in order
 * and, on success, moves on to Register03Fragment. That fragment later reads these same userInfo
 * values to send the SMS code and to build the registration form, so this step has to run first
 * within LoginActivity.
 */
package com.talsalio.airconditioners.bussiness.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.login.presenter.LoginPresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

public class Register02Fragment extends BaseFragment {

    private EditText et_phone_register;
    private EditText et_realname_register;
    private EditText et_pwd_register;
    private EditText et_repwd_register;
    private Button btn_next02_register;
    private TextView tv_login_register;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_register_02;
    }

    /**
     * Binds the inputs and the two clickable controls; iniClick dereferences these fields, so they
     * must be bound before the listeners are attached.
     */
    @Override
    public void iniView(View view) {
        et_phone_register = (EditText) view.findViewById(R.id.et_phone_register);
        et_realname_register = (EditText) view.findViewById(R.id.et_realname_register);
        et_pwd_register = (EditText) view.findViewById(R.id.et_pwd_register);
        et_repwd_register = (EditText) view.findViewById(R.id.et_repwd_register);
        btn_next02_register = (Button) view.findViewById(R.id.btn_next02_register);
        tv_login_register = (TextView) view.findViewById(R.id.tv_login_register);
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {

    }

    @Override
    public void iniClick() {
        // Next button: reads all four inputs as raw strings, with no trimming, so a name of only
        // spaces passes the empty check.
        btn_next02_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = et_phone_register.getText().toString();
                String realName = et_realname_register.getText().toString();
                String pwd = et_pwd_register.getText().toString();
                String rePwd = et_repwd_register.getText().toString();

                ((LoginActivity) getActivity()).userInfo.setPhone(phone);
                ((LoginActivity) getActivity()).userInfo.setRealName(realName);
                ((LoginActivity) getActivity()).userInfo.setPwd(pwd);
                ((LoginActivity) getActivity()).userInfo.setRePwd(rePwd);

                // The values are stored on userInfo before any check, so rejected input still
                // replaces what was there. Checks run phone, name, password, then match, and the
                // first failure shows a message and stops. Example: pwd "abc" and rePwd "abd" pass
                // the first three checks and stop at the equality test.
                if (!StringUtil.phoneNumVerification(phone)) {
                    ToastUtils.showMessage("手机号码格式错误");
                    return;
                }

                if (realName.isEmpty()) {
                    ToastUtils.showMessage("真实姓名不能为空");
                    return;
                }

                if (pwd.isEmpty()) {
                    ToastUtils.showMessage("密码不能为空");
                    return;
                }

                if (!pwd.equals(rePwd)) {
                    ToastUtils.showMessage("两次密码输入不一致");
                    return;
                }

                // Only reached when every check passed; the presenter swaps the login container to
                // the third step using its stack variant.
                LoginPresenter.getInstance().replaceFragmentToStack(R.id.framlayout_login, new Register03Fragment());
            }
        });


        // The login link leaves registration through the presenter's back navigation instead of
        // opening a new fragment.
        tv_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPresenter.getInstance().toBack();
            }
        });
    }

}
