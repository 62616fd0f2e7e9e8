/*
 * Bottom bar for the delivery role with two visible slots, so taps can only fire firstClick and
 * secondClick; otherwise it behaves as BottomBar.
 */
package com.talsalio.airconditioners.common.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 配送司机主界面底部栏：订单、我的。
 */
public class BottomBarDelivery extends BottomBar {

    /**
     * Adds no methods; implementers still write all five callbacks.
     */
    public interface OnBottomButtonClickListener extends BottomBar.OnBottomButtonClickListener {
    }

    public BottomBarDelivery(Context context) {
        this(context, null);
    }

    public BottomBarDelivery(Context context, AttributeSet attrs) {
        super(context, attrs, new String[]{"订单", "我的", "", "", ""});
    }
}
