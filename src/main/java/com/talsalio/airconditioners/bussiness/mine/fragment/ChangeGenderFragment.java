/*
 * Lets the user switch the stored gender between two values, shown as two rows that each have
 * their own check mark. iniData shows the check for the current ConstantData.sex. A tap on the row
 * without a visible check sends the new code to the account service through httpUpdateUserInfo. A
 * successful reply writes the code back to ConstantData.sex and moves the check mark, so within
 * this screen the visible mark is the only sign of the current choice.
 */
package com.talsalio.airconditioners.bussiness.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.constants.ConstantData;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;

/**
 *
 * Description : 修改性别
 *
 */

public class ChangeGenderFragment extends BaseFragment{

    private RelativeLayout rl_nan_changegender;
    private ImageView iv_nan_changegender;
    private RelativeLayout rl_nv_changegender;
    private ImageView iv_nv_changegender;
    @Override
    public int setContentViewId() {
        return R.layout.fragment_gender;
    }

    @Override
    public void iniView(View view) {

        rl_nan_changegender = (RelativeLayout) view.findViewById(R.id.rl_nan_changegender);
        iv_nan_changegender = (ImageView) view.findViewById(R.id.iv_nan_changegender);
        rl_nv_changegender = (RelativeLayout) view.findViewById(R.id.rl_nv_changegender);
        iv_nv_changegender = (ImageView) view.findViewById(R.id.iv_nv_changegender);

    }

    @Override
    public void iniClick() {
        rl_nan_changegender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible check means this row is already the current gender, so no request is
                // sent.
                if (iv_nan_changegender.getVisibility()==View.VISIBLE){
                    ToastUtils.showMessage("您已经选择该性别");
                }else {
                    httpUpdateUserInfo(1);
                }
            }
        });

        rl_nv_changegender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iv_nv_changegender.getVisibility()==View.VISIBLE){
                    ToastUtils.showMessage("您已经选择该性别");
                }else {
                    httpUpdateUserInfo(2);

                }

            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        // Codes 1 and 2 map to the first and second row. Any other value shows no check, so both
        // rows accept a tap.
        if (ConstantData.sex == 1){
            iv_nan_changegender.setVisibility(View.VISIBLE);
        }else if (ConstantData.sex == 2){
            iv_nv_changegender.setVisibility(View.VISIBLE);
        }
    }

    private void httpUpdateUserInfo(final int sex){

        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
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
                // Both marks are set explicitly so that exactly one stays visible after a switch.
                // For example, moving from 1 to 2 hides the first mark and shows the second.
                ConstantData.sex = sex;
                if (ConstantData.sex == 1){
                    iv_nan_changegender.setVisibility(View.VISIBLE);
                    iv_nv_changegender.setVisibility(View.GONE);
                }else if (ConstantData.sex == 2){
                    iv_nan_changegender.setVisibility(View.GONE);
                    iv_nv_changegender.setVisibility(View.VISIBLE);
                }
            }
        };

        // Only Sex carries a value: the int code turned into text, such as "2". The other three
        // fields are sent as empty strings.
        FormBody formBody = new FormBody.Builder().add("UserName", "")
                .add("Sex", sex+"")
                .add("UserAge", "")
                .add("HeadImg","")
                .build();

        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Account/ChangeUserInfo",formBody,requestCallback);

    }

}
