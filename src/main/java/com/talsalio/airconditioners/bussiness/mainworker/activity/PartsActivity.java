/*
 * Lets the user pick installation parts and quantities, then returns them to the caller as a JSON
 * string. Parts chosen earlier arrive as JSON in the "productArr" extra, and the full catalogue is
 * fetched by an HTTP POST. Fetched items copy the earlier counts wherever product IDs match. Plus
 * and minus taps in PartAdapter change the counts in productList through btnCallback. Confirming
 * sends back every product whose count is above zero, under the same "productArr" key, with
 * RESULT_OK.
 */
package com.talsalio.airconditioners.bussiness.mainworker.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.mainworker.adapter.PartAdapter;
import com.talsalio.airconditioners.common.base.BaseActivity;
import com.talsalio.airconditioners.common.bean.Product;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PartsActivity extends BaseActivity {

    private ImageView iv_back_top;
    private TextView tv_title_top;
    private TextView tv_confirm_top;
    private RecyclerView recyclerview_parts;
    /**
     * Fetched catalogue, shared by the merge, the quantity buttons and the confirm handler, so all
     * three work on the same Product objects.
     */
    private List<Product> productList;
    /**
     * Earlier selection parsed from the intent. The merge skips it when it is null or empty.
     */
    private List<Product> selectedProductList;;

    @Override
    public int setContentViewId() {
        return R.layout.activity_parts;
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
         tv_confirm_top= (TextView) findViewById(R.id.tv_confirm_top);
         recyclerview_parts= (RecyclerView) findViewById(R.id.recyclerview_parts);
        productList = new ArrayList<>();
    }

    @Override
    public void iniClick() {
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confirm_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items with a count above zero go back, so counts of 0, 2 and 1 return two
                // products.
                List<Product> selectedList = new ArrayList<>();
                for (int i = 0; i < productList.size(); i++) {
                    if (productList.get(i).getNumber()>0) {
                        selectedList.add(productList.get(i));
                    }
                }
                String result = JSON.toJSON(selectedList).toString();
                Intent resultIntent = new Intent(PartsActivity.this, InvestigatorOrderDetailActivity.class);
                resultIntent.putExtra("productArr", result);
                // setResult delivers this intent to whichever activity started this one for a
                // result.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

    }

    @Override
    public void iniIntent(Intent it) {
        String products = it.getStringExtra("productArr");
        selectedProductList = JSON.parseArray(products, Product.class);
    }

    @Override
    public void iniData() {
        tv_title_top.setText("选择安装配件");

        httpGetProductList();
    }

    @Override
    public void onProgrammerDo() {

    }
    private void httpGetProductList() {
        OkhttpUtils.RequestCallback callback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // Appends to productList, so the list created in iniView must exist before the
                // response arrives.
                productList.addAll(JSON.parseArray(data, Product.class));
                if (selectedProductList!=null&&selectedProductList.size()>0) {
                    for (int i = 0; i < selectedProductList.size(); i++) {
                        for (int j = 0; j < productList.size(); j++) {
                            // The nested scan sets the count of each fetched product whose ID
                            // equals a previously selected one. For example, an earlier selection
                            // of ID 7 with count 3 sets the fetched ID 7 item to 3. Selections
                            // with no match are dropped from what confirm returns.
                            if (productList.get(j).getProductID() == selectedProductList.get(i).getProductID()) {
                                productList.get(j).setNumber(selectedProductList.get(i).getNumber());
                            }
                        }
                    }
                }

                // The layout manager and adapter are attached only after data arrives, so the list
                // stays empty until then.
                recyclerview_parts.setLayoutManager(new LinearLayoutManager(PartsActivity.this));
                recyclerview_parts.setAdapter(new PartAdapter(PartsActivity.this, productList, btnCallback));
            }


            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onError() throws IOException {

            }
        };
        OkhttpUtils.getInstance().AsynPostNoParams("http://app.example/api/Order/GetProductList", callback);

    }

    /**
     * Quantity handler passed to PartAdapter. witch 1 decrements and witch 2 increments, updating
     * both the shown TextView and the matching productList entry.
     */
    final PartAdapter.BtnCallback btnCallback = new PartAdapter.BtnCallback() {
        @Override
        public void click(View v,int position, TextView tv,int witch) {

            if (witch == 1) {
                // A count never goes below zero: a shown "0" stays 0, while "2" becomes 1.
                if (Integer.valueOf(tv.getText().toString()) > 0) {
                    int num = Integer.valueOf(tv.getText().toString()) - 1;
                    tv.setText(num + "");
                    productList.get(position).setNumber(num);
                }
            }
            if (witch == 2) {
                int num = Integer.valueOf(tv.getText().toString()) + 1;
                tv.setText(num + "");
                productList.get(position).setNumber(num);
            }


        }
    };
}
