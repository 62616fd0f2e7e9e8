/*
 * Bottom bar for the distributor role with three visible slots; taps can only fire firstClick,
 * secondClick and thirdClick.
 */
package com.talsalio.airconditioners.common.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 经销商主界面底部栏：首页、订单、我的。
 */
public class BottomBarDistrbutor extends BottomBar {

    /**
     * Adds no methods to the BottomBar listener, so implementers still write all five callbacks.
     */
    public interface OnBottomButtonClickListener extends BottomBar.OnBottomButtonClickListener {
    }

    public BottomBarDistrbutor(Context context) {
        this(context, null);
    }

    public BottomBarDistrbutor(Context context, AttributeSet attrs) {
        super(context, attrs, new String[]{"首页", "订单", "我的", "", ""});
    }
}
