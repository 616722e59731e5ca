/*
 * Click handler for a ColorPreviewAdapter row. It reads the holder's current adapter position,
 * notifies the adapter's listener first, then redraws the check mark from that item's state, so a
 * change the listener makes to the item shows at once.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CheckItemClickListener implements View.OnClickListener {
    final ColorPreviewAdapter.ColorPreviewHolder holder;
    final ColorPreviewAdapter adapter;
    final View view;

    CheckItemClickListener(ColorPreviewAdapter.ColorPreviewHolder holder, ColorPreviewAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a click does nothing, not even a check-mark refresh.
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder's data is being removed or updated; skipping it keeps
            // items.get from receiving -1.
            if(position!=RecyclerView.NO_POSITION) {
                adapter.listener.onItemClick(this.view, position);
                adapter.updateCheckState(holder.checkView, adapter.items.get(position), position);
            }
        }
    }
}
