/*
 * Lets the user set an address from a region picker plus a free-text detail line, then sends it to
 * the account service. Tapping the region field fills a picker from the city.json asset through
 * readText and writes the chosen province, city and county into that field. The commit button
 * checks that both parts are non-empty. httpUpdateUserAddress then posts them joined as one query
 * parameter and, on success, returns through MinePresenter.
 */
package com.talsalio.airconditioners.bussiness.mine.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.util.LogUtils;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mine.presenter.MinePresenter;
import com.talsalio.airconditioners.common.base.BaseFragment;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * Description : 地址选择Fragment
 *
 */
public class AddressFragment extends BaseFragment {


    private TextView tv_city_mineaddress;
    private EditText et_detialaddress_mineaddress;
    private Button btn_commit_mineaddress;
    /**
     * Filled by the commit click just before httpUpdateUserAddress runs, which reads them; the
     * request depends on that order.
     */
    private String city;
    private String address;
    @Override
    public int setContentViewId() {
        return R.layout.fragment_address;
    }

    @Override
    public void iniView(View view) {

        tv_city_mineaddress = (TextView) view.findViewById(R.id.tv_city_mineaddress);
        et_detialaddress_mineaddress = (EditText) view.findViewById(R.id.et_detialaddress_mineaddress);
        btn_commit_mineaddress = (Button) view.findViewById(R.id.btn_commit_mineaddress);
    }

    @Override
    public void iniClick() {

        tv_city_mineaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddressPicker();
            }
        });

        btn_commit_mineaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty checks test the region first, so when both parts are blank only the
                // region message appears.
                city = tv_city_mineaddress.getText().toString();
                address = et_detialaddress_mineaddress.getText().toString();

                if (city.isEmpty()){
                    ToastUtils.showMessage("地区不能为空");
                }else if (address.isEmpty()){
                    ToastUtils.showMessage("详细地址不能为空");
                }else {

                    httpUpdateUserAddress();

                }

            }
        });

    }

    @Override
    public void iniData() {

    }

    @Override
    public void onProgramsDo() {

    }

    public void setAddressPicker() {
        final ArrayList<AddressPicker.Province> data = new ArrayList<>();

        String json = AddressFragment.readText(getActivity(), "city.json");
        // The asset must be a JSON array whose elements map onto AddressPicker.Province.
        data.addAll(JSON.parseArray(json, AddressPicker.Province.class));

        AddressPicker picker = new AddressPicker(getActivity(), data);
        // Preselects a fixed default region when the picker opens.
        picker.setSelectedItem("贵州", "贵阳", "花溪");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                // The parts are joined with no separator, so province A, city B and county C show
                // as ABC. This text is what the commit later sends.
                tv_city_mineaddress.setText(province + city+county);
            }
        });
        picker.show();
    }

    /**
     * read assets file into text.
     *
     * @param assetPath like city.json in the assets.
     * @return result text, maybe "".
     */
    public static String readText(Context context, String assetPath) {
        LogUtils.debug("read assets file as text: " + assetPath);
        // Stays "" when the asset cannot be opened or read; the exception is only logged.
        String result = "";
        try {
            result = ConvertUtils.toString(context.getAssets().open(assetPath));
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return result;
    }


    /**
     * 修改用户地址
     */
    private void httpUpdateUserAddress(){

        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            // Only onSuccess reacts. An error, a failure or an empty reply leaves the form and its
            // input as they are.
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
                ToastUtils.showMessage("修改成功");
                MinePresenter.getInstance().toBack();
            }
        };

        // city and address are joined and URL-encoded as one userAddress value, so "ABC" + "Road
        // 5" becomes ABCRoad%205. The POST carries no body.
        String url = "http://app.example/api/Account/ChangeUserAddress" + "?userAddress=" + Uri.encode(city + address);
        OkhttpUtils.getInstance().AsynPostNoParams(url,requestCallback);

    }


}
