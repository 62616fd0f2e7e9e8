/*
 * Shows one installation order fetched by its id and takes the worker through grabbing it,
 * confirming arrival, and then submitting delivery and punch visit times, survey photos,
 * confirmation-sheet photos and chosen parts. iniIntent must store orderId before iniData, because
 * iniData requests the detail; iniView must run before the other setup methods, because they use
 * its views. The detail callback feeds setData, which fills the views and decides which action
 * controls are visible from the order state and this worker's own state. The grab and arrive
 * callbacks then move that visibility forward without reloading. Picked photos are compressed,
 * shown as thumbnails with close buttons and uploaded; the returned addresses collect in two lists
 * that the submit handler validates and joins into a form with the parts JSON.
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
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.ImageAdapter;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.MainOrderBrandAdapter;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.MainPartsAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.bean.Product;
import com.talsalio.airconditioners.common.customview.ArrorText;
import com.talsalio.airconditioners.common.customview.HorizontalListView;
import com.talsalio.airconditioners.common.dialog.CheckPicDialog;
import com.talsalio.airconditioners.common.dialog.ConfirmDialog;
import com.talsalio.airconditioners.common.utils.BitMapCompressUtils;
import com.talsalio.airconditioners.common.utils.DateUtils;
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
 * Activity whose progress through an order is held in view visibility plus a few shared fields;
 * the network callbacks change both.
 */
public class InvestigatorOrderDetailActivity extends BaseActivity {

    private ImageView iv_back_top;
    private TextView tv_title_top;
    /**
     * Parsed server response, set in the detail callback and read by setData and later by the dial
     * listener.
     */
    private OrderDetail orderDetail;
    /**
     * Read from the launching intent; every request URL and the submit form carry it.
     */
    private String orderId;
    private Button btn_grad_orderdetail, btn_arrive_orderdetail;
    private TextView tv_city_orderdetail, tv_address_orderdetail, tv_contactname_orderdetail,
            tv_call_orderdetail, tv_contactphone_orderdetail, tv_time_orderdetail;
    private ListView lv_brand_orderdetail;
    /**
     * Backing list of orderGroupAdapter; setData appends to it and then notifies the adapter.
     */
    private List<OrderDetail.LstOrderGroupBean> orderGroupList;
    private MainOrderBrandAdapter orderGroupAdapter;
    private TextView tv_ordersn_orderdetail, tv_orderstate_orderdetail;
    /**
     * This worker's own progress on the order. The default of 1 stays in effect when no entry in
     * the detail matches the logged-in user type, so the "not arrived" branch can still apply.
     */
    private int state = 1;
    private LinearLayout ll_myimg_investigator, ll_update_investigator, ll_inverstimg_inverstigator, ll_inverstokimg_inverstigator;
    private HorizontalListView hlv_investimg_investigator, hlv_investokimg_investigator;
    private TextView tv_deliverytime_investigator, tv_keypunchtime_investigator;
    private Button btn_inverstplus_inverstigator, btn_inverstOkplus_inverstigator;
    /**
     * Server addresses of uploaded survey photos, appended in the order upload responses arrive
     * and shrunk by thumbnail close buttons; joined with commas at submit.
     */
    private List<String> inverstImgUrlList = new ArrayList<>();
    /**
     * Same as inverstImgUrlList but for confirmation-sheet photos, filled by uploads of type 2.
     */
    private List<String> inverstOkImgUrlList = new ArrayList<>();
    private Button btn_update_inverstigator;
    private RelativeLayout rl_updatebtn_inverstigator;
    /**
     * Copied from the two time text views in the submit click handler just before
     * httpUpdateOrderInfo reads them.
     */
    private String punchTime, sendTime;
    private ArrorText at_parts_orderdetail;
    private ListView lv_parts_orderdetail;
    /**
     * Created in iniData and refilled from the PartsActivity result; the parts list view shows it.
     */
    private List<Product> productList;
    /**
     * JSON array of parts returned by PartsActivity. It stays empty until a selection comes back,
     * which blocks submission. It is also sent back to PartsActivity and submitted unchanged as
     * lstProductIds.
     */
    private String resultJson = "";

