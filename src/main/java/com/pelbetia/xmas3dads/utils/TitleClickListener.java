/*
 * Forwards a tap on an entry's title to the adapter's OnItemClickListener with the whole row view
 * and the holder's current adapter position.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TitleClickListener implements View.OnClickListener {
    final AdListAdapter.AdHolder holder;
    final AdListAdapter adapter;
    final View view;
    TitleClickListener(AdListAdapter.AdHolder holder,AdListAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = itemView;
    }
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            // Skips the callback while the holder has no adapter position, since that position
            // cannot be trusted to index the list.
            if (position != RecyclerView.NO_POSITION) {
                adapter.listener.onItemClick(view, position);
            }
        }
    }
}
