/*
 * Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview), which no
 * registry serves. A small replacement written from the app's callers: one menu button
 * (background and icon given as resource ids; a colour resource id is fine for the background).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {

    private Context mContext;
    private int backgroundResId;
    private int iconResId;
    private int width;
    private String title;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(int resId) {
        backgroundResId = resId;
    }

    public Drawable getBackground() {
        return backgroundResId == 0 ? null : ContextCompat.getDrawable(mContext, backgroundResId);
    }

    public void setIcon(int resId) {
        iconResId = resId;
    }

    public Drawable getIcon() {
        return iconResId == 0 ? null : ContextCompat.getDrawable(mContext, iconResId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
