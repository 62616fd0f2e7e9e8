/*
 * Shows one order's details to a worker and drives the grab, arrive and punch-record steps of that
 * order against a remote order service. iniData requests the order by the id taken from the
 * launching intent, and setData fills the views and picks which action controls to show from the
 * order state and the logged-in user's own work-order state. Grabbing swaps the grab button for
 * the arrive button, and confirming arrival opens the update section; both success handlers set
 * the same visibility that setData would choose on a fresh load. Photos picked for either strip
 * are compressed, shown as removable tiles and uploaded one by one, with each returned URL kept in
 * punchImgUrlList or punchOkImgUrlList. Submitting checks the chosen visit time and both URL
 * lists, posts them as comma-joined strings and closes the screen on success.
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
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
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
 * Screen for a single order; every server call goes through OkhttpUtils with a callback that
 * updates the fields and views below.
 */
public class KeypunchOrderDetailActivity extends BaseActivity{
    /**
     * Set only by the order-detail response; the dial listener reads it again at click time, so it
     * holds the last loaded order.
     */
    private OrderDetail orderDetail;
    /**
     * orderGroupList is the same list handed to this adapter, so setData fills it in place and
     * then notifies the adapter instead of building a new one.
     */
    private MainOrderBrandAdapter orderGroupAdapter;
    private List<OrderDetail.LstOrderGroupBean> orderGroupList;
    //订单id
    private String orderId;
    /**
     * The logged-in user's own work-order state, copied in setData from the matching work-order
     * entry. It stays 1 when no entry matches, which makes an order in state 5 show the arrive
     * button.
     */
    private int state=1;

    private ImageView iv_back_top;
    private TextView tv_title_top; //标题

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
    private HorizontalListView hlv_investimg_keypunch;
    private HorizontalListView hlv_investokimg_keypunch;
    private LinearLayout ll_myimg_keypunch;
    private HorizontalListView hlv_keypunchimg_keypunch;
    private HorizontalListView hlv_keypunchokimg_keypunch;
    private LinearLayout ll_update_keypunch;
    private TextView tv_settertime_keypunch;
    private LinearLayout ll_punchimg_keypunch;
    private Button btn_punchplus_keypunch;
    private LinearLayout ll_punchokimg_keypunch;
    private Button btn_punchokplus_keypunch;
    private RelativeLayout rl_updatebtn_keypunch;
    private Button btn_update_keypunch;

    private ListView lv_parts_orderdetail;
    private ArrorText at_parts_orderdetail;

    //打孔图路径
    private List<String> punchImgUrlList=new ArrayList<>();
    //打孔确认图路径
    private List<String> punchOkImgUrlList=new ArrayList<>();
    //上门时间
    private String setterTime;

