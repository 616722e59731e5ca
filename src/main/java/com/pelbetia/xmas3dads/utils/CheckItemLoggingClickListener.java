/*
 * Works like CheckItemClickListener, but prints the item's selected state to stdout and refreshes
 * the check mark before notifying the listener.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CheckItemLoggingClickListener implements View.OnClickListener {
    final ColorPreviewAdapter.ColorPreviewHolder holder;
    final ColorPreviewAdapter adapter;
    final View view;

    CheckItemLoggingClickListener(ColorPreviewAdapter.ColorPreviewHolder holder, ColorPreviewAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Read before the listener runs, so it prints the item's state as it was before
                // this click was handled.
                String checked = "Checked:" + adapter.items.get(position).isSelected();
                System.out.println(checked);

                adapter.updateCheckState(holder.checkView, adapter.items.get(position), position);
                // The listener runs last, so any change it makes to the item is not reflected by
                // the redraw just done.
                adapter.listener.onItemClick(this.view, position);
            }
        }
    }
}
