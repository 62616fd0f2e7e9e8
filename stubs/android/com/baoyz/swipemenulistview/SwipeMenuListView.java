/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
 * A small replacement written from the app's callers, without the swipe animation: a leftward
 * swipe over a row (or openMenu(position)) builds that row's menu with the SwipeMenuCreator and
 * shows its items as buttons in a small dialog; the chosen one goes to OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * Each touch gesture is tracked in dispatchTouchEvent: the row under ACTION_DOWN is remembered,
 * and a drag more than 40dp to the left, and more sideways than vertical, cancels the row's own
 * press and swallows the rest of the gesture. Only a later ACTION_UP calls openMenu, so a
 * cancelled gesture opens nothing. Unlike the library, no menu slides out beside the row while the
 * finger moves.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    // 向左滑过这个距离(dp)才打开菜单
    private static final int SWIPE_DISTANCE_DP = 40;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isMenuRow(downPosition)) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    float distance = SWIPE_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (-dx > distance && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(downPosition);
                        }
                        // 行内的按下/点击就此取消
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(downPosition);
                    }
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        openMenu(downPosition);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isMenuRow(int position) {
        return mMenuCreator != null && getAdapter() != null && position != INVALID_POSITION
                && position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
    }

    /**
     * 打开某一行的菜单：由 SwipeMenuCreator 生成菜单项，以按钮显示在对话框里
     */
    public void openMenu(final int position) {
        if (!isMenuRow(position)) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menu.setViewType(getAdapter().getItemViewType(position));
        mMenuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return;
        }
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuOpen(position);
        }

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            View button;
            if (!TextUtils.isEmpty(item.getTitle())) {
                Button btn = new Button(getContext());
                btn.setText(item.getTitle());
                if (item.getTitleColor() != 0) {
                    btn.setTextColor(item.getTitleColor());
                }
                button = btn;
            } else {
                ImageButton btn = new ImageButton(getContext());
                btn.setImageDrawable(item.getIcon());
                button = btn;
            }
            Drawable background = item.getBackground();
            if (background != null) {
                button.setBackgroundDrawable(background);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, and whatever onMenuItemClick
                    // returns is ignored. In the library, a true result keeps the menu open and
                    // only false closes it.
                    dialog.dismiss();
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    if (mOnMenuStateChangeListener != null) {
                        mOnMenuStateChangeListener.onMenuClose(position);
                    }
                }
            });
            int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mOnMenuStateChangeListener != null) {
                    mOnMenuStateChangeListener.onMenuClose(position);
                }
            }
        });
        dialog.show();
    }
}
