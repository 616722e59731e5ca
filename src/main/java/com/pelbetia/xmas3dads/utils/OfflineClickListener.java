/*
 * Forwards taps on an offline grid tile to the OfflineGridAdapter's listener with the whole item
 * view and the holder's position at click time. It does nothing when no listener is set or the
 * holder has no position.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class OfflineClickListener implements View.OnClickListener {
    final OfflineGridAdapter.OfflineViewHolder holder;
    final OfflineGridAdapter adapter;
    final View view;

    OfflineClickListener(OfflineGridAdapter.OfflineViewHolder holder, OfflineGridAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            if(position!=RecyclerView.NO_POSITION) {
                adapter.listener.onItemClick(this.view, position);
            }
        }
    }
}
