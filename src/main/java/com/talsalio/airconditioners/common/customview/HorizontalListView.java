/*
 * AdapterView that lays all adapter items side by side in one row and scrolls it with the view's
 * own scroll offset, keeping every child instead of recycling off-screen ones. Adapter changes set
 * mDataChanged, which makes the next measure or layout rebuild the children from the adapter;
 * measuring then sums child widths into mContentWidth, which scrollTo uses to clamp the offset.
 * Every touch is intercepted and handed to a GestureDetector that scrolls on drag and maps a tap
 * to the child under it.
 */
package com.talsalio.airconditioners.common.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的全部条目从左到右排成一行，手指左右拖动滚动，点一下条目触发 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the children; set again by setAdapter and by the
     * observer, cleared by fillChildren.
     */
    private boolean mDataChanged = true;
    /**
     * Sum of measured child widths from the last measureRow, without padding; scrollTo reads it
     * for its limit.
     */
    private int mContentWidth;
    private GestureDetector mGestureDetector;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector receive the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A mostly horizontal drag asks the parent to stop intercepting, so this row keeps
                // the gesture.
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous minus the current position, so dragging left is
                // positive and scrolls toward later items; scrollTo clamps the result.
                scrollTo(getScrollX() + (int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are placed in content coordinates, so the scroll offset is added: a tap
                // at x=50 with scrollX=200 is tested at 250.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // Child index equals adapter position because fillChildren adds one child
                        // per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detach from the old adapter so its later changes no longer trigger layouts here.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mDataChanged = true;
        // Reset to the start; the clamp still uses the old content width, but 0 is always within
        // it.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 滚动到第 position 个条目
     */
    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; subtracting the left padding brings the item's left
        // edge to the inner edge of the view.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft() - getPaddingLeft(), 0);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without their own params get their natural width and the full height of the
        // row.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 按适配器重新生成子 View（旧的子 View 作为 convertView 复用）
     */
    private void fillChildren() {
        // Old children are collected before removal so getView can reuse the one that sat at the
        // same index.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The InLayout variants change children without calling requestLayout, since this runs
        // from measure or layout.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // With 3 old children and 5 items, items 0..2 get a convertView and items 3..4 get
            // null.
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // preventRequestLayout is true, again to avoid starting another layout pass.
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int height = measureRow(heightMeasureSpec);
        // The wanted width is the whole row plus padding, and resolveSize caps it by the parent's
        // spec: a 300 px row in an AT_MOST 200 spec gives 200, leaving 100 px to scroll.
        setMeasuredDimension(resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * 测量全部子 View，记下总宽度，返回最大高度
     */
    private int measureRow(int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly; wrap or match width is unbounded, so a child
            // takes its natural width and is never shrunk to fit the view.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the normal rules against this view's height spec minus vertical
            // padding.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        mContentWidth = width;
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mDataChanged) {
            // 数据在测量之后又变了：重新生成并测量
            fillChildren();
            // Measured against the height actually given by layout, so the new children have sizes
            // before being placed.
            measureRow(MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children run left to right from the left padding, each as wide as measured, all
            // aligned at the top padding.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Applies the clamp again with the new content width, pulling the offset back if the row
        // got shorter.
        scrollTo(getScrollX(), 0);
    }

    /**
     * 滚动范围限制在内容宽度之内
     */
    @Override
    public void scrollTo(int x, int y) {
        // With 500 px of content, 20 px of padding in all and a 300 px width, the limit is 220;
        // content narrower than the view gives 0.
        int maxScroll = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        if (x > maxScroll) x = maxScroll;
        if (x < 0) x = 0;
        // Vertical scroll is always forced to 0.
        super.scrollTo(x, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 条目只是图片，触摸全部由本控件处理（拖动滚动、点击条目）
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector; its result on the down event decides whether later
        // events arrive.
        return mGestureDetector.onTouchEvent(event);
    }
}
