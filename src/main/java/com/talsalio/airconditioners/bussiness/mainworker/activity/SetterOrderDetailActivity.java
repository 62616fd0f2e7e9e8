/*
 * Shows one order to an installer, identified by the "orderId" intent extra, and walks the
 * installer through grabbing it, confirming arrival and uploading two sets of photos. The order is
 * fetched once in iniData, and setData then fills the views and shows whichever action the order
 * state and this worker's own state allow. Each success callback swaps the visible controls in
 * place, so the screen moves forward without reloading. Photos picked through GalleryFinal are
 * compressed, shown in a row with a close button, and uploaded one request per photo. The returned
 * addresses collect in two lists, which the final update request joins into comma-separated form
 * fields.
 */
package com.talsalio.airconditioners.bussiness.mainworker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.ImageAdapter;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.MainOrderBrandAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.customview.ArrorText;
import com.talsalio.airconditioners.common.customview.HorizontalListView;
import com.talsalio.airconditioners.common.dialog.CheckPicDialog;
import com.talsalio.airconditioners.common.dialog.ConfirmDialog;
import com.talsalio.airconditioners.common.utils.BitMapCompressUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.PrefersUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 安装工订单受理界面
 */
public class SetterOrderDetailActivity extends BaseActivity {
    /**
     * View references looked up once in iniView; the click handlers and setData dereference them,
     * so iniView has to run before iniClick and iniData.
     */
    private ImageView iv_back_top;
    private TextView tv_title_top;
    private Button btn_grad_orderdetail;
    private Button btn_arrive_orderdetail;
    private TextView tv_city_orderdetail;
    private TextView tv_address_orderdetail;
    private TextView tv_contactname_orderdetail;
    private TextView tv_call_orderdetail;
    private TextView tv_contactphone_orderdetail;
    private TextView tv_time_orderdetail;
    private ListView lv_brand_orderdetail;
    private TextView tv_ordersn_orderdetail;
    private TextView tv_orderstate_orderdetail;
    private HorizontalListView hlv_punchimg_setter;
    private HorizontalListView hlv_punchokimg_setter;
    private LinearLayout ll_myimg_setter;
    private HorizontalListView hlv_setterimg_setter;
    private HorizontalListView hlv_setterokimg_setter;
    private LinearLayout ll_update_setter;
    private LinearLayout ll_setterimg_setter;
    private Button btn_setterplus_setter;
    private LinearLayout ll_setterokimg_setter;
    private Button btn_setterokplus_setter;
    private RelativeLayout rl_updatebtn_setter;
    private Button btn_update_setter;
    //订单详细
    private OrderDetail orderDetail;
    //商品列表
    private ListView lv_parts_orderdetail;
    private ArrorText at_parts_orderdetail;
    //订单商品品牌列表
    private List<OrderDetail.LstOrderGroupBean> orderGroupList;
    //订单商品品牌Adapter
    private MainOrderBrandAdapter orderGroupAdapter;

    //订单ID
    private String orderId;
    //师父状态
    private int state = 1;
    //安装师傅上传的图片地址List
    private List<String> setterImgUrlList = new ArrayList<>();
    //安装完毕上传的图片地址List
    private List<String> setterOkImgUrlList = new ArrayList<>();

    @Override
    public int setContentViewId() {
        // Layout inflated for this screen; every id looked up in iniView must exist in it or the
        // cast field stays null.
        return R.layout.activity_setter_orderdetail;
    }

