/*
 * Binds a list of Product rows showing name, unit, model and current number. Each row has two
 * image buttons that do not change the product themselves. They report to a BtnCallback with the
 * row position, the number TextView and a type code: 2 for iv_jia_itempart, 1 for
 * iv_jian_itempart. The callback's owner must update the product and the displayed number.
 */
package com.talsalio.airconditioners.bussiness.mainworker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.base.BaseAdapter;
import com.talsalio.airconditioners.common.base.BaseRecyclerViewHolder;
import com.talsalio.airconditioners.common.bean.Product;

import java.text.ParseException;
import java.util.List;

public class PartAdapter extends BaseAdapter<Product> {
    /**
     * Supplied by the constructor and called on every click of either image button.
     */
    private BtnCallback btnCallback;

    public PartAdapter(Context mContext, List<Product> mList,BtnCallback btnCallback) {
        super(mContext, mList);
        this.btnCallback=btnCallback;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        final PartsViewHolder partHolder = (PartsViewHolder) holder;

        // Listeners are reattached on each bind so they carry this bind's position and number
        // view.
        partHolder.iv_jia_itempart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type code 2 marks iv_jia_itempart, and the callback receives tv_num_itempart so
                // it can rewrite the shown count directly.
                btnCallback.click(view,position,partHolder.tv_num_itempart,2);
            }
        });


        partHolder.iv_jian_itempart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type code 1 marks iv_jian_itempart. The same position and number view are passed
                // as for the other button.
                btnCallback.click(view,position,partHolder.tv_num_itempart,1);

            }
        });

        Product product = mList.get(position);
        partHolder.tv_patrname_itempart.setText(product.getProductName());
        partHolder.tv_guige_itempart.setText(product.getProductUnit());

        partHolder.tv_guige2_itempart.setText(product.getProductModel());

        // Concatenating "" makes the value a String, so setText shows it as text. An int passed
        // directly would select the resource-ID overload instead.
        partHolder.tv_num_itempart.setText(product.getNumber() + "");

    }
    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        return  new PartsViewHolder(mLayoutInflater.inflate(R.layout.item_part, parent, false));

    }

    /**
     * Implementations get the clicked view, the item's adapter position, the row's number TextView
     * and the type code: 1 or 2.
     */
    public interface BtnCallback {
        void  click(View view, int itemposition, TextView textView, int type);
    }

    /**
     * Caches the row's text and image views after inflation from item_part.
     */
    public class PartsViewHolder extends BaseRecyclerViewHolder{

       private TextView tv_patrname_itempart,tv_num_itempart;

        private TextView tv_guige_itempart, tv_guige2_itempart;
        private ImageView iv_jian_itempart;
        private ImageView iv_jia_itempart;

        public PartsViewHolder(View itemView) {
            super(itemView);

            tv_patrname_itempart= (TextView) itemView.findViewById(R.id.tv_patrname_itempart);
            tv_guige_itempart = (TextView) itemView.findViewById(R.id.tv_guige_itempart);
            tv_guige2_itempart = (TextView) itemView.findViewById(R.id.tv_guige2_itempart);
            iv_jian_itempart = (ImageView) itemView.findViewById(R.id.iv_jian_itempart);
            tv_num_itempart = (TextView) itemView.findViewById(R.id.tv_num_itempart);
            iv_jia_itempart = (ImageView) itemView.findViewById(R.id.iv_jia_itempart);
        }
    }
}
