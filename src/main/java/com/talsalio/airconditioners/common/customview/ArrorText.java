/*
 * Compound row view that inflates view_arrortext into itself as a horizontal, vertically centred
 * LinearLayout, then copies android:text from the XML attributes into the left title. The
 * right-hand value is set from code through setGreenTitle.
 */
package com.talsalio.airconditioners.common.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;

/**
 * 带箭头的标题行：左边标题（XML 里的 android:text），右边绿色的值，最右一个 ">"。
 */
public class ArrorText extends LinearLayout {

    private TextView tv_title_arrortext;
    private TextView tv_green_arrortext;

    public ArrorText(Context context) {
        this(context, null);
    }

    public ArrorText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot true makes the layout's views children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_arrortext, this, true);
        tv_title_arrortext = (TextView) findViewById(R.id.tv_title_arrortext);
        tv_green_arrortext = (TextView) findViewById(R.id.tv_green_arrortext);

        // Only android:text is requested, so index 0 is that attribute; recycle hands the array
        // back and must come after reading it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        // Without android:text in the XML, the title keeps whatever the layout gives it.
        if (title != null) {
            tv_title_arrortext.setText(title);
        }
    }

    /**
     * 设置右边绿色的值
     */
    public void setGreenTitle(String text) {
        tv_green_arrortext.setText(text);
    }
}
