/*
 * Runs the last registration step: gathering six ID photos (three card, three holding the card),
 * getting an SMS code behind a picture-code check, and submitting the account. Tapping an image
 * slot sets the shared `type` field to 1–6 and opens a chooser. The picked image is compressed,
 * shown in that slot and uploaded, and the returned URL goes into cardImages or holdImages.
 * Because `type` is the only link between the tap and the later result callback, a result fills
 * whichever slot was tapped last. Submit needs a non-empty code and all six URLs, and it sends
 * them with the phone, name and passwords that the previous step stored on LoginActivity.userInfo.
 */
package com.talsalio.airconditioners.bussiness.login.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.login.activity.LoginActivity;
import com.talsalio.airconditioners.bussiness.login.presenter.LoginPresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.dialog.CheckPicDialog;
import com.talsalio.airconditioners.common.dialog.CodeDialog;
import com.talsalio.airconditioners.common.utils.BitMapCompressUtils;
import com.talsalio.airconditioners.common.utils.DebugLog;
import com.talsalio.airconditioners.common.utils.ImageGetUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PremissionUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

public class Register03Fragment extends BaseFragment {

    private ImageView iv_card_img01_register, iv_card_img02_register, iv_card_img03_register;
    private ImageView iv_personcard_img01_register, iv_personcard_img02_register, iv_personcard_img03_register;
    private EditText et_code_sms_register;
    private Button btn_getcode_sms_register;
    private Button btn_submit_register;

    /**
     * Used by the clickListener path and decoded in onActivityResult; the GalleryFinal path does
     * not use it.
     */
    private ImageGetUtils imageGetUtils;
    /**
     * Indexes 0–2 hold the uploaded URLs for slots 1–3; an entry stays null until its upload
     * succeeds, and submit checks exactly that.
     */
    private String[] cardImages = new String[3];
    /**
     * Same layout as cardImages, for slots 4–6.
     */
    private String[] holdImages = new String[3];
    /**
     * Slot chosen by the latest image tap, 1–6. It starts at 0, which matches no case in the
     * result switches, so a result arriving before any tap is neither shown nor uploaded.
     */
    private int type = 0;


    @Override
    public int setContentViewId() {
        return R.layout.fragment_register_03;
    }

    @Override
    public void iniView(View view) {
        iv_card_img01_register = (ImageView) view.findViewById(R.id.iv_card_img01_register);
        iv_card_img02_register = (ImageView) view.findViewById(R.id.iv_card_img02_register);
        iv_card_img03_register = (ImageView) view.findViewById(R.id.iv_card_img03_register);
        iv_personcard_img01_register = (ImageView) view.findViewById(R.id.iv_personcard_img01_register);
        iv_personcard_img02_register = (ImageView) view.findViewById(R.id.iv_personcard_img02_register);
        iv_personcard_img03_register = (ImageView) view.findViewById(R.id.iv_personcard_img03_register);

        et_code_sms_register = (EditText) view.findViewById(R.id.et_code_sms_register);

        btn_getcode_sms_register = (Button) view.findViewById(R.id.btn_getcode_sms_register);
        btn_submit_register = (Button) view.findViewById(R.id.btn_submit_register);
    }

    @Override
    public void onProgramsDo() {

    }

    @Override
    public void iniData() {
        // Built with this fragment so it can launch intents whose results come back to this
        // fragment's onActivityResult.
        imageGetUtils = new ImageGetUtils(this);
    }

