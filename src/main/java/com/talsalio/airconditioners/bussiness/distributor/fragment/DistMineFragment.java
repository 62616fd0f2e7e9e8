/*
 * Shows the signed-in distributor's profile and handles the account actions on it. iniData fetches
 * the profile and setData fills in the name, the account name and a round avatar. Tapping the
 * avatar row opens an action sheet with the gallery and the camera. A picked photo is compressed,
 * shown at once and uploaded. The reference the upload returns is then posted as the new HeadImg,
 * so httpUploadImage must finish before httpUpdateUserInfo runs. The password and balance rows
 * open other activities, and exit clears preferences and returns to the login screen.
 */
package com.talsalio.airconditioners.bussiness.distributor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.activity.BalanceActivity;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.mine.activity.MineActivity;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.LoginUser;
import com.talsalio.airconditioners.common.customview.ArrorText;
import com.talsalio.airconditioners.common.utils.BitMapCompressUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

public class DistMineFragment extends BaseFragment {

    /**
     * Maximum number of photos the gallery lets the user select; the result handler still uses
     * only the first photo returned.
     */
    private final int IMAGE_NUM = 9;
    private SimpleDraweeView sdv_deadimg_mine;//头像
    private RelativeLayout rl_image_distmine;
    private Button btn_exit_distmine;
    private ArrorText at_name_distmine;
    private ArrorText at_username_distmine;
    private ArrorText at_pwd_distmine;
    private ArrorText at_balance_distmine;
    /**
     * Shared by the gallery and camera paths; it ignores the request code, so both are handled
     * identically.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (resultList != null && resultList.size() > 0) {
                    // The helper gets the picked path plus 500, 500 and 100 * 1024 (102400); the
                    // file it returns is the one both previewed and uploaded.
                    File compress = BitMapCompressUtils.compress(resultList.get(0).getPhotoPath(), 500, 500, 100 * 1024);
                    String compressedPath = compress.getPath();
                    // The preview is set before the asynchronous upload, so the new avatar shows
                    // even if the upload or profile update later fails.
                    loadCirclePic(compressedPath);
                    httpUploadImage(compressedPath);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The picker's own error message is shown unchanged.
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public int setContentViewId() {
        return R.layout.fragment_dist_mine;
    }

    @Override
    public void iniView(View parentView) {
        // These fields are dereferenced by the click listeners, setData and loadCirclePic, so this
        // lookup has to happen before any of them runs.
        rl_image_distmine = ((RelativeLayout) parentView.findViewById(R.id.rl_image_distmine));
        sdv_deadimg_mine = ((SimpleDraweeView) parentView.findViewById(R.id.sdv_deadimg_mine));
        at_name_distmine = ((ArrorText) parentView.findViewById(R.id.at_name_distmine));
        at_username_distmine = ((ArrorText) parentView.findViewById(R.id.at_username_distmine));
        at_pwd_distmine = ((ArrorText) parentView.findViewById(R.id.at_pwd_distmine));
        at_balance_distmine = ((ArrorText) parentView.findViewById(R.id.at_balance_distmine));
        btn_exit_distmine = ((Button) parentView.findViewById(R.id.btn_exit_distmine));

        //用户类型为5时隐藏余额
        if (PrefersUtils.getInt("login_usertype") == 5) {
            at_balance_distmine.setVisibility(View.GONE);
        }
    }

    @Override
    public void iniClick() {
        //修改头像
        rl_image_distmine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 of the other buttons is the gallery and index 1 the camera; cancel or a
                // touch outside dismisses with no action, as onDismiss is empty.
                ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("打开相册", "拍照")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                switch (index) {
                                    case 0:
                                        // Request code 1001 for the gallery and 1000 for the
                                        // camera; neither is read back by the callback.
                                        GalleryFinal.openGalleryMuti(1001, IMAGE_NUM, mOnHanlderResultCallback);
                                        break;
                                    case 1:
                                        GalleryFinal.openCamera(1000, mOnHanlderResultCallback);
                                        break;
                                }
                            }
                        }).show();
            }
        });

        //修改密码
        at_pwd_distmine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string extra is all this screen passes to MineActivity; no result comes back
                // here.
                Intent it = new Intent(getActivity(), MineActivity.class);
                it.putExtra("INTENT_MINE", "INTENT_MINE_CHANGEPASSWORD");
                startActivity(it);
            }
        });

        at_balance_distmine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent balanceIntent = new Intent(getActivity(), BalanceActivity.class);
                startActivity(balanceIntent);
            }
        });

        //退出登录
        btn_exit_distmine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are cleared before the login screen opens; finishing the host
                // activity keeps back navigation from returning to this logged-out screen.
                PrefersUtils.clear();
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        // The profile request is sent on every iniData call; its answer reaches the views only
        // through setData.
        httpGetUserInfo();
    }

    private void setData(LoginUser loginUser) {
        // The server's HeadImg value is appended to the base address and passed through
        // toServerUrl before Glide loads it.
        loadCirclePic(OkhttpUtils.toServerUrl("http://app.aircon.example/" + loginUser.getHeadImg()));
        // Display name and account name are shown as the green titles of their rows.
        at_name_distmine.setGreenTitle(loginUser.getUserName());
        at_username_distmine.setGreenTitle(loginUser.getAccountName());
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void httpUploadImage(String path) {
        // onSuccess expects a JSON array of strings whose first element is the stored image
        // reference. An empty or null array ends the flow without updating the profile. onError
        // and onNoData show nothing.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                List<String> dataList = JSON.parseArray(data, String.class);
                if (dataList != null && dataList.size() > 0)
                    httpUpdateUserInfo(dataList.get(0));
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // The form body is empty, so the request carries only the file at path.
        FormBody formBody = new FormBody.Builder().build();
        OkhttpUtils.getInstance().updateImage("http://app.aircon.example/api/UploadFile/AddImg", path, formBody, callback);
    }

    /**
     * 更新头像
     */
    private void httpUpdateUserInfo(String imgUrl) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("修改成功");
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // Only HeadImg carries a value; UserName, Sex and UserAge are sent as empty strings.
        FormBody formBody = new FormBody.Builder()
                .add("UserName", "")
                .add("Sex", "")
                .add("UserAge", "")
                .add("HeadImg", imgUrl)
                .build();

        OkhttpUtils.getInstance().AsynPost("http://app.aircon.example/api/Account/ChangeUserInfo", formBody, callback);
    }

    /**
     * 获取个人资料
     */
    private void httpGetUserInfo() {
        // Every failure path here is empty, so a failed profile load leaves the views as they were
        // with no message.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // The whole response body is parsed as one LoginUser object and handed straight to
                // setData.
                LoginUser loginUser = JSON.parseObject(data, LoginUser.class);
                setData(loginUser);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        OkhttpUtils.getInstance().AsynPostNoParams("http://app.aircon.example/api/Account/Get", callback);
    }

    /**
     * 使用Glide加载图片并进行圆形处理
     *
     * @param url 图片地址或本地路径
     */
    public void loadCirclePic(String url) {
        // Used both for the server avatar URL and for the local path of a freshly compressed
        // photo. The image is loaded as a bitmap and center-cropped to the view.
        Glide.with(getActivity())
                .load(url)
                //将Glide加载的图片设置为Bitmap类型
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(sdv_deadimg_mine) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        //圆形处理
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        // setCircular sets the corner radius to half the shorter side; for a 500
                        // by 400 bitmap the radius becomes 200, giving a round avatar.
                        circularBitmapDrawable.setCircular(true);
                        sdv_deadimg_mine.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
