/*
 * Shows a centered payment dialog that compares the order price with the balance and offers two
 * payment-method rows only when the balance falls short. payMethod starts at 0 and becomes 1 or 2
 * when a method row is tapped. Callers read the choice with getPayMethod and handle payment
 * through getBtnPay. Tapping outside does not dismiss the dialog; the close text does. showdialog
 * must run first, as the getters return fields it sets.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;

/**
 * 支付弹窗
 */
public class PayDialog {

    private AlertDialog dialog;
    private Context context;
    private TextView tv_close;
    private TextView tv_hint_01;
    private TextView tv_hint_02;
    private Button btn_pay;
    private LinearLayout ll_paymethod_paydialog;
    private LinearLayout ll_alipay_paydialog;
    private ImageView iv_alipay_paydialog;
    private LinearLayout ll_wechat_paydialog;
    private ImageView iv_wechat_paydialog;

    //支付方式
    private int payMethod = 0;

    public AlertDialog getDialog() {
        return dialog;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public Button getBtnPay() {
        return btn_pay;
    }

    public void showdialog(Context context, double balance, double orderPrice) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false); //点击弹窗外部时是否取消弹窗，true是点击弹窗外部弹窗消失
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_pay);
        //设置参数
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int listHeight = (int) (height * 0.6);
        int windowWidth = (int) (width * 0.9);
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        tv_close = (TextView) window.findViewById(R.id.tv_close);
        tv_hint_01 = (TextView) window.findViewById(R.id.tv_hint_01);
        tv_hint_02 = (TextView) window.findViewById(R.id.tv_hint_02);
        btn_pay = (Button) window.findViewById(R.id.btn_pay);
        ll_paymethod_paydialog = (LinearLayout) window.findViewById(R.id.ll_paymethod_paydialog);
        ll_alipay_paydialog = (LinearLayout) window.findViewById(R.id.ll_alipay_paydialog);
        iv_alipay_paydialog = (ImageView) window.findViewById(R.id.iv_alipay_paydialog);
        ll_wechat_paydialog = (LinearLayout) window.findViewById(R.id.ll_wechat_paydialog);
        iv_wechat_paydialog = (ImageView) window.findViewById(R.id.iv_wechat_paydialog);

        // other is what the balance leaves unpaid. For price 100.0 and balance 30.0 it is 70.0, so
        // the method rows appear and the hints show 30.0 available and 70.0 still due. For price
        // 50.0 and balance 80.0 it is -30.0, and the hints show only price and balance.
        double other = orderPrice - balance;
        if (other > 0) {
            initPayMethod();
            tv_hint_01.setText("余额(可支付￥" + balance + ")");
            tv_hint_02.setText("还需支付￥" + other);
        } else {
            tv_hint_01.setText("支付金额 ￥" + orderPrice);
            tv_hint_02.setText("余额 ￥" + balance);
        }

        initClick();
    }

    /**
     * Makes the method section visible and wires its two rows. Because this runs only when other >
     * 0, payMethod stays 0 whenever the balance covers the order.
     */
    private void initPayMethod() {
        ll_paymethod_paydialog.setVisibility(View.VISIBLE);
        ll_alipay_paydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks the ll_alipay_paydialog row and 2 the ll_wechat_paydialog row. Each tap
                // swaps the two indicator images so only the chosen one shows the selected
                // drawable.
                payMethod = 1;
                iv_alipay_paydialog.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
                iv_wechat_paydialog.setBackgroundResource(R.drawable.icon_dealer_circlegray);
            }
        });

        ll_wechat_paydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 2;
                iv_alipay_paydialog.setBackgroundResource(R.drawable.icon_dealer_circlegray);
                iv_wechat_paydialog.setBackgroundResource(R.drawable.icon_dealer_circlegray_select);
            }
        });
    }

    /**
     * A listener the caller later sets through getBtnPay replaces the one set here, since a View
     * holds a single click listener.
     */
    private void initClick() {
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


}