    @Override
    public void iniClick() {
        // Each image slot follows the same pattern. `type` is set and the chooser opened only when
        // the camera permission is already held. Otherwise the permission is requested, `type`
        // keeps its old value, and the user has to tap again after granting.
        iv_card_img01_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermiission(view)) {
                    type = 1;
                    showChooseCarme(view);
                }
            }
        });

        iv_card_img02_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermiission(view)) {
                    type = 2;
                    showChooseCarme(view);
                }
            }
        });

        iv_card_img03_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermiission(view)) {
                    type = 3;
                    showChooseCarme(view);
                }
            }
        });

        iv_personcard_img01_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermiission(view)) {
                    type = 4;
                    showChooseCarme(view);
                }
            }
        });

        iv_personcard_img02_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermiission(view)) {
                    type = 5;
                    showChooseCarme(view);
                }
            }
        });

        iv_personcard_img03_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermiission(view)) {
                    type = 6;
                    showChooseCarme(view);
                }
            }
        });

        // SMS request is a two-stage chain: the picture-code dialog first, then
        // httpIsTrueImageCode, which on success sends the SMS.
        btn_getcode_sms_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CodeDialog codeDialog = new CodeDialog();
                codeDialog.showdialog(getActivity(), "确定", "取消");
                // The OK handler reads the typed code and the dialog's key at click time and
                // passes the dialog along so it can be dismissed only after the server accepts the
                // code.
                codeDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imageCode = codeDialog.getContent().getText().toString();
                        String key = codeDialog.getKey();
                        httpIsTrueImageCode(imageCode, key, codeDialog.getDialog());
                    }
                });
            }
        });

        btn_submit_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsCode = et_code_sms_register.getText().toString();
                if (smsCode.isEmpty()) {
                    ToastUtils.showMessage("验证码不能为空");
                    return;
                }
                // Arrays.asList wraps the arrays so contains(null) can spot any slot still without
                // a URL. Example: slots 1 and 2 uploaded but 3 not leaves cardImages[2] null and
                // blocks submit.
                if (Arrays.asList(cardImages).contains(null) || Arrays.asList(holdImages).contains(null)) {
                    ToastUtils.showMessage("请上传身份证照片和手持身份证照片");
                    return;
                }

                // By this point the code is non-empty and all six URLs exist; the other fields
                // come from userInfo inside httpRegister.
                httpRegister(smsCode);

            }
        });
    }


    /**
     * Verifies the picture code with a GET. Only onSuccess does anything, dismissing the dialog
     * and asking for the SMS, so with any other outcome the dialog stays open for another try.
     */
    private void httpIsTrueImageCode(String code, String key, final Dialog dialog) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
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

        // Code and key are appended to the query string exactly as given.
        String url = "http://app.example/api/Account/IsTrueValidateCode?code=" + code + "&key=" + key;
        OkhttpUtils.getInstance().AsynGet(url, callback);
    }

    /**
     * Asks the server to text a registration code to the phone saved by the previous step. The
     * CodeType "reg" sent here matches the value httpRegister sends with the code.
     */
    private void httpSendSmsCode() {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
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

        // Depends on Register02Fragment having stored the phone on the same LoginActivity
        // instance.
        String phone = ((LoginActivity) getActivity()).userInfo.getPhone();

        FormBody formBody = new FormBody.Builder()
                .add("MobilePhone", phone)
                .add("CodeType", "reg")
                .build();
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Account/SendSmsMsg", formBody, callback);

    }


    /**
     * Uploads one compressed image. The slot number arrives as a final parameter rather than being
     * read from the `type` field. So the callback writes to the slot chosen when the upload
     * started, even if another slot is tapped before the response.
     */
    private void httpUploadImage(String path, final int type) {
        // Empty form: no extra fields go with the file.
        FormBody formBody = new FormBody.Builder().build();

        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                try {
                    // The response is parsed as a JSON array whose first element is the stored
                    // image URL. A parse error only prints the trace and leaves the slot as it was
                    // (null or an earlier URL).
                    JSONArray jsonArray = new JSONArray(data);
                    String imgUrl = jsonArray.get(0).toString();

                    // Maps slots 1–3 to cardImages[0..2] and 4–6 to holdImages[0..2]. Another
                    // value matches no case, so the URL is dropped.
                    switch (type) {
                        case 1:
                            cardImages[0] = imgUrl;
                            break;
                        case 2:
                            cardImages[1] = imgUrl;
                            break;
                        case 3:
                            cardImages[2] = imgUrl;
                            break;
                        case 4:
                            holdImages[0] = imgUrl;
                            break;
                        case 5:
                            holdImages[1] = imgUrl;
                            break;
                        case 6:
                            holdImages[2] = imgUrl;
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        OkhttpUtils.getInstance().updateImage("http://app.example/api/UploadFile/AddImg", path, formBody, callback);

    }


    /**
     * Joins each URL array into one comma-separated string and posts it with the user's saved
     * details, the role and the SMS code.
     */
    private void httpRegister(String smsCode) {

        // The first element is added without a separator and each later one with a leading comma.
        // Example: {"a","b","c"} becomes "a,b,c".
        String cardImgStr = "";
        for (int i = 0; i < cardImages.length; i++) {
            if (i == 0) {
                cardImgStr += cardImages[i];
            } else {
                cardImgStr = cardImgStr + "," + cardImages[i];
            }
        }

        // Same joining for the hold-card images.
        String holdImgStr = "";
        for (int i = 0; i < holdImages.length; i++) {
            if (i == 0) {
                holdImgStr += holdImages[i];
            } else {
                holdImgStr = holdImgStr + "," + holdImages[i];
            }
        }

        // Every userInfo value comes from Register02Fragment. selectRole is turned into its string
        // form by concatenation with an empty string.
        FormBody formBody = new FormBody.Builder()
                .add("MobilePhone", ((LoginActivity) getActivity()).userInfo.getPhone())
                .add("UserName", ((LoginActivity) getActivity()).userInfo.getRealName())
                .add("Password", ((LoginActivity) getActivity()).userInfo.getPwd())
                .add("ConfirmPassword", ((LoginActivity) getActivity()).userInfo.getRePwd())
                .add("VerificationCode", smsCode)
                .add("CodeType", "reg")
                .add("UserType", ((LoginActivity) getActivity()).selectRole + "")
                .add("IDImages", cardImgStr)
                .add("HoldIDImages", holdImgStr)
                .build();

        DebugLog.e("imagessss", cardImages.toString());

        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            // On success the container is replaced with LoginFragment through the presenter's
            // non-stack replace, unlike the step-two navigation.
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("注册成功");
                LoginPresenter.getInstance().replaceFragment(R.id.framlayout_login, new LoginFragment());
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        String url = "http://app.example/api/Account/UserRegister?deviceID=";
        OkhttpUtils.getInstance().AsynPost(url, formBody, callback);

    }


    /**
     * Returns true on versions below M with no runtime check. On M and above it returns true only
     * if the camera permission is held. If not, it starts a permission request through
     * PremissionUtils and returns false at once, without waiting for the user's answer.
     */
    private boolean checkPermiission(View view) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (checkCameraPermission == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            } else {
                DebugLog.i("zzz", "--没有权限--");
                PremissionUtils premissionUtils = new PremissionUtils((AppCompatActivity) getActivity());
                premissionUtils.isNeedCamera = true;
                premissionUtils.askPermission();
                flag = false;
            }

        }
        return flag;
    }

    /**
     * Shows the picker dialog. Result 1 opens the camera and any other result opens the gallery
     * capped at one pick. Both deliver to imgCallBack, which reads `type` when it fires.
     */
    public void showChooseCarme(final View view) {

        CheckPicDialog.ChoosePicCallBack callBack = new CheckPicDialog.ChoosePicCallBack() {
            @Override
            public void onClick(int result) {
                if (result == 1) {
                    GalleryFinal.openCamera(1000, imgCallBack);
                } else {
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setMutiSelectMaxSize(1)
                            .build();
                    GalleryFinal.openGalleryMuti(1001, functionConfig, imgCallBack);
                }
            }
        };

        CheckPicDialog checkPicDialog = new CheckPicDialog();
        checkPicDialog.showdialog(getActivity(), callBack);
    }


    /**
     * Wires an alternative camera/gallery menu to imageGetUtils. Each choice closes the popup, and
     * its result arrives through onActivityResult instead of imgCallBack.
     */
    public void clickListener(final TextView tv_carme, final TextView tv_image, final PopupWindow popupWindow) {
        tv_carme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGetUtils.getImageFromCamera();
                popupWindow.dismiss();
            }
        });

        tv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGetUtils.getImageFromGallery();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Handles results started through imageGetUtils. The decoded path is compressed with the same
     * arguments as in imgCallBack, then previewed and uploaded into the slot named by `type`.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = imageGetUtils.ProcessResults(requestCode, resultCode, data);
        DebugLog.i("zzz", "--获取图片--" + path);

        //对图片进行压缩
        File compressFile = BitMapCompressUtils.compress(path, 500, 500, 20 * 1000);
        // The compressed file's path, not the original, is what gets previewed and uploaded.
        String compressedPath = compressFile.getPath();

        switch (type) {
            case 1:
                Glide.with(getActivity()).load("file://" + compressedPath).into(iv_card_img01_register);
                httpUploadImage(compressedPath, 1);
                break;
            case 2:
                Glide.with(getActivity()).load("file://" + compressedPath).into(iv_card_img02_register);
                httpUploadImage(compressedPath, 2);
                break;
            case 3:
                Glide.with(getActivity()).load("file://" + compressedPath).into(iv_card_img03_register);
                httpUploadImage(compressedPath, 3);
                break;
            case 4:
                Glide.with(getActivity()).load("file://" + compressedPath).into(iv_personcard_img01_register);
                httpUploadImage(compressedPath, 4);
                break;
            case 5:
                Glide.with(getActivity()).load("file://" + compressedPath).into(iv_personcard_img02_register);
                httpUploadImage(compressedPath, 5);
                break;
            case 6:
                Glide.with(getActivity()).load("file://" + compressedPath).into(iv_personcard_img03_register);
                httpUploadImage(compressedPath, 6);
                break;
        }

    }

    /**
     * 打开相机和图片选择，返回的图片路径监听
     */
    GalleryFinal.OnHanlderResultCallback imgCallBack = new GalleryFinal.OnHanlderResultCallback() {
        // Uses only the first result. The gallery path caps selection at one and the camera
        // returns one photo, so the list is expected to hold a single entry.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            String path = resultList.get(0).getPhotoPath();
            DebugLog.i("zzz", "--获取图片--" + path);

            File compressFile = BitMapCompressUtils.compress(path, 500, 500, 20 * 1000);
            String compressedPath = compressFile.getPath();

            // Same slot dispatch as onActivityResult: preview into the tapped ImageView, then
            // upload with that slot's number.
            switch (type) {
                case 1:
                    Glide.with(getActivity()).load("file://" + compressedPath).into(iv_card_img01_register);
                    httpUploadImage(compressedPath, 1);
                    break;
                case 2:
                    Glide.with(getActivity()).load("file://" + compressedPath).into(iv_card_img02_register);
                    httpUploadImage(compressedPath, 2);
                    break;
                case 3:
                    Glide.with(getActivity()).load("file://" + compressedPath).into(iv_card_img03_register);
                    httpUploadImage(compressedPath, 3);
                    break;
                case 4:
                    Glide.with(getActivity()).load("file://" + compressedPath).into(iv_personcard_img01_register);
                    httpUploadImage(compressedPath, 4);
                    break;
                case 5:
                    Glide.with(getActivity()).load("file://" + compressedPath).into(iv_personcard_img02_register);
                    httpUploadImage(compressedPath, 5);
                    break;
                case 6:
                    Glide.with(getActivity()).load("file://" + compressedPath).into(iv_personcard_img03_register);
                    httpUploadImage(compressedPath, 6);
                    break;
            }
        }

        // A failed pick does nothing and leaves `type` set, so the next successful pick still goes
        // to the same slot.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
}
