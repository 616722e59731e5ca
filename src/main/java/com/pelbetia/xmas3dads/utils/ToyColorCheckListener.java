/*
 * Handles a tap on a tile's check overlay. It turns the item's selection on, or off only when
 * another item is also selected, then saves the flag and notifies the adapter's listener.
 */
package com.pelbetia.xmas3dads.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ToyColorCheckListener implements View.OnClickListener{
    final ToyColorAdapter.ToyColorHolder holder;
    final ToyColorAdapter adapter;
    final View view;
    ToyColorCheckListener(ToyColorAdapter.ToyColorHolder holder,ToyColorAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = itemView;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                System.out.println("Checked:"+adapter.items.get(position).isSelected());
                // The count from hasMultipleChecked includes this item, so clearing needs at least
                // two selected items; a lone selection survives the tap, which keeps at least one
                // item selected.
                if (adapter.items.get(position).isSelected()) {
                    if(adapter.hasMultipleChecked()) {
                        adapter.items.get(position).setSelected(false);
                    }
                } else {
                    adapter.items.get(position).setSelected(true);
                }
                // Saving and redrawing come first, so the outside listener sees the updated flag.
                adapter.saveCheckState(holder.checkView, adapter.items.get(position),position);
                adapter.listener.onItemClick(view, position);
            }
        }
    }


}
