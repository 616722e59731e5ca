/*
 * Shows a grid of ImageItem tiles, each with a check overlay that mirrors the item's selected flag
 * without saving it anywhere. Each bind builds a new TileDrawable from the item's bitmap and id
 * and the width and height shared by the whole adapter. Taps on the tile and on the overlay go to
 * separate listener objects created per holder, which get the holder and this adapter; the
 * listener field is package-visible for them.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbetia.xmas3dads.R;

import java.util.ArrayList;

public class ColorPreviewAdapter extends RecyclerView.Adapter<ColorPreviewAdapter.ColorPreviewHolder> {

    private final Context context;
    /**
     * Package-visible and held by reference, so the click listeners read and change the same
     * ImageItem objects that this adapter draws.
     */
    final ArrayList<ImageItem> items;
    /**
     * Tile size passed to every TileDrawable; it is the same for all items.
     */
    private int width;
    private int height;
    OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ColorPreviewAdapter(Context context, ArrayList<ImageItem> items,  int width, int height) {
        this.context = context;
        this.items = items;
        this.width = width;
        this.height = height;
    }

    /**
     * Called once per bind, so each bind creates a new drawable.
     */
    private Drawable createDrawable(Bitmap image, int res,int width,int height) {
        return new TileDrawable(image, res, width, height);
    }

    /**
     * Only the icon changes: unlike the Star and Toy adapters, nothing is written to preferences,
     * so a selection lasts only as long as the ImageItem objects do.
     */
    void updateCheckState(ImageView checkView , ImageItem item,int position){
        checkView.setImageResource(item.isSelected() ? R.drawable.ic_check_white_72dp : android.R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ColorPreviewHolder holder, int position) {
        ImageItem item = items.get(position);
        // Clears the icon first; updateCheckState then sets it again from the item, so a recycled
        // holder does not keep the previous item's check.
        holder.checkView.setImageResource(android.R.color.transparent);
        holder.imageView.setImageDrawable(createDrawable(item.getBitmap(), item.getId(), width, height));
        updateCheckState(holder.checkView,item,position);
    }

    @Override
    public ColorPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_color, parent, false); //Inflating the layout
        return new ColorPreviewHolder(v); //Creating ViewHolder and passing the object of type view
    }

    class ColorPreviewHolder extends RecyclerView.ViewHolder {
        final ImageView checkView;
        final ImageView imageView;

        ColorPreviewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            checkView = (ImageView) itemView.findViewById(R.id.image_view_check);
            CheckItemClickListener clickListen = new CheckItemClickListener(this,ColorPreviewAdapter.this,itemView);
            imageView.setOnClickListener(clickListen);

            CheckItemLoggingClickListener  checkitem = new CheckItemLoggingClickListener(this,ColorPreviewAdapter.this,itemView);
            checkView.setOnClickListener(checkitem);
        }
    }
}
