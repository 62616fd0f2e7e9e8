/*
 * Passes RecyclerView touch gestures to an adapter that implements onMoveAndSwipedListener.
 * getMovementFlags picks the allowed directions from the layout manager, onMove forwards a drag
 * between two positions, and onSwiped forwards a swipe as a removal. The adapter is expected to
 * change its data and refresh the list in those callbacks.
 */
package com.talsalio.airconditioners.common.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class BaseItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private onMoveAndSwipedListener mAdapter;//Adapter需要实现的的接口
    public BaseItemTouchHelperCallback(onMoveAndSwipedListener adapter){mAdapter=adapter;}

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //首先回调的方法 返回int表示是否监听该方向
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            //如果是LinearLayoutManager（含GridLayoutManager）则仅允许侧滑和上下拖动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        //其他的LayoutManager则四个方向都可拖动，不可侧滑
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero swipe flags turn swiping off, so onSwiped is not reached for these layouts.
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drags across different view types are refused. For matching types, true is returned
        // whatever onItemMove returns, so ItemTouchHelper treats the move as done.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            // 不同的item间不能拖动
            return false;
        }else{
            // 通知Adapter交换数据并更新UI
            mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //通知Adapter移除数据并更新UI
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
    /**
     * 在Adapter中需要实现的接口
     */
    public interface onMoveAndSwipedListener {
        //当ItemTouchHelper拖动的时候回调的方法
        boolean onItemMove(int fromPosition, int toPosition);
        //当ItemTouchHelper侧滑的时候回调的方法
        void onItemDismiss(int position);
    }
}