    @Override
    public int setContentViewId() {
        return R.layout.activity_keypunch_orderdetail;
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
     * Binds the widget fields from the layout; iniClick, iniData and the callbacks dereference
     * these fields, so this has to run before them.
     */
    @Override
    public void iniView() {
        iv_back_top= (ImageView) findViewById(R.id.iv_back_top);
        tv_title_top= (TextView) findViewById(R.id.tv_title_top);
        btn_grad_orderdetail= (Button) findViewById(R.id.btn_grad_orderdetail);
        btn_arrive_orderdetail= (Button) findViewById(R.id.btn_arrive_orderdetail);
        tv_city_orderdetail= (TextView) findViewById(R.id.tv_city_orderdetail);
        tv_address_orderdetail= (TextView) findViewById(R.id.tv_address_orderdetail);
        tv_contactname_orderdetail= (TextView) findViewById(R.id.tv_contactname_orderdetail);
        tv_call_orderdetail= (TextView) findViewById(R.id.tv_call_orderdetail);
        tv_contactphone_orderdetail= (TextView) findViewById(R.id.tv_contactphone_orderdetail);
        tv_time_orderdetail= (TextView) findViewById(R.id.tv_time_orderdetail);
        lv_brand_orderdetail= (ListView) findViewById(R.id.lv_brand_orderdetail);
        tv_ordersn_orderdetail= (TextView) findViewById(R.id.tv_ordersn_orderdetail);
        tv_orderstate_orderdetail= (TextView) findViewById(R.id.tv_orderstate_orderdetail);
        hlv_investimg_keypunch= (HorizontalListView) findViewById(R.id.hlv_investimg_keypunch);
        hlv_investokimg_keypunch= (HorizontalListView) findViewById(R.id.hlv_investokimg_keypunch);
        ll_myimg_keypunch= (LinearLayout) findViewById(R.id.ll_myimg_keypunch);
        hlv_keypunchimg_keypunch= (HorizontalListView) findViewById(R.id.hlv_keypunchimg_keypunch);
        hlv_keypunchokimg_keypunch= (HorizontalListView) findViewById(R.id.hlv_keypunchokimg_keypunch);
        ll_update_keypunch= (LinearLayout) findViewById(R.id.ll_update_keypunch);
        tv_settertime_keypunch= (TextView) findViewById(R.id.tv_settertime_keypunch);
        ll_punchimg_keypunch= (LinearLayout) findViewById(R.id.ll_punchimg_keypunch);
        btn_punchplus_keypunch= (Button) findViewById(R.id.btn_punchplus_keypunch);
        ll_punchokimg_keypunch= (LinearLayout) findViewById(R.id.ll_punchokimg_keypunch);
        btn_punchokplus_keypunch= (Button) findViewById(R.id.btn_punchokplus_keypunch);
        rl_updatebtn_keypunch= (RelativeLayout) findViewById(R.id.rl_updatebtn_keypunch);
        btn_update_keypunch= (Button) findViewById(R.id.btn_update_keypunch);
    }

    /**
     * Both photo buttons open the same chooser and picker and differ only in the result callback
     * they pass, which decides the strip and URL list the photos go to.
     */
    @Override
    public void iniClick() {
        //返回按钮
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
        //点击『到达』
        btn_arrive_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog per tap; only its OK button is wired here, and arrival is reported
                // before the dialog is dismissed.
                final ConfirmDialog confirmDialog=new ConfirmDialog();
                confirmDialog.showdialog(KeypunchOrderDetailActivity.this,"确认您已到达？","确定","取消");
                confirmDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        httpWorkerArrived();

                        confirmDialog.getDialog().dismiss();
                    }
                });
            }
        });
        //打孔安装时间
        tv_settertime_keypunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the formatted choice into this same view, and the submit
                // handler reads it back from the view's text, so that text is the only copy of the
                // chosen time.
                showTimeDialog(tv_settertime_keypunch);
            }
        });
        //添加打孔图片
        btn_punchplus_keypunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPicDialog.ChoosePicCallBack picCallBack=new CheckPicDialog.ChoosePicCallBack() {
                    @Override
                    public void onClick(int result) {
                        // A result of 1 takes a photo with the camera; any other value opens the
                        // gallery in multi-select mode.
                        if (result==1){

                            // Request codes 1000 and 1001 are shared by both photo buttons and the
                            // callbacks ignore them, so the callback object alone tells the two
                            // strips apart.
                            GalleryFinal.openCamera(1000,imgCallBack);
                        }else{

                            // A gallery pick is capped at 8 photos; the confirm-photo button uses
                            // the same cap.
                            FunctionConfig functionConfig = new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(8)
                                    .build();
                            GalleryFinal.openGalleryMuti(1001,functionConfig,imgCallBack);
                        }
                    }
                };
                CheckPicDialog checkPicDialog=new CheckPicDialog();
                checkPicDialog.showdialog(KeypunchOrderDetailActivity.this,picCallBack);

            }
        });
        //添加打孔确认图
        btn_punchokplus_keypunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPicDialog.ChoosePicCallBack picCallBack=new CheckPicDialog.ChoosePicCallBack() {
                    @Override
                    public void onClick(int result) {
                        if (result==1){

                            GalleryFinal.openCamera(1000,imgOkCallBack);
                        }else{

                            FunctionConfig functionConfig = new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(8)
                                    .build();
                            GalleryFinal.openGalleryMuti(1001,functionConfig,imgOkCallBack);
                        }
                    }
                };
                CheckPicDialog checkPicDialog=new CheckPicDialog();
                checkPicDialog.showdialog(KeypunchOrderDetailActivity.this,picCallBack);
            }
        });

        //提交修改
        btn_update_keypunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The time is read from the view text at submit time, so the picker's last choice
                // is the one sent.
                setterTime=tv_settertime_keypunch.getText().toString();

                if (setterTime.isEmpty()){
                    ToastUtils.showMessage("请选择安装员上门时间");
                    return;
                }
                // Each list holds only URLs the server has already returned, so photos whose
                // upload has not come back do not count toward these checks.
                if (punchImgUrlList==null||punchImgUrlList.size()==0){
                    ToastUtils.showMessage("请选择打孔图");
                    return;
                }
                if (punchOkImgUrlList==null||punchOkImgUrlList.size()==0){
                    ToastUtils.showMessage("请选择确认单照片");
                    return;
                }
                httpUpdateOrderInfo();
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {
        // orderId feeds the query string of each order request and the OrderID field of the update
        // form; getStringExtra gives null when the extra is absent.
        orderId=it.getStringExtra("orderId");
    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        // Relies on iniView and iniIntent having run: the title view must be bound and orderId set
        // before the order is requested.
        tv_title_top.setText("订单详情");
        // Starts empty and is filled in place by setData once the order response arrives.
        orderGroupList=new ArrayList<>();
        orderGroupAdapter = new MainOrderBrandAdapter(this, orderGroupList);
        lv_brand_orderdetail.setAdapter(orderGroupAdapter);
        httpGetOrderDetail();
    }

    //图片回调
    GalleryFinal.OnHanlderResultCallback imgCallBack=new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // resultListNew is the same list object as resultList, so the loop overwrites each
            // PhotoInfo's path and the later calls see the new paths.
            final List<PhotoInfo> resultListNew=resultList;
            for (int i = 0; i < resultList.size(); i++) {

                // compress is given 800, 1200 and 500 * 1024 (512000); the returned file's path
                // replaces the original, so both the tiles and the upload use that file.
                File file = BitMapCompressUtils.compress(resultList.get(i).getPhotoPath(), 800, 1200, 500 * 1024);
                resultListNew.get(i).setPhotoPath(file.getPath());
            }

            // Tiles go into the punch strip and the upload uses type 1, which sends the returned
            // URLs into punchImgUrlList.
            showPictue(ll_punchimg_keypunch, resultListNew);
            httpUploadImage(resultListNew,1);
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Same flow as imgCallBack but for confirm photos: tiles go to ll_punchokimg_keypunch and
     * upload type 2 fills punchOkImgUrlList.
     */
    GalleryFinal.OnHanlderResultCallback imgOkCallBack=new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            final List<PhotoInfo> resultListNew=resultList;
            for (int i = 0; i < resultList.size(); i++) {

                File file = BitMapCompressUtils.compress(resultList.get(i).getPhotoPath(), 800, 1200, 500 * 1024);
                resultListNew.get(i).setPhotoPath(file.getPath());
            }

            showPictue(ll_punchokimg_keypunch, resultListNew);
            httpUploadImage(resultListNew,2);
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Appends one square tile per photo to the given strip; earlier tiles stay, so repeated picks
     * add to the strip rather than replace it.
     */
    private void showPictue(final LinearLayout layout, List<PhotoInfo> list) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int maxHeight = (int) (height * 0.6);

        // The tile side is a quarter of the display width, cut to int: on a display 1080 pixels
        // wide windowWidth is 270, so each tile is 270 by 270.
        final int windowWidth = (int) (width*0.25);

        for (int i = 0; i < list.size(); i++) {
            final RelativeLayout rlLayout=new RelativeLayout(this);
            RelativeLayout.LayoutParams rlParam=new RelativeLayout.LayoutParams(windowWidth,windowWidth);
            rlLayout.setLayoutParams(rlParam);

            ImageView imageView = new ImageView(this);
            imageView.setPadding(23, 23, 23, 23);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params =null;
            params = new LinearLayout.LayoutParams(windowWidth, windowWidth);

            imageView.setLayoutParams(params);

            //添加一个叉号
            ImageView closeView=new ImageView(this);
            closeView.setTag(i);
            closeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_register_close));
            RelativeLayout.LayoutParams paramCloseView=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // With only ALIGN_PARENT_RIGHT and no vertical rule, the close icon sits at the tile's
            // top-right corner.
            paramCloseView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeView.setLayoutParams(paramCloseView);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's place in the strip is its URL's place in the list. A tile whose
                    // upload has not come back (or failed) has no URL to remove.
                    int index=layout.indexOfChild(rlLayout);
                    // The index must be read before removeView, since once the tile is detached
                    // indexOfChild no longer finds it.
                    layout.removeView(rlLayout);
                    // The strip's view id picks the list: the punch strip maps to punchImgUrlList
                    // and any other strip to punchOkImgUrlList.
                    List<String> urlList=layout.getId()==R.id.ll_punchimg_keypunch?punchImgUrlList:punchOkImgUrlList;
                    // Example: a strip of 3 tiles with 2 URLs stored, closing the third tile gives
                    // index 2, which is not below size 2, so the list is left as it is.
                    if (index<urlList.size()){
                        urlList.remove(index);
                    }
                }
            });


            rlLayout.addView(imageView);
            rlLayout.addView(closeView);
            // The image is added before the close icon, so within the RelativeLayout the icon is
            // drawn on top of the image.
            layout.addView(rlLayout);

            // Glide loads the photo path, the compressed file after the callback loop, into the
            // tile as a bitmap.
            Glide.with(this).load(list.get(i).getPhotoPath())
                    .asBitmap()
                    .into(imageView);
        }
    }

    /**
     * 抢单
     */
    private void httpGrabOrder(){
        OkhttpUtils.RequestCallback callback=new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Success swaps the grab button for the arrive button, the same layout setData
                // picks for order state 5 with own state 1.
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

        // The order id is passed only in the query string of this request.
        String url="http://app.example/api/Order/GrabOrder?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url,callback);
    }

    /**
     * 点击到达
     */
    private void httpWorkerArrived(){
        OkhttpUtils.RequestCallback callback=new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Swaps arrive for the update section and submit row, matching what setData shows
                // for order state 5 with own state 2.
                btn_arrive_orderdetail.setVisibility(View.GONE);
                ll_update_keypunch.setVisibility(View.VISIBLE);
                rl_updatebtn_keypunch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        String url="http://app.example/api/Order/WorkerArrived?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url,callback);
    }

    /**
     * 图片上传
     */
    private void httpUploadImage(final List<PhotoInfo> resultList, final int type){
        // One callback object serves every upload in the batch, so successImageNum counts
        // successes across the whole batch rather than per photo.
        OkhttpUtils.RequestCallback callback=new OkhttpUtils.RequestCallback() {
            int successImageNum=0;
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                successImageNum++;
                // The response is parsed as a JSON array of strings and only its first element is
                // kept as the photo's URL; a null or empty array adds nothing but still counts as
                // a success.
                List<String> dataList= JSON.parseArray(data,String.class);
                if (dataList != null && dataList.size() > 0) {
                    // type 1 comes from imgCallBack and fills the punch list; any other value, 2
                    // from imgOkCallBack, fills the confirm list.
                    if (type == 1) {
                        punchImgUrlList.add(dataList.get(0));
                    } else {
                        punchOkImgUrlList.add(dataList.get(0));
                    }
                }
                // The toast appears only when every upload in the batch succeeded. Any failure or
                // error keeps the count short, and this toast does not show.
                if (successImageNum==resultList.size()){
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
        // Every upload gets the same empty form body plus one photo file path.
        FormBody formBody=new FormBody.Builder().build();
        // One request per photo: for 3 photos, three requests share the callback, and the success
        // toast shows when the count reaches 3.
        for (int i = 0; i < resultList.size(); i++) {
            OkhttpUtils.getInstance().updateImage("http://app.example/api/UploadFile/AddImg",resultList.get(i).getPhotoPath(),formBody,callback);
        }
    }

    /**
     * 获得订单详情
     */
    private void httpGetOrderDetail(){
        OkhttpUtils.RequestCallback callback=new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e) {
                ToastUtils.showMessage("网络连接失败");
            }

            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // The whole response body is parsed into OrderDetail and setData runs right away
                // to fill the screen from it.
                orderDetail= JSON.parseObject(data, OrderDetail.class);
                setData();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };

        // Same request shape as grab and arrive: the order id goes in the query string of the
        // order-info endpoint.
        String url="http://app.example/api/Order/GetOrderInfo?orderID="+orderId;
        OkhttpUtils.getInstance().AsynPostNoParams(url,callback);
    }

    /**
     * 修改订单详情
     */
    private void httpUpdateOrderInfo(){
        OkhttpUtils.RequestCallback callback=new OkhttpUtils.RequestCallback() {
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

        // Builds comma-separated strings with no leading or trailing comma: URLs a, b and c become
        // "a,b,c", and a single URL stays as it is.
        String imagesStr="";
        String imagesOkStr="";
        for (int i = 0; i < punchImgUrlList.size(); i++) {
            if(imagesStr.isEmpty()){
                imagesStr=imagesStr+punchImgUrlList.get(i);
            }else {
                imagesStr = imagesStr + "," + punchImgUrlList.get(i);
            }
        }
        for (int i = 0; i < punchOkImgUrlList.size(); i++) {
            if(imagesOkStr.isEmpty()){
                imagesOkStr=imagesOkStr+punchOkImgUrlList.get(i);
            }else{
                imagesOkStr=imagesOkStr+","+punchOkImgUrlList.get(i);
            }
        }
        // Only RequireInstallTime and the two image strings carry chosen data; RequirePunchTime,
        // RequireSendTime and lstProductIds are sent as empty strings.
        FormBody formBody=new FormBody.Builder()
                .add("OrderID", orderId)
                .add("RequirePunchTime","")
                .add("RequireInstallTime", setterTime)
                .add("RequireSendTime","")
                .add("lstWorkingImgs", imagesStr)
                .add("lstSureImgs",imagesOkStr)
                .add("lstProductIds", "")
                .build();
        // On success the activity finishes, so the screen closes after a toast; failures only
        // toast and keep the entered data.
        OkhttpUtils.getInstance().AsynPost("http://app.example/api/Order/UpdateOrderInfo",formBody,callback);
    }

    //时间选择器
    private void showTimeDialog( final TextView textView) {
        OnDateSetListener dateSetListener = new OnDateSetListener() {

            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                // The picked instant in milliseconds is formatted as yyyy-MM-dd HH:mm, so seconds
                // are dropped from the stored text.
                textView.setText(DateUtils.timeStamp2Date(String.valueOf(millseconds),"yyyy-MM-dd HH:mm"));
            }
        };

        // The wheels show date and time together (Type.ALL), start at the current time and cannot
        // go below the moment the dialog is built.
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
        // Shown as a dialog fragment through the support fragment manager under the tag "11".
        mDialogAll.show(getSupportFragmentManager(), "11");
    }

    /**
     * 设置页面显示的数据
     */
    private void setData(){
        // Expects orderDetail and its work-order list to be present. The own state comes from the
        // entry whose worker user type equals the stored "login_usertype", and the last match
        // wins: with entries of type 2 (state 3) and type 3 (state 2) and a login type of 3, state
        // becomes 2.
        List<OrderDetail.LstWorkOrderInfoBean> workerInfoList=orderDetail.getLstWorkOrderInfo();
        for (int i = 0; i < workerInfoList.size(); i++) {
            if(workerInfoList.get(i).getWorkerUserType() == PrefersUtils.getInt("login_usertype")){
                state=workerInfoList.get(i).getState();
            }
        }

        // The city view shows the address id exactly as the server returned it.
        tv_city_orderdetail.setText(orderDetail.getAddressID());
        tv_address_orderdetail.setText(orderDetail.getAddressDetail());
        tv_contactname_orderdetail.setText(orderDetail.getContactUserName());
        tv_contactphone_orderdetail.setText(orderDetail.getMobilePhone());
        // The time row shows the order's RequirePunchTime.
        tv_time_orderdetail.setText(orderDetail.getRequirePunchTime());
        tv_call_orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+orderDetail.getMobilePhone());
                intent.setData(data);
                startActivity(intent);
            }
        });

        // Appended, not replaced; setData runs once per detail response, and iniData requests the
        // order once.
        orderGroupList.addAll(orderDetail.getLstOrderGroup());
        orderGroupAdapter.notifyDataSetChanged();

        tv_ordersn_orderdetail.setText("订单编号："+orderDetail.getOrderNumber());
        tv_orderstate_orderdetail.setText("订单状态："+ StringUtil.getOrderStateName(orderDetail.getOrderState()));

        // Order state 4 makes only the grab button visible. For order state 5, own state 1 makes
        // arrive visible and own state 2 makes the update section and submit row visible; any
        // other combination makes none of them visible here.
        if (orderDetail.getOrderState()==4){
            btn_grad_orderdetail.setVisibility(View.VISIBLE);
        }else if (orderDetail.getOrderState()==5){
            if (state==1){
                btn_arrive_orderdetail.setVisibility(View.VISIBLE);
            }else if (state==2){
                ll_update_keypunch.setVisibility(View.VISIBLE);
                rl_updatebtn_keypunch.setVisibility(View.VISIBLE);
            }
        }

        // Picks the work-order entries of worker user type 2 and 3; for each type the last entry
        // in the list wins, and a type with no entry leaves its variable null.
        OrderDetail.LstWorkOrderInfoBean workOrderIverst = null;
        OrderDetail.LstWorkOrderInfoBean workOrderKeypunch = null;
        List<OrderDetail.LstWorkOrderInfoBean> list=orderDetail.getLstWorkOrderInfo();
        for (int i = 0; i <list.size() ; i++) {
            if(list.get(i).getWorkerUserType()==2){
                workOrderIverst=list.get(i);
            }else if(list.get(i).getWorkerUserType()==3){
                workOrderKeypunch=list.get(i);
            }
        }
        // The type-2 entry's working and confirm images fill the two upper strips whenever that
        // entry exists, whatever the own state is.
        if (workOrderIverst!=null){
            final ArrayList<String> workList=new ArrayList<>();
            for (int i = 0; i < workOrderIverst.getLstWorkingImgs().size(); i++) {
                workList.add(workOrderIverst.getLstWorkingImgs().get(i).getImgUrl());
            }
            hlv_investimg_keypunch.setAdapter(new ImageAdapter(this,workList));
            hlv_investimg_keypunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on any image opens ImageBrowseActivity with the full URL list under
                    // "imagelist"; the tapped position is not passed along.
                    Intent intent=new Intent(KeypunchOrderDetailActivity.this,ImageBrowseActivity.class);
                    intent.putStringArrayListExtra("imagelist",workList);
                    startActivity(intent);
                }
            });
            final ArrayList<String> sureList=new ArrayList<>();
            for (int i = 0; i < workOrderIverst.getLstSureImgs().size(); i++) {
                sureList.add(workOrderIverst.getLstSureImgs().get(i).getImgUrl());
            }
            hlv_investokimg_keypunch.setAdapter(new ImageAdapter(this,sureList));
            hlv_investokimg_keypunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(KeypunchOrderDetailActivity.this,ImageBrowseActivity.class);
                    intent.putStringArrayListExtra("imagelist",sureList);
                    startActivity(intent);
                }
            });
        }
        // Only own state 3 makes the lower image section visible, and its strips are filled only
        // when a type-3 entry exists.
        if(state == 3){
            ll_myimg_keypunch.setVisibility(View.VISIBLE);
            if(workOrderKeypunch!=null){
                final ArrayList<String> workList=new ArrayList<>();
                for (int i = 0; i < workOrderKeypunch.getLstWorkingImgs().size(); i++) {
                    workList.add(workOrderKeypunch.getLstWorkingImgs().get(i).getImgUrl());
                }
                hlv_keypunchimg_keypunch.setAdapter(new ImageAdapter(this,workList));
                hlv_keypunchimg_keypunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(KeypunchOrderDetailActivity.this,ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imagelist",workList);
                        startActivity(intent);
                    }
                });
                final ArrayList<String> sureList=new ArrayList<>();
                for (int i = 0; i < workOrderKeypunch.getLstSureImgs().size(); i++) {
                    sureList.add(workOrderKeypunch.getLstSureImgs().get(i).getImgUrl());
                }
                hlv_keypunchokimg_keypunch.setAdapter(new ImageAdapter(this,sureList));
                hlv_keypunchokimg_keypunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(KeypunchOrderDetailActivity.this,ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imagelist",sureList);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
