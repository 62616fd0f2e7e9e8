/*
 * Shows a right-edge panel listing Brand items with a count each. Per-row buttons step a count
 * down or up, reset zeroes all counts, and the back icon closes the panel. Counts are written
 * straight into the Brand objects of the list passed in, which getData returns, so the caller sees
 * the edits in its own list; confirming is left to the caller through getBtnOk. showdialog must
 * run first, since every getter returns a field it assigns.
 */
package com.talsalio.airconditioners.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.InDoorAdapter;
import com.talsalio.airconditioners.common.bean.Brand;

import java.util.List;

/**
 * desc:室内数量弹窗
 */
public class InDoorDialog {
    private Context context;
    private AlertDialog dialog;

    private ListView listView;
    private Button btn_ok;
    private Button btn_reset;

    private List<Brand> brandList;
    private InDoorAdapter inDoorAdapter;

    public ListView getListView() {
        return listView;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public List<Brand> getData() {
        return brandList;
    }

    public Button getBtnOk() {
        return btn_ok;
    }

    public void showdialog(Context context, String title, final List<Brand> brandList) {
        this.context = context;
        this.brandList = brandList;

        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); //点击弹窗外部时是否取消弹窗，true是点击弹窗外部弹窗消失
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_indoor_select);
        //设置参数
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int listHeight = (int) (height * 0.6);
        int windowWidth = (int) (width * 0.9);
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setLayout(windowWidth, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.RIGHT);

        listView = (ListView) window.findViewById(R.id.lv_brand_dialog);
        ImageView iv_back = (ImageView) window.findViewById(R.id.iv_back_branddialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_branddialog);
        btn_ok = (Button) window.findViewById(R.id.btn_ok_branddialog);
        btn_reset = (Button) window.findViewById(R.id.btn_reset_branddialog);

        // InDoorAdapter calls this with the row's count TextView; witch 1 decrements, 2
        // increments, and any other value changes nothing.
        InDoorAdapter.BtnCallback btnCallback = new InDoorAdapter.BtnCallback() {
            @Override
            public void click(View v, int position, TextView tv, int witch) {
                // The count is parsed from the shown text, not from the Brand, and must be an
                // integer or Integer.valueOf throws. It only drops while above zero, so "1"
                // becomes 0 and "0" stays 0.
                if (witch == 1) {
                    if (Integer.valueOf(tv.getText().toString()) > 0) {
                        int num = Integer.valueOf(tv.getText().toString()) - 1;
                        tv.setText("" + num);
                        brandList.get(position).setCount(num);
                    }
                }
                if (witch == 2) {
                    // There is no upper bound: "5" becomes 6, and both text and Brand are updated
                    // so row and data agree.
                    int num = Integer.valueOf(tv.getText().toString()) + 1;
                    tv.setText("" + num);
                    brandList.get(position).setCount(num);
                }
            }
        };

        inDoorAdapter = new InDoorAdapter(context, brandList, btnCallback);
        listView.setAdapter(inDoorAdapter);
        tv_title.setText(title);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts are cleared in the data and the adapter is told to redraw, so rows read
                // their counts from the Brand objects again.
                for (int i = 0; i < brandList.size(); i++) {
                    brandList.get(i).setCount(0);
                    inDoorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
