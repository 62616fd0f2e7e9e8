/*
 * First registration step. The user picks one of three roles, the choice is written to the host
 * LoginActivity's selectRole as 2, 3 or 4, and the next button moves on to Register02Fragment only
 * once a role is set.
 */
package com.talsalio.airconditioners.bussiness.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.login.presenter.LoginPresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.utils.ToastUtils;

public class Register01Fragment extends BaseFragment {
    private RadioGroup rg_selectrole_register;
    private RadioButton rb_investigator_register, rb_keypunchman_register, rb_setter_register;
    private Button btn_next01_register;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_register_01;
    }

    @Override
    public void iniView(View view) {
        rg_selectrole_register = view.findViewById(R.id.rg_selectrole_register);
        rb_investigator_register = view.findViewById(R.id.rb_investigator_register);
        rb_keypunchman_register = view.findViewById(R.id.rb_keypunchman_register);
        rb_setter_register = view.findViewById(R.id.rb_setter_register);
        btn_next01_register = view.findViewById(R.id.btn_next01_register);
    }

    @Override
    public void iniClick() {
        btn_next01_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked. That matches no
                // case, so selectRole keeps its previous value, and the initial 0 triggers the
                // prompt.
                int checkedId = rg_selectrole_register.getCheckedRadioButtonId();
                // The casts require this fragment to be hosted by LoginActivity. Keeping the role
                // on the activity lets it outlive this fragment when it is replaced.
                switch (checkedId) {
                    case R.id.rb_investigator_register://调查员
                        ((LoginActivity) getActivity()).selectRole = 2;
                        break;
                    case R.id.rb_keypunchman_register://录入员
                        ((LoginActivity) getActivity()).selectRole = 3;
                        break;
                    case R.id.rb_setter_register://安装工
                        ((LoginActivity) getActivity()).selectRole = 4;
                        break;
                }
                if (((LoginActivity) getActivity()).selectRole == 0) {
                    ToastUtils.showMessage("请选择角色");
                } else {
                    // The role is only checked here, not sent anywhere, and moving on creates a
                    // new Register02Fragment each time.
                    LoginPresenter.getInstance().replaceFragmentToStack(R.id.framlayout_login, new Register02Fragment());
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
}
