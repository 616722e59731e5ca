/*
 * Shows a grid of ImageItem tiles whose check overlay follows each item's selected flag and stores
 * the flag in the "xmas3dsettings" preferences under keys prefixed colorToyid_. Every bind draws a
 * new TileDrawable and calls saveCheckState, so binding also rewrites the stored flag.
 * ToyColorClickListener on the tile toggles freely. ToyColorCheckListener on the overlay uses
 * hasMultipleChecked to keep one item selected. Both then save the flag and call the outside
 * listener.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbetia.xmas3dads.R;

import java.util.ArrayList;

public class ToyColorAdapter extends RecyclerView.Adapter<ToyColorAdapter.ToyColorHolder> {
    private final Context context;
    /**
     * Package-visible and held by reference, so the listener classes change the selected flags on
     * the very objects drawn here.
     */
    final ArrayList<ImageItem> items;
    private int width;
    private int height;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        public abstract void onItemClick(View view, int position);
    }

    public ToyColorAdapter(Context context, ArrayList<ImageItem> items, int width, int height) {
        this.context = context;
        this.items = items;
        this.width = width;
        this.height = height;
    }

    private Drawable createDrawable(Bitmap image, int res,int width,int height) {
        return new TileDrawable(image, res, width, height);
    }
    /**
     * Sets the overlay from the flag, then stores the flag by list position; apply() saves
     * asynchronously, so the write may finish after this method returns.
     */
    void saveCheckState(ImageView checkView,ImageItem item,int position){
        checkView.setImageResource(item.isSelected() ? R.drawable.ic_check_white_72dp : android.R.color.transparent);
        SharedPreferences prefs = context.getSharedPreferences("xmas3dsettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Same preferences file as the star adapter, but the colorToyid_ prefix keeps the two sets
        // of keys apart; position 0 here writes colorToyid_0.
        editor.putBoolean("colorToyid_"+ position,item.isSelected());
        editor.apply();
    }

    /**
     * Returns true as soon as more than one selected item has been counted. For example, the flags
     * false, true, true give a count of 2 at index 2, while a single selection gives false. Every
     * item is still visited.
     */
    final boolean hasMultipleChecked() {
        boolean hasMore = false;
        int checkedItems = 0;

        for(int i = 0; i < items.size(); ++i) {
            if(items.get(i).isSelected()) {
                ++checkedItems;
            }

            if(checkedItems > 1) {
                hasMore = true;
            }
        }

        return hasMore;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ToyColorHolder holder, int position) {
        ImageItem item = items.get(position);
        // Prints each bound item's id to standard output.
        System.out.println("ToyColor: " + item.getId());
        holder.imageView.setImageDrawable(createDrawable(item.getBitmap(), item.getId(), width, height));
        // Every bind saves the flag again under this position's key, even when nothing changed.
        saveCheckState(holder.checkView,item,position);
    }

    @Override
    public ToyColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_color, parent, false); //Inflating the layout
        return new ToyColorHolder(v); //Creating ViewHolder and passing the object of type view
    }

    class ToyColorHolder extends RecyclerView.ViewHolder {
        final ImageView checkView;
        final ImageView imageView;

        ToyColorHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            checkView = (ImageView) itemView.findViewById(R.id.image_view_check);
            ToyColorClickListener clickListen = new ToyColorClickListener(this,ToyColorAdapter.this,itemView);
            imageView.setOnClickListener(clickListen);

            ToyColorCheckListener  checkitem = new ToyColorCheckListener(this,ToyColorAdapter.this,itemView);
            checkView.setOnClickListener(checkitem);
        }
    }
}