    @Override
    public int setBackButton() {
        return 0;
    }


    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        // Plain lookups and casts with no listeners; wiring is done separately in iniClick so this
        // method only binds fields.
        iv_back_top = (ImageView) findViewById(R.id.iv_back_top);
        tv_title_top = (TextView) findViewById(R.id.tv_title_top);
        btn_grad_orderdetail = (Button) findViewById(R.id.btn_grad_orderdetail);
        btn_arrive_orderdetail = (Button) findViewById(R.id.btn_arrive_orderdetail);
        tv_city_orderdetail = (TextView) findViewById(R.id.tv_city_orderdetail);
        tv_address_orderdetail = (TextView) findViewById(R.id.tv_address_orderdetail);
        tv_contactname_orderdetail = (TextView) findViewById(R.id.tv_contactname_orderdetail);
        tv_call_orderdetail = (TextView) findViewById(R.id.tv_call_orderdetail);
        tv_contactphone_orderdetail = (TextView) findViewById(R.id.tv_contactphone_orderdetail);
        tv_time_orderdetail = (TextView) findViewById(R.id.tv_time_orderdetail);
        lv_brand_orderdetail = (ListView) findViewById(R.id.lv_brand_orderdetail);
        tv_ordersn_orderdetail = (TextView) findViewById(R.id.tv_ordersn_orderdetail);
        tv_orderstate_orderdetail = (TextView) findViewById(R.id.tv_orderstate_orderdetail);
        hlv_punchimg_setter = (HorizontalListView) findViewById(R.id.hlv_punchimg_setter);
        hlv_punchokimg_setter = (HorizontalListView) findViewById(R.id.hlv_punchokimg_setter);
        ll_myimg_setter = (LinearLayout) findViewById(R.id.ll_myimg_setter);
        hlv_setterimg_setter = (HorizontalListView) findViewById(R.id.hlv_setterimg_setter);
        hlv_setterokimg_setter = (HorizontalListView) findViewById(R.id.hlv_setterokimg_setter);
        ll_update_setter = (LinearLayout) findViewById(R.id.ll_update_setter);
        ll_setterimg_setter = (LinearLayout) findViewById(R.id.ll_setterimg_setter);
        btn_setterplus_setter = (Button) findViewById(R.id.btn_setterplus_setter);
        ll_setterokimg_setter = (LinearLayout) findViewById(R.id.ll_setterokimg_setter);
        btn_setterokplus_setter = (Button) findViewById(R.id.btn_setterokplus_setter);
        rl_updatebtn_setter = (RelativeLayout) findViewById(R.id.rl_updatebtn_setter);
        btn_update_setter = (Button) findViewById(R.id.btn_update_setter);
    }

    @Override
    public void iniClick() {
        // The top back icon just closes the screen; nothing entered here is saved.
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //抢单
        btn_grad_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpGrabOrder();
            }
        });
        //到达
        btn_arrive_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the OK button gets a listener; the dialog is dismissed right after the
                // arrival request is queued, not when the server answers.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.showdialog(SetterOrderDetailActivity.this, "确认您已到达？", "确定", "取消");
                confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        httpWorkerArrived();
                        confirmDialog.getDialog().dismiss();
                    }
                });
            }
        });
        //+号 Setter
        btn_setterplus_setter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser dialog reports a single int: 1 opens the camera, any other value
                // opens the multi-select gallery.
                CheckPicDialog.ChoosePicCallBack picCallBack = new CheckPicDialog.ChoosePicCallBack() {
                    @Override
                    public void onClick(int result) {
                        if (result == 1) {
                            GalleryFinal.openCamera(1000, imgCallBack);
                        } else {
                            // Gallery picks are capped at 8 per round, but repeated rounds keep
                            // appending to the same row and address list.
                            FunctionConfig config = new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(8)
                                    .build();
                            GalleryFinal.openGalleryMuti(1001, config, imgCallBack);
                        }
                    }
                };
                CheckPicDialog checkPicDialog = new CheckPicDialog();
                checkPicDialog.showdialog(SetterOrderDetailActivity.this, picCallBack);
            }
        });
        //+号 SetterOk
        btn_setterokplus_setter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same chooser as the installation-photo button, except results go to
                // imgOkCallBack, so they land in the confirmation row and are uploaded with type
                // 2.
                CheckPicDialog.ChoosePicCallBack picCallBack = new CheckPicDialog.ChoosePicCallBack() {
                    @Override
                    public void onClick(int result) {
                        if (result == 1) {
                            GalleryFinal.openCamera(1000, imgOkCallBack);
                        } else {
                            FunctionConfig config = new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(8)
                                    .build();
                            GalleryFinal.openGalleryMuti(1001, config, imgOkCallBack);
                        }
                    }
                };
                CheckPicDialog checkPicDialog = new CheckPicDialog();
                checkPicDialog.showdialog(SetterOrderDetailActivity.this, picCallBack);
            }
        });
        //确认修改
        btn_update_setter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both address lists fill only as uploads succeed, so tapping before any upload
                // has answered, or after closing every photo, stops here with a toast.
                if (setterImgUrlList == null || setterImgUrlList.size() == 0) {
                    ToastUtils.showMessage("请选择安装图");
                    return;
                }
                if (setterOkImgUrlList == null || setterOkImgUrlList.size() == 0) {
                    ToastUtils.showMessage("请选择确认单照片");
                    return;
                }
                httpUpdateOrderInfo();
            }
        });
    }

    @Override
    public void iniIntent(Intent intent) {
        // Kept as given and concatenated directly into every request URL and the update form;
        // nothing here checks that it is present.
        orderId = intent.getStringExtra("orderId");
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        // The brand list is bound to an empty list first so setData can fill it later with addAll
        // and a notify.
        tv_title_top.setText("订单详情");
        //品牌
        orderGroupList = new ArrayList<>();
        // The adapter holds this same list object, which is why setData appends to orderGroupList
        // instead of assigning a new list.
        orderGroupAdapter = new MainOrderBrandAdapter(this, orderGroupList);
        lv_brand_orderdetail.setAdapter(orderGroupAdapter);
        //请求订单详情
        httpGetOrderDetail();
    }

    //Setter选择照片 结果回调接口
    GalleryFinal.OnHanlderResultCallback imgCallBack = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // resultListNew is the same list object as resultList, so each compressed file path
            // overwrites the original path in place and both the preview and the upload use the
            // compressed file.
            List<PhotoInfo> resultListNew = resultList;
            for (int i = 0; i < resultList.size(); i++) {
                File file = BitMapCompressUtils.compress(resultList.get(i).getPhotoPath(), 800, 1200, 500 * 1024);
                resultListNew.get(i).setPhotoPath(file.getPath());
            }
            // The preview is added before the upload starts and does not wait for it; a photo
            // whose upload fails stays visible with no address behind it.
            showPictue(ll_setterimg_setter, resultListNew);
            httpUploadImage(resultListNew, 1);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
    //确认照片 结果回调接口
    GalleryFinal.OnHanlderResultCallback imgOkCallBack = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Same in-place compression as imgCallBack; only the target row and the upload type
            // differ.
            List<PhotoInfo> resultListNew = resultList;
            for (int i = 0; i < resultList.size(); i++) {
                File file = BitMapCompressUtils.compress(resultList.get(i).getPhotoPath(), 800, 1200, 500 * 1024);
                resultListNew.get(i).setPhotoPath(file.getPath());
            }
            showPictue(ll_setterokimg_setter, resultListNew);
            // Type 2 routes the returned addresses into setterOkImgUrlList inside httpUploadImage.
            httpUploadImage(resultListNew, 2);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };


    //安装订单 上传照片显示
    private void showPictue(final LinearLayout layout, List<PhotoInfo> list) {
        // Each thumbnail cell is a square a quarter of the screen width wide, e.g. 1080 px wide
        // gives 270 x 270 px cells.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int windowHeight = (int) (height * 0.6);
        int windowWidth = (int) (width * 0.25);
        for (int i = 0; i < list.size(); i++) {
            // Each photo is wrapped in its own RelativeLayout so the image and its close icon can
            // be removed as one child of the row.
            final RelativeLayout rlLayout = new RelativeLayout(this);
            //设置RelativeLayout的宽高
            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(windowWidth, windowWidth);
            rlLayout.setLayoutParams(rlParam);
            //图片
            final ImageView imageView = new ImageView(this);
            // The 23 px padding leaves a margin around the picture so the close icon, pinned to
            // the cell's top-right corner, sits over the edge.
            imageView.setPadding(23, 23, 23, 23);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth, windowWidth);
            imageView.setLayoutParams(params);
            //关闭按钮
            final ImageView closeView = new ImageView(this);
            closeView.setTag(i);
            closeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_register_close));
            RelativeLayout.LayoutParams paramCloseView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramCloseView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeView.setLayoutParams(paramCloseView);
            // The row position is looked up at click time rather than fixed at creation, so
            // removals shift it: with three photos, closing the first makes the old second one
            // index 0.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //第几张图对应第几个上传地址；还没传回（或上传失败）的图没有地址可删
                    int index = layout.indexOfChild(rlLayout);
                    layout.removeView(rlLayout);
                    // The row is told apart by its id: the installation row maps to
                    // setterImgUrlList and any other row to setterOkImgUrlList.
                    List<String> urlList = layout.getId() == R.id.ll_setterimg_setter ? setterImgUrlList : setterOkImgUrlList;
                    if (index < urlList.size()) {
                        urlList.remove(index);
                    }
                }
            });
            // The close icon is added after the image, so a RelativeLayout draws it on top of the
            // picture.
            rlLayout.addView(imageView);
            rlLayout.addView(closeView);
            //添加
            layout.addView(rlLayout);
            //加载图片
            Glide.with(this).load(list.get(i).getPhotoPath())
                    .asBitmap().into(imageView);
        }

    }

    //抢单 接口
    private void httpGrabOrder() {
        // Callback for the grab request; only onSuccess and onFail react, and the empty onNoData
        // and onError leave the screen unchanged.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String body) throws IOException, InterruptedException {
                // After a successful grab, the arrive button takes the grab button's place without
                // a reload, so the next step is available at once.
                ToastUtils.showMessage("抢单成功");
                //抢单按钮隐藏、到达按钮显示
                btn_grad_orderdetail.setVisibility(View.GONE);
                btn_arrive_orderdetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onError() throws IOException {

            }
        };
        // The order id travels as a query parameter and the POST is sent with no body.
        String url = "http://app.service.example/api/Order/GrabOrder?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    //安装工到达 接口
    private void httpWorkerArrived() {
        // Success hides the arrive button and opens the upload area plus the update button,
        // matching what setData shows for worker state 2.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String body) throws IOException, InterruptedException {
                //到达按钮隐藏、下方布局显示
                btn_arrive_orderdetail.setVisibility(View.GONE);
                // The upload area and the update button are shown together here, the same pair
                // setData opens for worker state 2.
                ll_update_setter.setVisibility(View.VISIBLE);
                rl_updatebtn_setter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onError() throws IOException {

            }
        };
        // Same query-only POST pattern as the grab request, aimed at the arrival endpoint.
        String url = "http://app.service.example/api/Order/WorkerArrived?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    //上传图片 接口
    private void httpUploadImage(final List<PhotoInfo> resultList, final int type) {
        // One callback object is shared by every upload in this batch, so successImageNum counts
        // successes across all photos of one pick.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            int successImageNum = 0;

            @Override
            public void onSuccess(String body) throws IOException, InterruptedException {
                // Counted before the body is checked, so a reply with an empty array still counts
                // toward the batch total.
                successImageNum++;
                // The server reply is parsed as a JSON array of strings and only its first element
                // is kept as the photo's address.
                List<String> data = JSON.parseArray(body, String.class);
                if (data != null && data.size() > 0) {
                    // Type 1 is installation photos; every other value goes to the confirmation
                    // list.
                    if (type == 1) {
                        setterImgUrlList.add(data.get(0));
                    } else {
                        setterOkImgUrlList.add(data.get(0));
                    }
                }
                // The toast appears only once every photo in the batch has succeeded, e.g. 3
                // photos need 3 successes; one failure means it never shows.
                if (successImageNum == resultList.size()) {
                    ToastUtils.showMessage("图片上传成功");
                }

            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onError() throws IOException {

            }
        };
        // A single empty form body is reused for each upload, since only the file path differs
        // between requests.
        FormBody formBody = new FormBody.Builder()
                .build();
        // One request per photo, all started at once; addresses are appended in the order the
        // replies arrive.
        for (int i = 0; i < resultList.size(); i++) {
            OkhttpUtils.getInstance().updateImage("http://app.service.example/api/UploadFile/AddImg", resultList.get(i).getPhotoPath(), formBody, callback);
        }
    }

    //获取订单详情 接口
    private void httpGetOrderDetail() {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String body) throws IOException, InterruptedException {
                // The whole reply maps to OrderDetail and is kept in the field, which setData and
                // the dial listener read later.
                orderDetail = JSON.parseObject(body, OrderDetail.class);
                setData();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onError() throws IOException {

            }
        };
        String url = "http://app.service.example/api/Order/GetOrderInfo?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    //修改信息 接口
    private void httpUpdateOrderInfo() {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String body) throws IOException, InterruptedException {
                ToastUtils.showMessage("修改成功");
                finish();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onError() throws IOException {

            }
        };
        // Each list is joined with commas and no trailing separator, e.g. ["a", "b"] becomes
        // "a,b".
        String imagesStr = "";
        String imagesOkStr = "";
        //拼接安装师傅图片 Url
        for (int i = 0; i < setterImgUrlList.size(); i++) {
            if (imagesStr.isEmpty()) {
                imagesStr += setterImgUrlList.get(i);
            } else {
                imagesStr += "," + setterImgUrlList.get(i);
            }
        }
        //拼接安装确认单照片 Url
        for (int i = 0; i < setterOkImgUrlList.size(); i++) {
            if (imagesOkStr.isEmpty()) {
                imagesOkStr += setterOkImgUrlList.get(i);
            } else {
                imagesOkStr += "," + setterOkImgUrlList.get(i);
            }
        }
        // Only the order id and the two image strings carry values; the three time fields and the
        // product ids are sent as empty strings.
        FormBody formBody = new FormBody.Builder()
                .add("OrderID", orderId)
                .add("RequirePunchTime", "")
                .add("RequireInstallTime", "")
                .add("RequireSendTime", "")
                .add("lstWorkingImgs", imagesStr)
                .add("lstSureImgs", imagesOkStr)
                .add("lstProductIds", "")
                .build();
        // On success the screen closes; on network failure it stays open, with both address lists
        // intact for another try.
        OkhttpUtils.getInstance().AsynPost("http://app.service.example/api/Order/UpdateOrderInfo", formBody, callback);
    }


    //设置获取到的数据
    private void setData() {
        //先判断出自己的订单状态
        List<OrderDetail.LstWorkOrderInfoBean> workerInfoList = orderDetail.getLstWorkOrderInfo();
        // Picks this worker's entry by matching its user type against the saved login type; if
        // several match the last one wins, and if none match state keeps its previous value.
        for (int i = 0; i < workerInfoList.size(); i++) {
            if (workerInfoList.get(i).getWorkerUserType() == PrefersUtils.getInt("login_usertype")) {
                state = workerInfoList.get(i).getState();
            }
        }
        // The address id is written into the city field as-is.
        tv_city_orderdetail.setText(orderDetail.getAddressID());
        tv_address_orderdetail.setText(orderDetail.getAddressDetail());
        tv_contactname_orderdetail.setText(orderDetail.getContactUserName());
        tv_contactphone_orderdetail.setText(orderDetail.getMobilePhone());
        tv_time_orderdetail.setText(orderDetail.getRequireInstallTime());
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        tv_call_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + orderDetail.getMobilePhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
        // Appends to the list created empty in iniData, then refreshes the brand list.
        orderGroupList.addAll(orderDetail.getLstOrderGroup());
        orderGroupAdapter.notifyDataSetChanged();
        tv_ordersn_orderdetail.setText("订单编号：" + orderDetail.getOrderNumber());
        // Both the order number and the status name are shown with a label prefix; the name comes
        // from the numeric order state.
        tv_orderstate_orderdetail.setText("订单状态：" + StringUtil.getOrderStateName(orderDetail.getOrderState()));
        //按钮控制
        if (orderDetail.getOrderState() == 6) {//待抢单
            // Only order states 6 and 7 reveal an action; for any other state, setData leaves the
            // grab button, the arrive button and the upload area untouched.
            btn_grad_orderdetail.setVisibility(View.VISIBLE);
        } else if (orderDetail.getOrderState() == 7) {//已抢单
            if (state == 1) {//待到达
                // Within state 7 the worker's own state picks the step: 1 shows arrive, 2 opens
                // the upload area, and any other value shows neither.
                btn_arrive_orderdetail.setVisibility(View.VISIBLE);
            } else if (state == 2) {//已到达
                ll_update_setter.setVisibility(View.VISIBLE);
                rl_updatebtn_setter.setVisibility(View.VISIBLE);
            }
        }
        // A second pass picks entries by the fixed worker types 3 and 4, whatever the login type
        // is; again the last match of each type wins.
        OrderDetail.LstWorkOrderInfoBean workOrderKeypunch = null;
        OrderDetail.LstWorkOrderInfoBean workOrderSetter = null;
        List<OrderDetail.LstWorkOrderInfoBean> list = orderDetail.getLstWorkOrderInfo();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWorkerUserType() == 3) {//开孔师傅
                workOrderKeypunch = list.get(i);
            } else if (list.get(i).getWorkerUserType() == 4) {//安装师傅
                workOrderSetter = list.get(i);
            }
        }
        //开孔图赋值
        if (workOrderKeypunch != null) {
            // The hole-opening worker's images are shown read-only, with no click handler,
            // whenever that worker's entry exists.
            List<String> workList = new ArrayList<>();
            for (int i = 0; i < workOrderKeypunch.getLstWorkingImgs().size(); i++) {
                workList.add(workOrderKeypunch.getLstWorkingImgs().get(i).getImgUrl());
            }
            hlv_punchimg_setter.setAdapter(new ImageAdapter(this, workList));
            List<String> sureList = new ArrayList<>();
            for (int i = 0; i < workOrderKeypunch.getLstSureImgs().size(); i++) {
                sureList.add(workOrderKeypunch.getLstSureImgs().get(i).getImgUrl());
            }
            hlv_punchokimg_setter.setAdapter(new ImageAdapter(this, sureList));
        }
        //安装图赋值
        if (state == 3) {//已完成
            // The installer's own photo section appears only for worker state 3, and is filled
            // only if a type-4 entry was found.
            ll_myimg_setter.setVisibility(View.VISIBLE);
            if (workOrderSetter != null) {
                // Declared as a final ArrayList so the click listener can capture it and pass it
                // with putStringArrayListExtra.
                final ArrayList<String> workList = new ArrayList<>();
                for (int i = 0; i < workOrderSetter.getLstWorkingImgs().size(); i++) {
                    workList.add(workOrderSetter.getLstWorkingImgs().get(i).getImgUrl());
                }
                hlv_setterimg_setter.setAdapter(new ImageAdapter(this, workList));
                hlv_setterimg_setter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The whole list is passed to the image browser; the tapped position i is
                        // not sent along.
                        Intent intent = new Intent(SetterOrderDetailActivity.this, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imagelist", workList);
                        startActivity(intent);
                    }
                });
                // Built the same way as the work list, from this installer's confirmation images.
                final ArrayList<String> sureList = new ArrayList<>();
                for (int i = 0; i < workOrderSetter.getLstSureImgs().size(); i++) {
                    sureList.add(workOrderSetter.getLstSureImgs().get(i).getImgUrl());
                }
                hlv_setterokimg_setter.setAdapter(new ImageAdapter(this, sureList));
                hlv_setterokimg_setter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same browser launch as the work images, but with the confirmation list;
                        // again the tapped position is not passed.
                        Intent intent = new Intent(SetterOrderDetailActivity.this, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imagelist", sureList);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
