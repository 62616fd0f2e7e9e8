/*
 * Stand-in for jzxiang TimePickerDialog's OnDateSetListener (com.jzxiang.pickerview.listener),
 * which no registry serves. A small replacement written from the app's callers.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
