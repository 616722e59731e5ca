/*
 * Bitmap drawable that draws a single cell of its bitmap, treated as a cols-by-rows grid, at the
 * drawable's origin. The constructor turns the id into a source rectangle once. draw and the
 * intrinsic size getters all use that rectangle, so the drawable reports the cell's size rather
 * than the whole bitmap's.
 */
package com.pelbetia.xmas3dads.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

class TileDrawable extends BitmapDrawable {
    private Rect srcRect;
    private RectF dstRect;

     TileDrawable(Bitmap bitmap, int id, int cols, int rows) {
        super(bitmap);
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        // For a 300x200 bitmap with cols 3, rows 2 and id 4, this gives left 100, right 200, top
        // 100 and bottom 200.
        int left = (int) (bmWidth * getColumnOffset(id, cols));
        // Cell size uses integer division, so a 301-pixel-wide bitmap with 3 columns gives
        // 100-pixel cells.
        int right = left + (bmWidth / cols);
        int top = (int) (bmHeight * getRowOffset(id, cols, rows));
        int bottom = top + (bmHeight / rows);
        srcRect = new Rect(left, top, right, bottom);
        // The destination has the cell's size at 0,0, so the cell is drawn unscaled into the
        // top-left corner whatever the bounds are.
        dstRect = new RectF(0, 0, (float) right - (float) left, (float) bottom - (float) top);
        System.out.println("Index:"+id+" Left"+left+"Right"+right);
        System.out.println("Index:"+id+" Top"+top+"Bottom"+bottom);
    }

    /**
     * The column is id modulo cols, expressed as a fraction of the width; id 5 with 3 columns
     * gives 2/3.
     */
    private float getColumnOffset(int id, int cols) {
        return (float) (id % cols) / cols;
    }

    private float getRowOffset(int id, int cols, int rows) {
         // With one row the offset is always 0. Otherwise id 4 with cols 3 and rows 2 is in row 1,
         // which gives 1/2, so top lands at half the height.
         int offset = rows > 1? id / cols : id % rows;
        return (float) offset /  rows;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null paint draws the bitmap with default settings.
        canvas.drawBitmap(getBitmap(), srcRect, dstRect, null);
    }

    @Override
    public int getIntrinsicHeight() {
        return srcRect.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return srcRect.width();
    }
}
