/*
 * Bottom navigation bar with five fixed button slots from view_bottombar; a titles array decides
 * which slots appear, and subclasses pass their own arrays to the protected constructor. Tapping a
 * slot first recolours all slots so only that one is green, then calls the listener method for
 * that index. setFirstButton does the same from code, and because the listener is checked at that
 * moment, it has to be set beforehand for the first page to open.
 */
package com.talsalio.airconditioners.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalio.airconditioners.R;

/**
 * 工人（勘察/打孔/安装）主界面底部栏：抢单、订单、我的。
 * 按钮文字为空的位置不显示；选中的按钮文字变绿。
 */
public class BottomBar extends LinearLayout {

    private static final int COLOR_NORMAL = 0xff666666;
    private static final int COLOR_SELECTED = 0xff1aad19;

    /**
     * Index 0 to 4 maps to firstClick through fifthClick; the array is fixed at five, so titles
     * needs at least five entries.
     */
    private TextView[] buttons = new TextView[5];
    private OnBottomButtonClickListener onBottomButtonClickListener;

    public interface OnBottomButtonClickListener {
        void firstClick();

        void secondClick();

        void thirdClick();

        void fourClick();

        void fifthClick();
    }

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        // Worker layout: three visible buttons, with the last two slots hidden.
        this(context, attrs, new String[]{"抢单", "订单", "我的", "", ""});
    }

    /**
     * titles：五个按钮的文字，为空的不显示
     */
    protected BottomBar(Context context, AttributeSet attrs, String[] titles) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xffffffff);
        LayoutInflater.from(context).inflate(R.layout.view_bottombar, this, true);
        buttons[0] = (TextView) findViewById(R.id.btn_first_bottombar);
        buttons[1] = (TextView) findViewById(R.id.btn_second_bottombar);
        buttons[2] = (TextView) findViewById(R.id.btn_third_bottombar);
        buttons[3] = (TextView) findViewById(R.id.btn_four_bottombar);
        buttons[4] = (TextView) findViewById(R.id.btn_fifth_bottombar);
        for (int i = 0; i < buttons.length; i++) {
            // Copied to a final local so the anonymous listener captures this loop value.
            final int index = i;
            // An empty title hides the slot; a null entry would throw here, so callers pass empty
            // strings instead.
            if (titles[i].isEmpty()) {
                buttons[i].setVisibility(View.GONE);
            } else {
                buttons[i].setText(titles[i]);
            }
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(index);
                    performButtonClick(index);
                }
            });
        }
    }

    public void setOnBottomButtonClickListener(OnBottomButtonClickListener listener) {
        this.onBottomButtonClickListener = listener;
    }

    /**
     * 选中第 index 个按钮；已设置监听时同时触发它的点击。
     */
    public void setFirstButton(int index) {
        // Colour is updated before the callback, the same order as a real tap.
        selectButton(index);
        performButtonClick(index);
    }

    private void selectButton(int index) {
        for (int i = 0; i < buttons.length; i++) {
            // Every slot is reset, so only one looks selected; an index outside 0..4 leaves all of
            // them grey.
            buttons[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void performButtonClick(int index) {
        if (onBottomButtonClickListener == null) {
            return;
        }
        // An index outside 0..4 matches no case and calls nothing.
        switch (index) {
            case 0:
                onBottomButtonClickListener.firstClick();
                break;
            case 1:
                onBottomButtonClickListener.secondClick();
                break;
            case 2:
                onBottomButtonClickListener.thirdClick();
                break;
            case 3:
                onBottomButtonClickListener.fourClick();
                break;
            case 4:
                onBottomButtonClickListener.fifthClick();
                break;
        }
    }
}
