/*
 * Handles a tap on a tile's image: it notifies the adapter's listener, toggles the selection with
 * no minimum kept, then saves the flag and redraws the check.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ToyColorClickListener implements View.OnClickListener{
    final ToyColorAdapter.ToyColorHolder holder;
    final ToyColorAdapter adapter;
    final View view;
    ToyColorClickListener(ToyColorAdapter.ToyColorHolder holder,ToyColorAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = itemView;
    }
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The callback runs before the toggle and sees the old flag. Unlike the overlay
                // listener, this path can clear the last selected item.
                adapter.listener.onItemClick(view, position);

                if(adapter.items.get(position).isSelected()){
                    adapter.items.get(position).setSelected(false);
                }
                else {
                    adapter.items.get(position).setSelected(true);
                }
                adapter.saveCheckState(holder.checkView, adapter.items.get(position),position);
           }
        }
    }


}
