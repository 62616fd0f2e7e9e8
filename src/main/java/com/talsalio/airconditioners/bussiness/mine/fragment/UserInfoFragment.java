/*
 * Shows and edits the user's profile. On load it fetches the account record and fills the avatar,
 * name, gender and address rows. Tapping the avatar row lets the user take or pick a photo that
 * becomes the new avatar. That flow runs: camera-permission check, a bottom PopupWindow,
 * ImageGetUtils for camera or gallery, then onActivityResult compresses the file, previews it,
 * uploads it, and updates the profile with the first returned URL. Gender and address taps hand
 * off to UserInfoPresenter, which is registered with the host activity in iniView and unregistered
 * in onDestroy.
 */
package com.talsalio.airconditioners.bussiness.mine.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.presenter.UserInfoPresenter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.bean.LoginUser;
import com.talsalio.airconditioners.common.constants.ConstantData;
import com.talsalio.airconditioners.common.customview.ArrorText;
import com.talsalio.airconditioners.common.utils.BitMapCompressUtils;
import com.talsalio.airconditioners.common.utils.DebugLog;
import com.talsalio.airconditioners.common.utils.ImageGetUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils.RequestCallback;
import com.talsalio.airconditioners.common.utils.PremissionUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

public class UserInfoFragment extends BaseFragment {

    private RelativeLayout rl_image_userinfo;
    private ImageView sdv_mine;
    /**
     * Built with this fragment in iniView; it launches the camera or gallery and later turns the
     * activity result into a file path.
     */
    ImageGetUtils imageGetUtils;
    private ArrorText at_name_userinfo;
    private ArrorText at_gender_userinfo;
    private ArrorText at_address_userinfo;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    public void iniView(View view) {
        // Registered before the click listeners exist, since the gender and address listeners
        // reach the presenter through getInstance().
        UserInfoPresenter.register((BaseActivity) getActivity());
        imageGetUtils = new ImageGetUtils(this);
        rl_image_userinfo = (RelativeLayout) view.findViewById(R.id.rl_image_userinfo);
        sdv_mine = (ImageView) view.findViewById(R.id.sdv_mine);
        at_name_userinfo = (ArrorText) view.findViewById(R.id.at_name_userinfo);
        at_gender_userinfo = (ArrorText) view.findViewById(R.id.at_gender_userinfo);
        at_address_userinfo = (ArrorText) view.findViewById(R.id.at_address_userinfo);
    }

