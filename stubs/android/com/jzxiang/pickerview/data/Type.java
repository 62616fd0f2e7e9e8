/*
 * Stand-in for jzxiang TimePickerDialog's Type (com.jzxiang.pickerview.data), which no registry
 * serves. A small replacement written from the app's callers: only ALL (date and time) is used.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
