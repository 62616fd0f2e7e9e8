/*
 * Lets the user type a street address inside a city passed in by the caller, geocodes city plus
 * address into coordinates, and returns address, lat and lng as the activity result before
 * closing. The base activity hooks find the views, read the city extra, show it, and wire the
 * confirm button. The button only goes on when the trimmed input is non-empty. Coordinates travel
 * as strings and stay empty when the lookup finds nothing or throws, so the receiving screen must
 * accept a result without a position.
 */
package com.talsalio.airconditioners.bussiness.distributor.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.utils.StringUtil;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * 选择详细地址：在传入的城市里填写街道门牌，用 Geocoder 查出经纬度，
 * 以 address/lat/lng 返回给下单确认页（查不到时 lat/lng 为空串）。
 */
public class SelectMapActivity extends BaseActivity {
    private TextView tv_title_selectmap;
    private TextView tv_city_selectmap;
    private EditText et_address_selectmap;
    private Button btn_ok_selectmap;

    /**
     * City from the launching intent, never null once iniIntent has run; it is both shown above
     * the input and put in front of the address when geocoding.
     */
    private String city;

    @Override
    public int setContentViewId() {
        return R.layout.activity_select_map;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back_selectmap;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        tv_title_selectmap = (TextView) findViewById(R.id.tv_title_selectmap);
        tv_city_selectmap = (TextView) findViewById(R.id.tv_city_selectmap);
        et_address_selectmap = (EditText) findViewById(R.id.et_address_selectmap);
        btn_ok_selectmap = (Button) findViewById(R.id.btn_ok_selectmap);
    }

    @Override
    public void iniClick() {
        btn_ok_selectmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input of only spaces counts as empty and the returned address
                // carries no outer whitespace.
                String address = et_address_selectmap.getText().toString().trim();
                if (StringUtil.strIsEmpty(address)) {
                    ToastUtils.showMessage("请输入详细地址");
                } else {
                    returnAddress(address);
                }
            }
        });
    }

    @Override
    public void iniIntent(Intent intent) {
        city = intent.getStringExtra("city");
        if (city == null) {
            // Empty instead of null so the TextView and the concatenation in returnAddress never
            // meet null; the geocoder then sees only the typed address.
            city = "";
        }
    }

    @Override
    public void iniData() {
        tv_title_selectmap.setText("选择地址");
        tv_city_selectmap.setText(city);
    }

    @Override
    public void onProgrammerDo() {

    }

    /**
     * 查经纬度并返回结果
     */
    private void returnAddress(String address) {
        String lat = "";
        String lng = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.CHINA);
            // City and address are joined with no separator, so city "A" and address "B" query
            // "AB"; only the first match is requested.
            List<Address> list = geocoder.getFromLocationName(city + address, 1);
            if (list != null && list.size() > 0) {
                lat = String.valueOf(list.get(0).getLatitude());
                lng = String.valueOf(list.get(0).getLongitude());
            }
        } catch (Exception e) {
            // Any failure of the lookup is only logged; the result is still returned, with empty
            // coordinates.
            e.printStackTrace();
        }
        Intent data = new Intent();
        data.putExtra("address", address);
        data.putExtra("lat", lat);
        data.putExtra("lng", lng);
        // RESULT_OK is set on every path, including when no coordinates were found.
        setResult(RESULT_OK, data);
        finish();
    }
}
