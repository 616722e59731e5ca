/*
 * RecyclerView adapter that shows ColorItem entries as filled circles with an optional check mark.
 * Each holder wires its circle and its check image to click listeners that read the
 * package-visible listener and colors fields and call back updateCheckState. onBindViewHolder
 * clears the check image, paints the circle, then sets the check mark from the item's checked
 * state. The list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbetia.xmas3dads.R;

import java.util.ArrayList;

public class ColorGridAdapter extends RecyclerView.Adapter<ColorGridAdapter.ColorViewHolder> {
    private final Context context;
    /**
     * Package-visible so the click listener classes can fetch items by position; this is the
     * caller's list itself.
     */
    final ArrayList<ColorItem> colors;

    public interface ColorItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Null until setOnItemClickListener is called; while it is null, the click handlers ignore
     * taps.
     */
    ColorItemClickListener listener;

    public ColorGridAdapter(Context context, ArrayList<ColorItem> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_color, parent, false);
        return new ColorViewHolder(view);
    }


    public void setOnItemClickListener(ColorGridAdapter.ColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        ColorItem color = colors.get(position);
        // Clears a recycled holder's old check mark before the new item's state is applied.
        holder.checkView.setImageResource(android.R.color.transparent);
        drawColorCircle(holder.imageView, color);
        updateCheckState(holder.checkView, color, position);

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Sets the view's background to a 70 dp oval filled with the item's RGB; at 320 dpi that is
     * 140 px per side.
     */
    private void drawColorCircle(ImageView view, ColorItem color) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = AppUtils.dpToPx(70, context);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new OvalShape());
        mShapeDrawable.setIntrinsicHeight(w);
        mShapeDrawable.setIntrinsicWidth(w);
        Paint paint = mShapeDrawable.getPaint();
        paint.setColor(Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
        view.setBackground(mShapeDrawable);
    }

    /**
     * Shows the white check drawable when the item is checked and a transparent image otherwise.
     */
    void updateCheckState(ImageView view, ColorItem color, int position) {
        view.setImageResource(color.isChecked() ? R.drawable.ic_check_white_72dp : android.R.color.transparent);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Inner class so ColorGridAdapter.this can be handed to the listeners created once per holder.
     * Those listeners look up the position at click time, so recycled holders still act on the
     * right item.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView checkView;

        ColorViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            checkView = (ImageView) view.findViewById(R.id.image_view_check);
            imageView.setOnClickListener(new ColorImageClickListener(this, ColorGridAdapter.this, view));
            checkView.setOnClickListener(new ColorCheckClickListener(this,ColorGridAdapter.this, view));
        }
    }
}
