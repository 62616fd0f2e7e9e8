/*
 * Backs a list in which each row is one OrderGroup, with a brand picker, an outdoor-unit picker
 * and a nested list of indoor units. Tapping a label fetches options asynchronously through
 * OkhttpUtils, shows a BrandDialog or InDoorDialog, and writes the pick straight into that row's
 * entry of inforList. The picks cascade: outdoor needs a brand ID, indoor needs an outdoor name,
 * and a new brand clears both. After a brand change or an indoor confirm, the adapter redraws and
 * hands the whole list to OrderCallBack.measurePrice so the caller can recompute the total.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.Brand;
import com.talsalio.airconditioners.common.bean.OrderGroup;
import com.talsalio.airconditioners.common.customview.NoScrollListView;
import com.talsalio.airconditioners.common.dialog.BrandDialog;
import com.talsalio.airconditioners.common.dialog.InDoorDialog;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;
import com.talsalio.airconditioners.common.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：经销商主页，品牌选择列表
 */
public class DistHomeAdapter extends BaseAdapter {

    /**
     * The caller's own list, held by reference, so every setter called here changes the groups the
     * caller sees and later receives in measurePrice.
     */
    private List<OrderGroup> inforList;
    private Activity context;
    private int nowPosition = 0;
    /**
     * Called only after a brand change or an indoor confirm; an outdoor pick does not trigger it.
     */
    private OrderCallBack orderCallBack;

    public DistHomeAdapter(Activity context, List<OrderGroup> inforList, OrderCallBack orderCallBack) {
        this.context = context;
        this.inforList = inforList;
        this.orderCallBack = orderCallBack;
    }

    /**
     * Receives the full, already-updated group list each time a change can affect the price.
     */
    public interface OrderCallBack {
        void measurePrice(List<OrderGroup> inforList);
    }

