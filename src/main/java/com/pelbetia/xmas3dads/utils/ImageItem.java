/*
 * Holds one bitmap with a numeric id and a selected flag; the id picks the grid cell that
 * TileDrawable draws. Items start selected unless the three-argument constructor is given false.
 */
package com.pelbetia.xmas3dads.utils;

import android.graphics.Bitmap;

public class ImageItem {
    private Bitmap bitmap;
    private boolean selected;
    private int id;


    public ImageItem(){
        this.selected = true;
    }


    public ImageItem(int id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
        this.selected = true;
    }

    public ImageItem(int id, Bitmap bitmap, boolean selected) {
        this.id = id;
        this.bitmap = bitmap;
        setSelected(selected);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * OfflineGridAdapter passes this to TileDrawable as the tile index.
     */
    int getId() {
        return id;
    }

    public  boolean isSelected(){
        return selected;
    }
}
