/*
 * Gives the app's list view holders a shared abstract type over RecyclerView.ViewHolder.
 */
package com.talsalio.airconditioners.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
