/*
 * Shows a brand list in a dialog pinned to the right screen edge, 90% of the display wide and full
 * height, with a back icon that closes it. showdialog must run before getListView or getDialog
 * return anything but null. Each call builds a new dialog and replaces both fields, so callers
 * should attach item listeners through getListView after showing.
 */
package com.talsalio.airconditioners.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.bussiness.distributor.adapter.BrandAdapter;
import com.talsalio.airconditioners.common.bean.Brand;

import java.util.List;

/**
 * desc:品牌筛选dialog
 */
public class BrandDialog {
    private Context context;
    private AlertDialog dialog;

    private ListView listView;

    private List<Brand> brandList;

    public ListView getListView() {
        return listView;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void showdialog(Context context, String title, List<Brand> brandList) {
        this.context = context;
        this.brandList = brandList;

        // Calling show() first lets the layout set on the window below replace the content
        // AlertDialog installs when shown.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); //点击弹窗外部时是否取消弹窗，true是点击弹窗外部弹窗消失
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_brand_select);
        //设置参数
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int listHeight = (int) (height * 0.6);
        // On a display 1080 pixels wide, 1080 * 0.9 gives 972 pixels after truncation to int.
        int windowWidth = (int) (width * 0.9);
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setLayout(windowWidth, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.RIGHT);

        listView = (ListView) window.findViewById(R.id.lv_brand_dialog);
        ImageView iv_back = (ImageView) window.findViewById(R.id.iv_back_branddialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_branddialog);

        // The adapter is built from the same list reference kept in brandList.
        listView.setAdapter(new BrandAdapter(context, brandList));
        tv_title.setText(title);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
