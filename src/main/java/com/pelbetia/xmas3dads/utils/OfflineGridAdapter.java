/*
 * RecyclerView adapter that shows each ImageItem as one tile cut from its bitmap, treating the
 * bitmap as a grid of the given columns and rows. Each bind wraps the item's bitmap in a new
 * TileDrawable whose cell is chosen by the item's id. Each holder routes clicks through
 * OfflineClickListener to the listener field. The images list is held by reference, so changes
 * made by the caller need an adapter notification.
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

public class OfflineGridAdapter extends RecyclerView.Adapter<OfflineGridAdapter.OfflineViewHolder> {
    private final Context context;
    private final ArrayList<ImageItem> bitmaps;
    /**
     * Grid size used to split each bitmap; both must be positive, because TileDrawable divides by
     * them.
     */
    private int columns;
    private int rows;

    public interface OfflineItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Package-visible so OfflineClickListener can read it; while it is null, taps are ignored.
     */
    OfflineItemClickListener listener;

    public OfflineGridAdapter(Context context, ArrayList<ImageItem> images, int columns, int rows) {
        this.context = context;
        this.bitmaps = images;
        this.rows = rows;
        this.columns = columns;


    }

    @Override
    public OfflineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_offline, parent, false);
        return new OfflineViewHolder(view);

    }

    public void setOnItemClickListener(OfflineGridAdapter.OfflineItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OfflineViewHolder holder, int position) {
        ImageItem image = bitmaps.get(position);
        // With 3 columns and 2 rows, item id 4 shows the middle cell of the bottom row.
        holder.imageView.setImageDrawable(createTileDrawable(image.getBitmap(), image.getId(), columns, rows));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    /**
     * A new drawable is created on every bind; nothing is cached.
     */
    private Drawable createTileDrawable(Bitmap bmp, int id, int cols, int rows) {
        return new TileDrawable(bmp, id, cols, rows);
    }

    public class OfflineViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        OfflineViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            imageView.setOnClickListener(new OfflineClickListener(this,OfflineGridAdapter.this,view));
        }
    }
}
