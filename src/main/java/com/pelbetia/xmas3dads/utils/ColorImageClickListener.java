/*
 * Handles taps on a color circle. It calls the adapter's listener with the item view and current
 * position, then redraws the check image from the item's checked state, so a toggle made by the
 * listener shows at once.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ColorImageClickListener implements View.OnClickListener {
    final ColorGridAdapter.ColorViewHolder holder;
    final ColorGridAdapter adapter;
    final View view;

    ColorImageClickListener(ColorGridAdapter.ColorViewHolder holder, ColorGridAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            // Skips holders with no position, such as one being removed, so colors.get never sees
            // -1.
            if(position!=RecyclerView.NO_POSITION) {
                adapter.listener.onItemClick(this.view, position );
                adapter.updateCheckState(holder.checkView, adapter.colors.get(position), position);
            }
        }
    }
}
