/*
 * Hosts one of three account sub-pages in a single screen with a title bar and a back button. The
 * INTENT_MINE extra of the launching Intent picks which page MinePresenter opens and which title
 * is shown. The back button and the pages' own actions return through that same presenter, which
 * registerPresenter creates and unRegisterPresenter clears.
 */
package com.talsalio.airconditioners.bussiness.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.presenter.MinePresenter;
import com.talsalio.airconditioners.common.base.BaseActivity;

/**
 *
 * Description : 个人中心子页面（修改密码、修改手机号、用户信息）
 *
 */
public class MineActivity extends BaseActivity{

    private RelativeLayout rl_toolbar_mine;
    private FrameLayout framlayout_mine;
    private TextView tv_title_mine;
    private ImageView iv_back_mine;

    @Override
    public int setContentViewId() {
        return R.layout.activity_mine;
    }

    @Override
    public void registerPresenter() {
        MinePresenter.register(this);
    }

    @Override
    public void unRegisterPresenter() {
        MinePresenter.unRegister();
    }

    @Override
    public void iniView() {

        rl_toolbar_mine = (RelativeLayout) findViewById(R.id.rl_toolbar_mine);
        framlayout_mine = (FrameLayout) findViewById(R.id.framlayout_mine);
        tv_title_mine = (TextView) findViewById(R.id.tv_title_mine);
        iv_back_mine = (ImageView) findViewById(R.id.iv_back_mine);

    }

    @Override
    public void iniClick() {

        iv_back_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // getInstance is non-null only between registerPresenter and unRegisterPresenter,
               // so this click relies on the presenter still being registered.
               MinePresenter.getInstance().toBack();
            }
        });

    }

    @Override
    public void iniData() {

    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void iniIntent(Intent intent) {
        // Needs iniView to have run first, because the title is written to tv_title_mine. A
        // missing extra, or any value other than the three below, opens no page and leaves the
        // title unchanged.
        if (intent.getStringExtra("INTENT_MINE")!=null){
            String result = intent.getStringExtra("INTENT_MINE");
            if (result.equals("INTENT_MINE_CHANGEPASSWORD")){
                MinePresenter.getInstance().startChangePasswordFragment();
                tv_title_mine.setText("修改密码");
            }else if (result.equals("INTENT_MINE_CHANGEPHONE")){
                MinePresenter.getInstance().startCahngePhoneFragment();
                tv_title_mine.setText("修改手机号");
            }else if (result.equals("INTENT_MINE_USERINFO")){
                MinePresenter.getInstance().startUserInfoFragment();
                tv_title_mine.setText("用户信息");
            }
        }
    }

    @Override
    public void onProgrammerDo() {

    }
}
