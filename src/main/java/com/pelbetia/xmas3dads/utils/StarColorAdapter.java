/*
 * Shows a grid of ImageItem tiles whose check overlay follows each item's selected flag and stores
 * that flag in the "xmas3dsettings" preferences. onBindViewHolder draws a new TileDrawable and
 * calls saveCheckState, so every bind also writes the current flag. StarColorClickListener on the
 * tile and StarColorCheckListener on the overlay change the flag, call saveCheckState and notify
 * the outside listener. hasMultipleChecked lets the overlay listener refuse to clear the last
 * selection.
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

public class StarColorAdapter extends RecyclerView.Adapter<StarColorAdapter.StarColorHolder> {
    private final Context context;
    /**
     * Shared with the two listener classes, which flip the selected flags on these same objects.
     */
    final ArrayList<ImageItem> items;
    private int width;
    private int height;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        public abstract void onItemClick(View view, int position);
    }


    public StarColorAdapter(Context context, ArrayList<ImageItem> items, int width, int height) {
        this.context = context;
        this.items = items;
        this.width = width;
        this.height = height;
    }

    private Drawable createDrawable(Bitmap image, int res,int width,int height) {
        return new TileDrawable(image, res, width, height);
    }

    /**
     * Sets the check icon and saves the state under "colorStarToyid_" + position, so a saved value
     * follows the list index rather than the item. apply() writes asynchronously.
     */
    void saveCheckState(ImageView checkView,ImageItem item,int position){
       checkView.setImageResource(item.isSelected() ? R.drawable.ic_check_white_72dp : android.R.color.transparent);
        SharedPreferences prefs = context.getSharedPreferences("xmas3dsettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("colorStarToyid_"+ position,item.isSelected());

        editor.apply();
    }
    /**
     * Counts the selected items and returns true once the count passes 1. With the flags true,
     * false, true the count reaches 2 at index 2 and the method returns true; with one item
     * selected or none, it returns false. The loop does not stop early, so it visits every item.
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
    public void onBindViewHolder(StarColorHolder holder, int position) {
        ImageItem item = items.get(position);
        // Prints to standard output on every bind, using the label "ToyColor".
        System.out.println("ToyColor: " + item.getId());
        holder.imageView.setImageDrawable(createDrawable(item.getBitmap(), item.getId(),width,height));
        // Binding writes the preference as well, so scrolling rewrites the saved flag for each
        // position that comes into view; for example, binding position 2 stores the current flag
        // under colorStarToyid_2.
        saveCheckState(holder.checkView,item,position);
    }

    @Override
    public StarColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_color, parent, false); //Inflating the layout
        return new StarColorHolder(v); //Creating ViewHolder and passing the object of type view
    }

    class StarColorHolder extends RecyclerView.ViewHolder {
        final ImageView checkView;
        final ImageView imageView;

        StarColorHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            checkView = (ImageView) itemView.findViewById(R.id.image_view_check);
            StarColorClickListener clickListen = new StarColorClickListener(this,StarColorAdapter.this,itemView);
            imageView.setOnClickListener(clickListen);

            StarColorCheckListener  checkitem = new StarColorCheckListener(this,StarColorAdapter.this,itemView);
            checkView.setOnClickListener(checkitem);
        }
    }

}
