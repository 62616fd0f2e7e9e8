/*
 * Lists Brand rows with a name, a price and a count between minus and plus buttons, and passes
 * button taps back to the caller instead of changing counts itself. Each getView reuses the row's
 * ViewHolder from the view tag and rebinds both click listeners to the current position. It then
 * redraws name, price and count from the Brand at that position. A changed count appears only when
 * the caller writes to the passed TextView, or updates the data and the row is bound again.
 */
package com.talsalio.airconditioners.bussiness.distributor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.bean.Brand;

import java.util.List;

public class InDoorAdapter extends BaseAdapter {

    private Context context;
    private List<Brand> inforList;
    private int nowPosition = 0;
    private BtnCallback btnCallback;


    /**
     * type is 1 for the minus button and 2 for the plus button. view is the tapped ImageView, and
     * tv_indoor_num is that row's count field, so the callback can update the shown number
     * directly as well as the data.
     */
    public interface BtnCallback {
        void click(View view, int position, TextView tv_indoor_num, int type);
    }

    public InDoorAdapter(Context context, List<Brand> inforList, BtnCallback btnCallback) {
        this.context = context;
        this.inforList = inforList;
        this.btnCallback = btnCallback;
    }

    @Override
    public int getCount() {
        return inforList.size();
    }

    @Override
    public Object getItem(int i) {
        return inforList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return nowPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_indoor_dialog, null);
            holder = new ViewHolder();
            holder.tv_indoor_name = (TextView) view.findViewById(R.id.tv_indoor_name);
            holder.tv_indoor_price = (TextView) view.findViewById(R.id.tv_indoor_price);
            holder.tv_indoor_minus = (ImageView) view.findViewById(R.id.tv_indoor_minus);
            holder.tv_indoor_num = (TextView) view.findViewById(R.id.tv_indoor_num);
            holder.tv_indoor_plus = (ImageView) view.findViewById(R.id.tv_indoor_plus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the one it was created for. The position and holder are copied into final
        // locals so the anonymous listeners can capture them.
        final int position = i;
        final ViewHolder finalHolder = holder;
        holder.tv_indoor_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCallback.click(view, position, finalHolder.tv_indoor_num, 1);
            }
        });
        holder.tv_indoor_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCallback.click(view, position, finalHolder.tv_indoor_num, 2);
            }
        });
        Brand brand = inforList.get(i);
        holder.tv_indoor_name.setText(brand.getBrandName());
        // Concatenating with "" hands setText a String. A numeric value is therefore shown as text
        // instead of going to the setText overload that reads an int as a resource id.
        holder.tv_indoor_price.setText("" + brand.getBrandPrice());
        holder.tv_indoor_num.setText("" + brand.getCount());
        return view;
    }

    class ViewHolder {

        private TextView tv_indoor_name;
        private TextView tv_indoor_price;
        private ImageView tv_indoor_minus;
        private TextView tv_indoor_num;
        private ImageView tv_indoor_plus;
    }
}
