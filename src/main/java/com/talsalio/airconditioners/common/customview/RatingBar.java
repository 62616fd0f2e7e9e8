/*
 * Builds a horizontal row of five text stars and shows how many of them are filled. When clicking
 * is enabled, tapping the nth star sets the count to n. setStartNum is the one place that redraws
 * all the stars; it runs at construction and from each star's listener.
 */
package com.talsalio.airconditioners.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 星级：5 颗星，★ 为亮、☆ 为暗。可点击时点第 n 颗星即设为 n 星。
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private TextView[] stars = new TextView[STAR_COUNT];
    /**
     * Each listener checks this flag as well as relying on setClickable, so turning clicking off
     * blocks changes even if a star still receives a click.
     */
    private boolean isClick = true;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // This final copy gives each listener its own 1-based position, because the loop
            // variable i cannot be captured by the anonymous class.
            final int num = i + 1;
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            star.setTextColor(0xffffb400);
            star.setPadding(2, 0, 2, 0);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClick) {
                        setStartNum(num);
                    }
                }
            });
            stars[i] = star;
            addView(star);
        }
        // Every star starts out empty.
        setStartNum(0);
    }

    /**
     * 是否可以点击改变星数
     */
    public void setClick(boolean click) {
        isClick = click;
        for (TextView star : stars) {
            star.setClickable(click);
        }
    }

    /**
     * 设置亮星的数量（0~5）
     */
    public void setStartNum(int num) {
        // Counts outside the range are clamped, so -3 shows no filled stars and 9 shows all five.
        if (num < 0) num = 0;
        if (num > STAR_COUNT) num = STAR_COUNT;
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setText(i < num ? "★" : "☆");
        }
    }
}
