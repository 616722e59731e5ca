/*
 * Handles taps on a color cell's check overlay in ColorGridAdapter. It prints the color's checked
 * state, redraws the check image from it, then calls the adapter's listener with the whole item
 * view and the holder's current position.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ColorCheckClickListener implements View.OnClickListener {
    final ColorGridAdapter.ColorViewHolder holder;
    final ColorGridAdapter adapter;
    final View view;

    ColorCheckClickListener(ColorGridAdapter.ColorViewHolder holder, ColorGridAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            // Skips holders with no adapter position, so colors.get never receives -1.
            if (position != RecyclerView.NO_POSITION) {
                String checked = "Checked:" + adapter.colors.get(position).isChecked();
                System.out.println(checked);
                adapter.updateCheckState(holder.checkView, adapter.colors.get(position), position);
                // The redraw happens before the listener, so a toggle made by the listener is not
                // shown by this redraw.
                adapter.listener.onItemClick(this.view, position);
            }
        }
    }
}