    @Override
    public int getViewTypeCount() {//返回的是布局的种类个数
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        //通过swipeMenuCreator接口
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        break;
                }
            }
        };
        // Every row reports view type 0, so only one of the two declared types is ever used.
        return 0;
    }

    @Override
    public int getCount() {
        return inforList.size();
    }

    @Override
    public Object getItem(int position) {
        return inforList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return nowPosition;
    }

    /**
     * Caches a row's views and is stored as the row view's tag, so a recycled row reuses them
     * instead of calling findViewById again.
     */
    class ViewHolder {
        private TextView at_selectbrand_disthome;
        private TextView at_selectoutside_disthome;
        private TextView at_selectindoor_disthome;
        private NoScrollListView lv_indoor_disthome;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; the null root means the
        // layout is not attached to the parent here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dist_home, null);
            viewHolder = new ViewHolder();
            viewHolder.at_selectbrand_disthome = convertView.findViewById(R.id.at_selectbrand_disthome);
            viewHolder.at_selectoutside_disthome = convertView.findViewById(R.id.at_selectoutside_disthome);
            viewHolder.at_selectindoor_disthome = convertView.findViewById(R.id.at_selectindoor_disthome);
            viewHolder.lv_indoor_disthome = convertView.findViewById(R.id.lv_indoor_disthome);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind, so the captured position and holder match the row
        // this view now shows after recycling.
        viewHolder.at_selectbrand_disthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetBrandInfo(viewHolder, position);
            }
        });
        viewHolder.at_selectoutside_disthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A brand ID of 0 counts as no brand chosen; the outdoor request needs a real
                // brand ID in its URL.
                if (inforList.get(position).getBrandID() == 0) {
                    ToastUtils.showMessage("请选择品牌");
                } else {
                    httpGetChildBrandInfo(1, viewHolder, position);
                }
            }
        });
        viewHolder.at_selectindoor_disthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indoor units can be picked only after an outdoor unit is set; a null or empty
                // outdoor name blocks the request with a hint.
                if (inforList.get(position).getOurdoorDetial().getOutdoorName() == null || inforList.get(position).getOurdoorDetial().getOutdoorName().isEmpty()) {
                    ToastUtils.showMessage("请选择室外机");
                } else {
                    httpGetChildBrandInfo(2, viewHolder, position);
                }
            }
        });

        // The labels and the nested list are bound from this row's own group.
        String brandName = inforList.get(position).getBrandName();
        // A null brand name shows the placeholder, so a recycled row never keeps the previous
        // row's brand text.
        viewHolder.at_selectbrand_disthome.setText(brandName == null ? "请选择" : brandName);
        String outdoorName = inforList.get(position).getOurdoorDetial().getOutdoorName();
        // The outdoor label also falls back to the placeholder when the name is null or empty,
        // which is the state a brand change leaves behind.
        viewHolder.at_selectoutside_disthome.setText(outdoorName == null || outdoorName.isEmpty() ? "请选择" : outdoorName);
        // A fresh nested adapter is built on every bind over the group's live indoor list, so
        // clearing or refilling that list shows on the next redraw.
        viewHolder.lv_indoor_disthome.setAdapter(new DistHomeIndoorAdapter(context, inforList.get(position).getLstIndoorDetail()));
        return convertView;
    }

    /**
     * 获取品牌信息
     */
    private void httpGetBrandInfo(final ViewHolder holder, final int mPosition) {
        // On success the response is parsed and a brand dialog opens; onFail, onError and onNoData
        // do nothing, so no dialog or message appears in those cases.
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // The response body is parsed as a JSON array of Brand objects.
                final List<Brand> brandList = JSON.parseArray(data, Brand.class);
                final BrandDialog brandDialog = new BrandDialog();
                brandDialog.showdialog(context, "选择品牌", brandList);
                // The clicked position is used as an index into brandList, the same list handed to
                // showdialog.
                brandDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Brand brand = brandList.get(position);//当前选中的品牌
                        holder.at_selectbrand_disthome.setText(brand.getBrandName());//显示选中的品牌名
                        inforList.get(mPosition).setBrandID(brand.getBrandID());//设置Brand ID
                        inforList.get(mPosition).setBrandName(brand.getBrandName());
                        // Outdoor and indoor choices belong to the previous brand. They are reset
                        // after the new brand ID is stored, notifyDataSetChanged rebinds the row
                        // so the cleared indoor list is redrawn, and the total is recomputed.
                        brandDialog.getDialog().dismiss();
                        //若更改了品牌，需要刷新室外机、室内机信息
                        inforList.get(mPosition).setOurdoorDetial(new OrderGroup.OurdoorDetialBean());
                        holder.at_selectoutside_disthome.setText("请选择");
                        inforList.get(mPosition).getLstIndoorDetail().clear();
                        notifyDataSetChanged();
                        orderCallBack.measurePrice(inforList);
                    }
                });
            }

            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // The request is asynchronous; the dialog appears only once the callback runs.
        OkhttpUtils.getInstance().AsynPostNoParams("http://service.example/api/BrandInfo/GetBrandInfo", requestCallback);
    }

    /**
     * 获取品牌子品牌信息
     */
    private void httpGetChildBrandInfo(final int from, final ViewHolder holder, final int mPosition) {
        OkhttpUtils.RequestCallback requestCallback = new OkhttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) throws IOException, InterruptedException {
                // `from` is 1 for the outdoor picker; any other value takes the indoor branch.
                String outSideData = "";
                String inDoorData = "";
                try {
                    // One response carries both the outdoor and the indoor option lists, and both
                    // are read whatever `from` is. A missing key only prints the exception, and
                    // any variable not yet assigned keeps its initial value.
                    JSONObject dataObj = new JSONObject(data);
                    outSideData = dataObj.getString("lstOutDoorBrand");
                    inDoorData = dataObj.getString("lstInDoorBrand");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outdoor selection sets the label and the row's outdoor bean directly, without
                // notifyDataSetChanged or a price update.
                if (from == 1) {
                    final List<Brand> brandList = JSON.parseArray(outSideData, Brand.class);
                    final BrandDialog brandDialog = new BrandDialog();
                    brandDialog.showdialog(context, "选择室外机", brandList);

                    brandDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Brand brand = brandList.get(position);//当前选中的品牌

                            holder.at_selectoutside_disthome.setText(brand.getBrandName());//显示选中的品牌名
                            //室外信息的设置
                            inforList.get(mPosition).getOurdoorDetial().setBrandID(brand.getParentID());
                            inforList.get(mPosition).getOurdoorDetial().setModelID(brand.getBrandID());
                            inforList.get(mPosition).getOurdoorDetial().setBrandType(brand.getBrandType());
                            inforList.get(mPosition).getOurdoorDetial().setOutdoorName(brand.getBrandName());

                            brandDialog.getDialog().dismiss();
                        }
                    });
                } else {
                    // Before the dialog opens, current quantities are copied onto the options so
                    // it shows earlier picks. For example, a selected detail with model ID 12 and
                    // number 3 sets count 3 on the option whose brand ID is 12. The nested loop
                    // compares every option with every selected detail.
                    final List<Brand> brandList = JSON.parseArray(inDoorData, Brand.class);
                    //数据回显
                    List<OrderGroup.LstIndoorDetailBean> selectedList = inforList.get(mPosition).getLstIndoorDetail();
                    for (int i = 0; i < brandList.size(); i++) {
                        for (int j = 0; j < selectedList.size(); j++) {
                            if (brandList.get(i).getBrandID() == selectedList.get(j).getModelID()) {
                                brandList.get(i).setCount(selectedList.get(j).getNumber());
                            }
                        }
                    }
                    final InDoorDialog inDoorDialog = new InDoorDialog();
                    inDoorDialog.showdialog(context, "选择室内机", brandList);
                    inDoorDialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog's list, with the counts the user set, replaces the row's
                            // previous indoor details.
                            List<Brand> totalData = inDoorDialog.getData();
                            inforList.get(mPosition).getLstIndoorDetail().clear();//清空原来的室内机信息
                            for (int i = 0; i < totalData.size(); i++) {
                                // Only options with a count above zero are kept, so setting a
                                // count to 0 removes that model from the group.
                                if (totalData.get(i).getCount() > 0) {
                                    OrderGroup.LstIndoorDetailBean indoorDetailBean = new OrderGroup.LstIndoorDetailBean();
                                    indoorDetailBean.setBrandID(totalData.get(i).getParentID());
                                    indoorDetailBean.setModelID(totalData.get(i).getBrandID());
                                    indoorDetailBean.setBrandType(totalData.get(i).getBrandType());
                                    indoorDetailBean.setIndoorName(totalData.get(i).getBrandName());
                                    indoorDetailBean.setNumber(totalData.get(i).getCount());
                                    // The unit price is copied from the option;
                                    // DistOrderBrandAdapter later multiplies it by the number to
                                    // get a group subtotal.
                                    indoorDetailBean.setIndoorPrice(totalData.get(i).getBrandPrice());
                                    inforList.get(mPosition).getLstIndoorDetail().add(indoorDetailBean);
                                }
                            }
                            //重新刷新
                            holder.lv_indoor_disthome.setAdapter(new DistHomeIndoorAdapter(context, inforList.get(mPosition).getLstIndoorDetail()));
                            // The redraw rebinds every row, and measurePrice then receives the
                            // list with this group's new indoor details.
                            notifyDataSetChanged();
                            //计算价格
                            orderCallBack.measurePrice(inforList);
                            inDoorDialog.getDialog().dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onError() throws IOException {

            }

            @Override
            public void onNoData() {

            }
        };
        // The child-brand request is keyed by this row's brand ID, which the outdoor click handler
        // requires to be non-zero.
        String url = "http://service.example/api/BrandInfo/GetChildBrandInfo?brandID=" + inforList.get(mPosition).getBrandID();
        OkhttpUtils.getInstance().AsynPostNoParams(url, requestCallback);
    }
}