    @Override
    public int setContentViewId() {
        return R.layout.activity_investigator_orderdetail;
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

    /**
     * Binds every view field. The click setup and setData dereference these fields, so this must
     * run first.
     */
    @Override
    public void iniView() {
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
        ll_myimg_investigator = (LinearLayout) findViewById(R.id.ll_myimg_investigator);
        hlv_investimg_investigator = (HorizontalListView) findViewById(R.id.hlv_investimg_investigator);
        hlv_investokimg_investigator = (HorizontalListView) findViewById(R.id.hlv_investokimg_investigator);
        ll_update_investigator = (LinearLayout) findViewById(R.id.ll_update_investigator);
        tv_deliverytime_investigator = (TextView) findViewById(R.id.tv_deliverytime_investigator);
        tv_keypunchtime_investigator = (TextView) findViewById(R.id.tv_keypunchtime_investigator);
        btn_inverstplus_inverstigator = (Button) findViewById(R.id.btn_inverstplus_inverstigator);
        btn_inverstOkplus_inverstigator = (Button) findViewById(R.id.btn_inverstokplus_inverstigator);
        ll_inverstimg_inverstigator = (LinearLayout) findViewById(R.id.ll_inverstimg_inverstigator);
        ll_inverstokimg_inverstigator = (LinearLayout) findViewById(R.id.ll_inverstokimg_inverstigator);
        rl_updatebtn_inverstigator = (RelativeLayout) findViewById(R.id.rl_updatebtn_inverstigator);
        btn_update_inverstigator = (Button) findViewById(R.id.btn_update_inverstigator);
        at_parts_orderdetail = (ArrorText) findViewById(R.id.at_parts_orderdetail);
        lv_parts_orderdetail = (ListView) findViewById(R.id.lv_parts_orderdetail);

    }

    /**
     * Wires all controls. The grab, arrive and submit actions only start requests; what becomes
     * visible afterwards is decided in their callbacks.
     */
    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //抢单
        btn_grad_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGrabOrder();
            }
        });
        //到达
        btn_arrive_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrival asks for confirmation first. The request is asynchronous, so the dialog
                // closes right away, before any response.
                final ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.showdialog(InvestigatorOrderDetailActivity.this, "确认您已到达？", "确定", "取消");
                confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpWorkerArrived();
                        confirmDialog.getDialog().dismiss();
                    }
                });
            }
        });
        //配件
        at_parts_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current parts JSON is sent under the same "productArr" key that
                // onActivityResult reads back.
                Intent partsIntent = new Intent(InvestigatorOrderDetailActivity.this, PartsActivity.class);
                partsIntent.putExtra("productArr", resultJson);
                startActivityForResult(partsIntent, 1012);
            }
        });
        //送货时间
        tv_deliverytime_investigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both time fields use showTimeDialog, which writes the chosen time into the
                // tapped view. The text view itself is the stored value, and empty text means not
                // chosen.
                showTimeDialog(tv_deliverytime_investigator);
            }
        });
        //打孔时间
        tv_keypunchtime_investigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(tv_keypunchtime_investigator);
            }
        });
        btn_inverstplus_inverstigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chooser result of 1 opens the camera, and any other value opens the gallery
                // with up to 8 selections. Both paths deliver to imgCallBack, which puts the
                // images into the survey row and uploads them as type 1.
                CheckPicDialog.ChoosePicCallBack picCallBack = new CheckPicDialog.ChoosePicCallBack() {
                    @Override
                    public void onClick(int result) {
                        if (result == 1) {//拍照
                            GalleryFinal.openCamera(1000, imgCallBack);
                        } else {
                            FunctionConfig config = new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(8)
                                    .build();
                            GalleryFinal.openGalleryMuti(1001, config, imgCallBack);
                        }

                    }
                };
                CheckPicDialog checkPicDialog = new CheckPicDialog();
                checkPicDialog.showdialog(InvestigatorOrderDetailActivity.this, picCallBack);
            }
        });

        // Identical to the survey button except that results go to imgOkCallBack, so images land
        // in the confirmation row and upload as type 2.
        btn_inverstOkplus_inverstigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPicDialog.ChoosePicCallBack picCallBack = new CheckPicDialog.ChoosePicCallBack() {
                    @Override
                    public void onClick(int result) {
                        if (result == 1) {//拍照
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
                checkPicDialog.showdialog(InvestigatorOrderDetailActivity.this, picCallBack);
            }
        });

        // Checks run in a fixed order: delivery time, punch time, survey photos, confirmation
        // photos, parts. The first failure shows its toast and stops. Photo checks test the
        // returned address lists, not the thumbnails. So with both times set and survey thumbnails
        // shown but no upload answered yet, the survey-photo toast appears.
        btn_update_inverstigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTime = tv_deliverytime_investigator.getText().toString();
                punchTime = tv_keypunchtime_investigator.getText().toString();
                if (sendTime.isEmpty()) {
                    ToastUtils.showMessage("请选择送货员上门时间");
                } else if (punchTime.isEmpty()) {
                    ToastUtils.showMessage("请选择打孔上门时间");
                } else if (inverstImgUrlList == null || inverstImgUrlList.size() == 0) {
                    ToastUtils.showMessage("请选择勘察图");
                } else if (inverstOkImgUrlList == null || inverstOkImgUrlList.size() == 0) {
                    ToastUtils.showMessage("请选择确认单照片");
                } else if (StringUtil.strIsEmpty(resultJson)) {
                    ToastUtils.showMessage("请选择配件");
                } else {
                    httpUpdateOrderInfo();
                }
            }
        });
    }

    /**
     * Any RESULT_OK result replaces the parts selection: the list is rebuilt from the returned
     * JSON, a fresh adapter is attached, and resultJson keeps the raw string for submission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Clearing first means reopening the parts screen replaces the earlier selection
            // instead of adding to it.
            productList.clear();
            resultJson = data.getStringExtra("productArr");
            productList.addAll(com.alibaba.fastjson.JSON.parseArray(resultJson, Product.class));
            lv_parts_orderdetail.setAdapter(new MainPartsAdapter(this, productList));
        }
    }

    @Override
    public void iniIntent(Intent it) {
        // Has to run before iniData, because httpGetOrderDetail builds its URL from orderId.
        orderId = it.getStringExtra("orderId");
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        // The group list and its adapter start empty so setData can fill them with addAll and a
        // notify. productList is created here so onActivityResult has a list to clear.
        tv_title_top.setText("订单详情");
        orderGroupList = new ArrayList<>();
        orderGroupAdapter = new MainOrderBrandAdapter(this, orderGroupList);
        lv_brand_orderdetail.setAdapter(orderGroupAdapter);
        productList = new ArrayList<>();
        httpGetOrderDetail();
    }

    //上门图片
    GalleryFinal.OnHanlderResultCallback imgCallBack = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // This is the same list object, not a copy, so setPhotoPath changes the entries of
            // resultList itself.
            final List<PhotoInfo> resultListNew = resultList;
            for (int i = 0; i < resultList.size(); i++) {
                File compress = BitMapCompressUtils.compress(resultList.get(i).getPhotoPath(), 800, 1200, 500 * 1024);
                resultListNew.get(i).setPhotoPath(compress.getPath());
            }
            showPictue(ll_inverstimg_inverstigator, resultListNew);
            httpUploadImage(resultListNew, 1);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    //确认照片
    GalleryFinal.OnHanlderResultCallback imgOkCallBack = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            final List<PhotoInfo> resultListNew = resultList;
            for (int i = 0; i < resultList.size(); i++) {
                File compress = BitMapCompressUtils.compress(resultList.get(i).getPhotoPath(), 800, 1200, 500 * 1024);
                resultListNew.get(i).setPhotoPath(compress.getPath());
            }
            showPictue(ll_inverstokimg_inverstigator, resultListNew);
            httpUploadImage(resultListNew, 2);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Appends one square cell per photo to the given row without clearing earlier ones, so
     * repeated picks accumulate. The cell side is a quarter of the screen width; on a
     * 1080-pixel-wide screen that is 270 by 270. Each cell has a center-cropped image with
     * 23-pixel padding and a close icon.
     */
    private void showPictue(final LinearLayout layout, List<PhotoInfo> list) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int maxHeight = (int) (height * 0.6);
        int windowWidth = (int) (width * 0.25);
        for (int i = 0; i < list.size(); i++) {
            // A RelativeLayout frame lets the close icon sit over the image's top-right corner
            // through ALIGN_PARENT_RIGHT.
            final RelativeLayout rlLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(windowWidth, windowWidth);
            rlLayout.setLayoutParams(rlParam);

            ImageView imageView = new ImageView(this);
            imageView.setPadding(23, 23, 23, 23);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth, windowWidth);
            imageView.setLayoutParams(params);

            ImageView closeView = new ImageView(this);
            closeView.setTag(i);
            closeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_register_close));
            RelativeLayout.LayoutParams paramCloseView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramCloseView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeView.setLayoutParams(paramCloseView);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //第几张图对应第几个上传地址；还没传回（或上传失败）的图没有地址可删
                    int index = layout.indexOfChild(rlLayout);
                    // The position is read before removeView, because once the cell is detached
                    // indexOfChild no longer finds it.
                    layout.removeView(rlLayout);
                    // Picks the address list by the row's id, so one handler serves both the
                    // survey row and the confirmation row.
                    List<String> urlList = layout.getId() == R.id.ll_inverstimg_inverstigator ? inverstImgUrlList : inverstOkImgUrlList;
                    // With three thumbnails but only two addresses returned, closing the third
                    // (index 2) removes the view and leaves the list unchanged.
                    if (index < urlList.size()) {
                        urlList.remove(index);
                    }
                }
            });

            rlLayout.addView(imageView);
            rlLayout.addView(closeView);
            layout.addView(rlLayout);
            // Loads the compressed local file into the cell's image view as a bitmap.
            Glide.with(this).load(list.get(i).getPhotoPath()).asBitmap().into(imageView);
        }
    }

    //抢单
    private void httpGrabOrder() {
        // On success, swaps the grab button for the arrive button without refetching the detail.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("抢单成功");
                btn_grad_orderdetail.setVisibility(View.GONE);
                btn_arrive_orderdetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // The order id goes in the query string; AsynPostNoParams sends the request without form
        // fields.
        String url = "http://app.aircon.example/api/Order/GrabOrder?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    //到达
    private void httpWorkerArrived() {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Produces the same visibility that setData gives a worker in state 2 on a
                // confirmed order: the edit form and submit row appear.
                btn_arrive_orderdetail.setVisibility(View.GONE);
                ll_update_investigator.setVisibility(View.VISIBLE);
                rl_updatebtn_inverstigator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        String url = "http://app.aircon.example/api/Order/WorkerArrived?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    //上传图片
    private void httpUploadImage(final List<PhotoInfo> resultList, final int type) {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            int successImageNum = 0;

            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                successImageNum++;
                // The response is parsed as a JSON string array and its first element is taken as
                // the image address. Type 1 fills the survey list and any other type fills the
                // confirmation list. An empty response still counts toward the success total.
                List<String> dataList = com.alibaba.fastjson.JSON.parseArray(data, String.class);
                if (dataList != null && dataList.size() > 0) {
                    if (type == 1) {
                        inverstImgUrlList.add(dataList.get(0));
                    } else {
                        inverstOkImgUrlList.add(dataList.get(0));
                    }
                }
                if (successImageNum == resultList.size()) {
                    ToastUtils.showMessage("图片上传成功");
                }

            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // One empty form body is reused for every upload; the photo itself goes through the path
        // argument.
        FormBody formBody = new FormBody.Builder().build();
        for (int i = 0; i < resultList.size(); i++) {
            OkhttpUtils.getInstance().updateImage("http://app.aircon.example/api/UploadFile/AddImg", resultList.get(i).getPhotoPath(), formBody, callback);
        }
    }

    //获取订单详情
    private void httpGetOrderDetail() {
        // Parses the response into OrderDetail and hands it to setData, which does all the view
        // work.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                orderDetail = JSON.parseObject(data, OrderDetail.class);
                setData();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        String url = "http://app.aircon.example/api/Order/GetOrderInfo?orderID=" + orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url, callback);
    }

    //提交数据
    private void httpUpdateOrderInfo() {
        // A successful submit shows a toast and closes the screen.
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                ToastUtils.showMessage("修改成功");
                finish();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // Joins the addresses with commas, with no leading separator; ["a","b"] becomes "a,b". The
        // submit handler has already ensured both lists are non-empty.
        String imagesStr = "";
        String imagesOkStr = "";


        for (int i = 0; i < inverstImgUrlList.size(); i++) {
            if (imagesStr.isEmpty()) {
                imagesStr += inverstImgUrlList.get(i);
            } else {
                imagesStr += "," + inverstImgUrlList.get(i);
            }
        }
        for (int i = 0; i < inverstOkImgUrlList.size(); i++) {
            if (imagesOkStr.isEmpty()) {
                imagesOkStr += inverstOkImgUrlList.get(i);
            } else {
                imagesOkStr += "," + inverstOkImgUrlList.get(i);
            }
        }


        // Only the delivery and punch times are sent; RequireInstallTime is always empty. Because
        // punchTime and sendTime are assigned in the submit click handler, this method depends on
        // being called from there.
        FormBody formBody = new FormBody.Builder()
                .add("OrderID", orderId)
                .add("RequirePunchTime", punchTime)// 打孔上门时间
                .add("RequireInstallTime", "")
                .add("RequireSendTime", sendTime)// 送货上门时间
                .add("lstWorkingImgs", imagesStr)// 勘察图片地址
                .add("lstSureImgs", imagesOkStr)// 确认单图片地址
                .add("lstProductIds", resultJson)// 配件
                .build();

        OkhttpUtils.getInstance().AsynPost("http://app.aircon.example/api/Order/UpdateOrderInfo", formBody, callback);
    }

    /**
     * Opens a date-and-time picker (Type.ALL) that starts at and cannot go below the current time.
     * The picked instant is written into the given view as "yyyy-MM-dd HH:mm", which is the exact
     * text later submitted.
     */
    private void showTimeDialog(final TextView textView) {
        OnDateSetListener dateSetListener = new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // The picker returns epoch milliseconds; DateUtils takes them as a string and
                // applies the pattern.
                textView.setText(DateUtils.timeStamp2Date(String.valueOf(millseconds), "yyyy-MM-dd HH:mm"));
            }
        };

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setTitleStringId("")
                .setCallBack(dateSetListener)
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(4607294400000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(15)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "11");
    }

    /**
     * Derives this worker's state from the detail entry whose workerUserType equals the stored
     * login_usertype. If several match, the last one wins; if none match, state keeps its previous
     * value.
     */
    private void setData() {
        List<OrderDetail.LstWorkOrderInfoBean> workerInfoList = orderDetail.getLstWorkOrderInfo();
        for (int i = 0; i < workerInfoList.size(); i++) {
            if (workerInfoList.get(i).getWorkerUserType() == PrefersUtils.getInt("login_usertype")) {
                state = workerInfoList.get(i).getState();
            }
        }

        // The city view shows the address id value exactly as the server sends it.
        tv_city_orderdetail.setText(orderDetail.getAddressID());
        tv_address_orderdetail.setText(orderDetail.getAddressDetail());
        tv_contactname_orderdetail.setText(orderDetail.getContactUserName());
        tv_contactphone_orderdetail.setText(orderDetail.getMobilePhone());
        tv_time_orderdetail.setText(orderDetail.getRequireArrivalTime());
        // ACTION_DIAL opens the dialer with the contact number filled in and does not place the
        // call itself.
        tv_call_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + orderDetail.getMobilePhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
        // The list view picks up the appended groups only after notifyDataSetChanged.
        orderGroupList.addAll(orderDetail.getLstOrderGroup());
        orderGroupAdapter.notifyDataSetChanged();
        tv_ordersn_orderdetail.setText("订单编号：" + orderDetail.getOrderNumber());
        tv_orderstate_orderdetail.setText("订单状态：" + StringUtil.getOrderStateName(orderDetail.getOrderState()));

        //处理按钮
        if (orderDetail.getOrderState() == 2) {//未抢单
            btn_grad_orderdetail.setVisibility(View.VISIBLE);
        } else if (orderDetail.getOrderState() == 3) {//已确认
            if (state == 1) {//未到达
                btn_arrive_orderdetail.setVisibility(View.VISIBLE);
            } else if (state == 2) {//已到达
                ll_update_investigator.setVisibility(View.VISIBLE);
                rl_updatebtn_inverstigator.setVisibility(View.VISIBLE);
            }
        }
        // This check does not depend on the order state. The read-only images come from the last
        // entry with workerUserType 2, not from the entry matched to the logged-in user.
        if (state == 3) {
            ll_myimg_investigator.setVisibility(View.VISIBLE);
            //勘察图、确认单
            OrderDetail.LstWorkOrderInfoBean wordOrder = null;
            List<OrderDetail.LstWorkOrderInfoBean> list = orderDetail.getLstWorkOrderInfo();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getWorkerUserType() == 2) {
                    wordOrder = list.get(i);
                }
            }
            if (wordOrder != null) {
                final ArrayList<String> workList = new ArrayList<>();
                // Collects the image addresses for the survey row. Tapping any item opens
                // ImageBrowseActivity with the whole list under "imagelist"; the tapped position
                // is not passed.
                for (int i = 0; i < wordOrder.getLstWorkingImgs().size(); i++) {
                    workList.add(wordOrder.getLstWorkingImgs().get(i).getImgUrl());
                }
                hlv_investimg_investigator.setAdapter(new ImageAdapter(this, workList));
                hlv_investimg_investigator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(InvestigatorOrderDetailActivity.this, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imagelist", workList);
                        startActivity(intent);
                    }
                });
                final ArrayList<String> sureList = new ArrayList<>();
                // Same as the survey row but for the confirmation-sheet images, with their own
                // list and item click.
                for (int i = 0; i < wordOrder.getLstSureImgs().size(); i++) {
                    sureList.add(wordOrder.getLstSureImgs().get(i).getImgUrl());
                }
                hlv_investokimg_investigator.setAdapter(new ImageAdapter(this, sureList));
                hlv_investokimg_investigator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(InvestigatorOrderDetailActivity.this, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imagelist", sureList);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
