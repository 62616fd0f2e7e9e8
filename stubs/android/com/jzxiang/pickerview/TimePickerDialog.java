/*
 * Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview), which no registry serves.
 * A small replacement written from the app's callers: a support DialogFragment with a title,
 * a DatePicker and a TimePicker, kept within min/max; 确定 reports the chosen epoch
 * milliseconds to the OnDateSetListener, 取消 just closes.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * The layout is built in code from the fields that the Builder wrote into its single instance. A
 * platform DatePicker and a 24-hour TimePicker, stacked in a ScrollView, start at the current time
 * pulled into [min, max]. 确定 joins their date, hour and minute with seconds at zero, then clamps
 * the result again before the callback.
 */
public class TimePickerDialog extends DialogFragment {

    private String title = "";
    private OnDateSetListener callBack;
    private long minMillseconds = 0;
    private long maxMillseconds = Long.MAX_VALUE;
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor;

    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView tv_title = new TextView(getActivity());
        tv_title.setText(title);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setPadding(0, 20, 0, 20);
        if (themeColor != 0) {
            tv_title.setTextColor(themeColor);
        }
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(tv_title);

        long start = clamp(currentMillseconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);

        datePicker = new DatePicker(getActivity());
        // Only the day is limited here, so on the first or last allowed day every hour and minute
        // stays pickable. getChosenMillseconds then pulls an out-of-range choice back to the
        // bound, whereas the library's wheels narrow the hours and minutes as well.
        datePicker.setMinDate(minMillseconds);
        if (maxMillseconds != Long.MAX_VALUE) {
            datePicker.setMaxDate(maxMillseconds);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(pickers);
        root.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btn_cancel = new Button(getActivity());
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btn_sure = new Button(getActivity());
        btn_sure.setText("确定");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millseconds = getChosenMillseconds();
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, millseconds);
                }
                dismiss();
            }
        });
        buttons.addView(btn_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btn_sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private long getChosenMillseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return clamp(calendar.getTimeInMillis());
    }

    private long clamp(long millseconds) {
        return Math.max(minMillseconds, Math.min(maxMillseconds, millseconds));
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        // 系统的日期/时间选择器不循环滚动，此项不起作用
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        // 只有 Type.ALL（日期+时间）
        public Builder setType(Type type) {
            return this;
        }

        // 系统的选择器自带配色和字号，以下三项不起作用
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