    @Override
    public void iniClick() {
        rl_image_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from Android M; below that the popup opens
                // at once. When the camera permission is missing, this click only asks for it
                // through PremissionUtils and does not open the popup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                        showChooseCarme(v);
                    } else {
                        PremissionUtils premissionUtils = new PremissionUtils((AppCompatActivity) getActivity());
                        premissionUtils.isNeedCamera = true;
                        premissionUtils.askPermission();
                    }
                } else {
                    // The row serves as the anchor; the popup is placed by gravity at the bottom
                    // of the anchor's window.
                    showChooseCarme(rl_image_userinfo);
                }

            }

        });
        at_address_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoPresenter.getInstance().startAddressFragment();
            }
        });
        at_gender_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoPresenter.getInstance().startCahngeGrendFragment();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined as the camera decision; an empty result array, as with
        // an interrupted request, does nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showChooseCarme(rl_image_userinfo);
            } else {
                ToastUtils.showMessage("您没有通过权限 无法调取相机");
            }
        }
    }

    @Override
    public void onProgramsDo() {
    }

    @Override
    public void iniData() {
        // The rows stay unfilled until the profile fetch succeeds and its callback runs
        // setUserInfo.
        httpGetUserInfo();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter registration made in iniView before the base teardown.
        EventBus.getDefault().unregister(this);
        UserInfoPresenter.unRegister();
        super.onDestroy();
    }

    public void setUserInfo(LoginUser user) {
        // The stored HeadImg path is appended to the server base and passed through
        // OkhttpUtils.toServerUrl before Glide loads it.
        loadCirclePic(OkhttpUtils.toServerUrl("http://backend.example/" + user.getHeadImg()));
        at_name_userinfo.setGreenTitle(user.getUserName());
        // Sex codes 1 and 2 set the gender row; any other value leaves the row's text unchanged,
        // though the raw code is still copied into ConstantData.sex.
        if (user.getSex() == 1) {
            at_gender_userinfo.setGreenTitle("男");
        } else if (user.getSex() == 2) {
            at_gender_userinfo.setGreenTitle("女");
        }
        at_address_userinfo.setGreenTitle(user.getUserAddress());
        ConstantData.sex = user.getSex();

    }

    /**
     * 显示popuwindow
     */
    public void showChooseCarme(View view) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popupwindow_carme, null);
        TextView tv_carme_popuwindow = (TextView) popupView.findViewById(R.id.tv_carme_popuwindow);
        TextView tv_image_popuwindow = (TextView) popupView.findViewById(R.id.tv_image_popuwindow);
        TextView tv_cancel_popuwindow = (TextView) popupView.findViewById(R.id.tv_cancel_popuwindow);
        // Focusable plus outside-touchable with a set background drawable lets a tap outside the
        // popup or Back dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        clickListener(tv_carme_popuwindow, tv_image_popuwindow, popupWindow);
        //设置背景透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the activity window to 0.3 alpha while the popup is shown; the dismiss listener
        // restores 1f, so every way of closing it undoes the dimming.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        //设置PoPuwindow关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

            }
        });
        tv_cancel_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Shown at the bottom of the window, raised 50 pixels by the y offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 50);
    }

    /**
     * popuwindow点击监听
     *
     * @param tv_carme 照相
     * @param tv_image 选择照片
     */
    public void clickListener(TextView tv_carme, TextView tv_image, final PopupWindow popupWindow) {
        tv_carme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice closes the popup; the picked or captured image comes back through
                // onActivityResult.
                imageGetUtils.getImageFromCamera();
                popupWindow.dismiss();
            }
        });
        tv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageGetUtils.getImageFromGallery();
                popupWindow.dismiss();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null path ends the flow before compression, preview and upload.
        String picturePath = imageGetUtils.ProcessResults(requestCode, resultCode, data);
        DebugLog.i("zzz", "--获取图片--" + picturePath);
        if (picturePath == null) return;
        // Compressed with arguments 500, 500 and 20000; the preview and the upload both use the
        // compressed copy's path, not the original picture.
        File file = BitMapCompressUtils.compress(picturePath, 500, 500, 20000);
        String path = file.getPath();
        // The local preview appears immediately, before the upload result is known.
        loadCirclePic(path);

        httpUploadImage(path);
    }

    /**
     * 加载圆形图片
     */
    public void loadCirclePic(String url) {
        // asBitmap hands a Bitmap to setResource, where it is wrapped in a circular
        // RoundedBitmapDrawable instead of being set directly, giving the round avatar.
        Glide.with(getActivity()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(sdv_mine) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                sdv_mine.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * 上传图片接口
     */
    private void httpUploadImage(String picturePath) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // The response is parsed as a JSON array of strings, e.g. ["upload/a.jpg"]; only
                // the first entry becomes the new HeadImg, and a null or empty list stops the
                // chain.
                List<String> urlList = JSON.parseArray(data, String.class);
                if (urlList != null && urlList.size() > 0) {
                    httpUpdateUserInfo(urlList.get(0));
                }
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // An empty form body is passed to updateImage together with the file path.
        FormBody body = new FormBody.Builder()
                .build();
        OkhttpUtils.getInstance().updateImage("http://backend.example/api/UploadFile/AddImg", picturePath, body, callback);
    }

    /**
     * 修改用户头像
     */
    private void httpUpdateUserInfo(String headUrl) {
        final RequestCallback callback = new RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // Only HeadImg carries a value; UserName, Sex and UserAge are sent as empty strings.
        FormBody body = new FormBody.Builder()
                .add("UserName", "")
                .add("Sex", "")
                .add("UserAge", "")
                .add("HeadImg", headUrl)
                .build();
        // The success callback is empty, so the avatar on screen stays the local preview drawn in
        // onActivityResult.
        OkhttpUtils.getInstance().AsynPost("http://backend.example/api/Account/ChangeUserInfo", body, callback);
    }

    /**
     * 获取用户信息
     */

    private void httpGetUserInfo() {
        final RequestCallback callback = new RequestCallback() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // The response body is parsed straight into LoginUser and applied to the rows.
                LoginUser loginUser = JSON.parseObject(data, LoginUser.class);
                setUserInfo(loginUser);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        OkhttpUtils.getInstance().AsynPostNoParams("http://backend.example/api/Account/Get", callback);
    }

}
