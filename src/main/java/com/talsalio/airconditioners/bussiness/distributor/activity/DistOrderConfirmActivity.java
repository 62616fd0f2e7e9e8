/*
 * Collects delivery details for the goods in the shared ConstantData.orderGoodList, shows those
 * goods with a computed total, validates the form and posts the order. Details build up in
 * orderInfo from three sources. The region picker sets the address ID. The map screen's result
 * sets the detailed address and coordinates. The contact, phone and time views are read only when
 * the submit button is tapped. mCity carries the picked city to the map screen. On a successful
 * post the reply is parsed into an OrderDetail and handed to the payment screen, and this screen
 * closes.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.util.LogUtils;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.DistOrderBrandAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.OrderDetail;
import com.talsalio.airconditioners.common.bean.OrderGroup;
import com.talsalio.airconditioners.common.bean.OrderInfo;
import com.talsalio.airconditioners.common.constants.ConstantData;
import com.talsalio.airconditioners.common.customview.ArrorText;
import com.talsalio.airconditioners.common.utils.DateUtils;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistOrderConfirmActivity extends BaseActivity {
    private ImageView iv_back_top;
    private TextView tv_title_top;
    private ArrorText at_city_orderconfirm;
    private ArrorText at_address_orderconfirm;
    private EditText et_contactname_orderconfirm;
    private EditText et_contactphone_orderconfirm;
    private TextView tv_time_orderconfirm;
    private ListView lv_dist_orderconfirm;
    private TextView tv_totalprice_orderconfirm;
    private Button btn_tosubmit_orderconfirm;

    /**
     * Shared by the picker callback, onActivityResult and the submit handler, so every field it
     * holds persists across repeated submit attempts.
     */
    private OrderInfo orderInfo=new OrderInfo();
    /**
     * Sent to the map screen as its "city" extra; the region picker overwrites it with the chosen
     * city.
     */
    private String mCity="天津";

    @Override
    public int setContentViewId() {
        return R.layout.activity_dist_orderconfirm;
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
        iv_back_top= (ImageView) findViewById(R.id.iv_back_top);
        tv_title_top= (TextView) findViewById(R.id.tv_title_top);
        at_city_orderconfirm= (ArrorText) findViewById(R.id.at_city_orderconfirm);
        at_address_orderconfirm= (ArrorText) findViewById(R.id.at_address_orderconfirm);
        et_contactname_orderconfirm= (EditText) findViewById(R.id.et_contactname_orderconfirm);
        et_contactphone_orderconfirm= (EditText) findViewById(R.id.et_contactphone_orderconfirm);
        tv_time_orderconfirm= (TextView) findViewById(R.id.tv_time_orderconfirm);
        lv_dist_orderconfirm= (ListView) findViewById(R.id.lv_dist_orderconfirm);
        tv_totalprice_orderconfirm= (TextView) findViewById(R.id.tv_totalprice_orderconfirm);
        btn_tosubmit_orderconfirm= (Button) findViewById(R.id.btn_tosubmit_orderconfirm);
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_tosubmit_orderconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text views are copied into orderInfo on every tap, so edits made after a
                // failed check are picked up by the next tap.
                orderInfo.setContactUserName(et_contactname_orderconfirm.getText().toString());
                orderInfo.setMobilePhone(et_contactphone_orderconfirm.getText().toString());
                orderInfo.setRequireArrivalTime(tv_time_orderconfirm.getText().toString());
                // Checks run in order and stop at the first failure, showing exactly one toast;
                // the request is sent only when all of them pass.
                if (StringUtil.strIsEmpty(orderInfo.getAddressID())){
                    ToastUtils.showMessage("请选择地址");
                }else if (StringUtil.strIsEmpty(orderInfo.getAddressDetail())){
                    ToastUtils.showMessage("请选择详细地址");
                }else if (StringUtil.strIsEmpty(orderInfo.getContactUserName())){//联系人
                    ToastUtils.showMessage("联系人不能为空");
                }else if (StringUtil.strIsEmpty(orderInfo.getMobilePhone())){
                    ToastUtils.showMessage("手机号码不能为空");
                }else if (!StringUtil.phoneNumVerification(orderInfo.getMobilePhone())){
                    ToastUtils.showMessage("手机号码格式错误");
                }else if (StringUtil.strIsEmpty(orderInfo.getRequireArrivalTime())){
                    ToastUtils.showMessage("请选择上门时间");
                }else{
                    httpSubmitOrder();
                }
            }
        });
        at_city_orderconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddressPicker();
            }
        });
        at_address_orderconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 must match the check in onActivityResult, or the returned
                // address is ignored.
                Intent addressIntent =new Intent(DistOrderConfirmActivity.this,SelectMapActivity.class);
                addressIntent.putExtra("city",mCity);
                startActivityForResult(addressIntent,101);
            }
        });
        tv_time_orderconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OnDateSetListener dateSetListener= new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked instant becomes text in the form "yyyy-MM-dd HH:mm", and
                        // submit reads that text back as RequireArrivalTime.
                        tv_time_orderconfirm.setText(DateUtils.timeStamp2Date(String.valueOf(millseconds),"yyyy-MM-dd HH:mm"));
                    }
                };
                // The minimum and the starting value are both the current time, so times earlier
                // than the dialog's opening cannot be chosen.
                TimePickerDialog mDialogAll= new TimePickerDialog.Builder()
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
               mDialogAll.show(getSupportFragmentManager(),"11");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 101 is taken, so cancelling the map screen keeps any
        // address chosen earlier.
        if (requestCode==101&&resultCode==RESULT_OK) {
            String address = data.getStringExtra("address");
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");
            // Detail, latitude and longitude are stored together, so they always come from the
            // same map selection.
            orderInfo.setAddressDetail(address);
            orderInfo.setLatitude(lat);
            orderInfo.setLongitude(lng);
            at_address_orderconfirm.setGreenTitle(address);
        }
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void onProgrammerDo() {

    }

    @Override
    public void iniData() {
        tv_title_top.setText("确认订单");
        // The adapter and the total both read the shared orderGoodList, so the list shown and the
        // price agree.
        lv_dist_orderconfirm.setAdapter(new DistOrderBrandAdapter(this, ConstantData.orderGoodList));
        // The total sums indoor price × number over every group. For example, indoor units of 3000
        // × 2 and 1500 × 1 give 7500. Outdoor units add nothing here.
        double totalPrice=0;
        for (int i=0;i<ConstantData.orderGoodList.size();i++){
            List<OrderGroup.LstIndoorDetailBean> indoorList = ConstantData.orderGoodList.get(i).getLstIndoorDetail();
            for (int j=0;j<indoorList.size();j++){
                totalPrice=totalPrice+indoorList.get(j).getIndoorPrice()*indoorList.get(j).getNumber();
            }
        }
        tv_totalprice_orderconfirm.setText("￥"+ StringUtil.formatDouble(totalPrice));
    }


    /**
     * Each call re-reads city.json from assets and parses it into provinces before showing the
     * picker.
     */
    public void setAddressPicker() {
        ArrayList<AddressPicker.Province> data = new ArrayList<>();
        String json = readText(this, "city.json");
        data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
        AddressPicker picker = new AddressPicker(this, data);
        // The picker opens on this preset choice, not on mCity.
        picker.setSelectedItem("北京", "北京", "东城");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                at_city_orderconfirm.setGreenTitle(province + city + county);
                // The concatenated region text is stored as the address ID. For example, province
                // "北京", city "北京" and county "东城" become "北京北京东城", which is also what the view
                // shows.
                orderInfo.setAddressID(province + city + county);
                mCity=city;
            }
        });
        picker.show();
    }

    /**
     * 将text文件中的内容读取为字符串
     *
     * @param assetName assets目录下的文件名称
     */
    public static String readText(Context context, String assetName) {
        // Returns the asset's contents as a string, or an empty string after logging when the file
        // cannot be opened or read.
        LogUtils.debug("read assets file as text: " + assetName);
        String text = "";
        try {
            text = ConvertUtils.toString(context.getAssets().open(assetName));
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return text;
    }
    /*
  下单
   */
    private void httpSubmitOrder() {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onFail(IOException e)  {
            }

            @Override
            public void onSuccess(String resultStr)  throws IOException, InterruptedException {
                // The reply is parsed as an OrderDetail and passed to the payment screen. Calling
                // finish() means going back from payment does not return to this form.
                OrderDetail orderDetail = JSON.parseObject(resultStr, OrderDetail.class);
                Intent payIntent =new Intent(DistOrderConfirmActivity.this,DistOrderPayActivity.class);
                payIntent.putExtra("orderDetail",orderDetail);
                startActivity(payIntent);
                finish();
            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // Builds one JSON object per group, with the list index used as OrderGroupID, an outdoor
        // entry whose Number is always "1", and an array of indoor entries that carry their own
        // numbers.
        JSONArray strGroups=new JSONArray();
        List<OrderGroup> list = ConstantData.orderGoodList;
        for (int i=0;i<list.size();i++){
            JSONObject goodsObject=new JSONObject();
            try {
                goodsObject.put("OrderGroupID",i);
                JSONObject ourdoorObject =new JSONObject();
                ourdoorObject.put("BrandID",list.get(i).getOurdoorDetial().getBrandID());
                ourdoorObject.put("ModelID",list.get(i).getOurdoorDetial().getModelID());
                ourdoorObject.put("BrandType",list.get(i).getOurdoorDetial().getBrandType());
                ourdoorObject.put("Number","1");
                goodsObject.put("ourdoorDetail",ourdoorObject);
                JSONArray indoorArray= new JSONArray();
                for (int j=0;j<list.get(i).getLstIndoorDetail().size();j++){
                    JSONObject indoorObject =new JSONObject();
                    indoorObject.put("BrandID",list.get(i).getLstIndoorDetail().get(j).getBrandID());
                    indoorObject.put("ModelID",list.get(i).getLstIndoorDetail().get(j).getModelID());
                    indoorObject.put("BrandType",list.get(i).getLstIndoorDetail().get(j).getBrandType());
                    indoorObject.put("Number",list.get(i).getLstIndoorDetail().get(j).getNumber());
                    indoorArray.put(indoorObject);
                }
                goodsObject.put("lstIndoorDetail",indoorArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            strGroups.put(goodsObject);
        }

        // Every value except strGroups comes from orderInfo as filled by the pickers and the
        // submit handler. strGroups is sent as one serialized JSON array string.
        FormBody formBody=new FormBody.Builder()
                .add("MobilePhone",orderInfo.getMobilePhone())
                .add("ContactUserName",orderInfo.getContactUserName())
                .add("AddressID",orderInfo.getAddressID())
                .add("AddressDetail",orderInfo.getAddressDetail())
                .add("TotalPrice","")
                .add("RequireArrivalTime",orderInfo.getRequireArrivalTime())
                .add("Longitude",orderInfo.getLongitude())
                .add("Latitude",orderInfo.getLatitude())
                .add("strGroups",strGroups.toString()).build();
        OkhttpUtils.getInstance().AsynPost("https://app.example/api/Order/AddOrder", formBody, requestCallback);
    }
}
