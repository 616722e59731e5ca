/*
 * FrameLayout that measures itself as a square, so each view using it keeps equal sides whatever
 * space the parent offers.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    private Context context;

    public SquareFrameLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of 0 means the parent gave no usable bound on that axis.
        int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // With neither size given, children are measured normally and the smaller measured side is
        // then forced on both, so 120x80 becomes 80x80.
        if(originalWidth==0 && originalHeight==0) {
            // get both measures
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int side = Math.min(getMeasuredWidth(),getMeasuredHeight());
            super.setMeasuredDimension(side, side);

        } else {
            // use the smaller side if both are set, otherwise the one that is set
            int shortestSide = (originalWidth != 0 && originalHeight != 0) ? Math.min(
                    originalWidth, originalHeight) : Math.max(originalWidth,
                    originalHeight);
            // 300 wide by 200 high gives a 200 square, while 300 wide with 0 high gives a 300
            // square. Both specs become EXACTLY, so children are measured against the square.
            int spec = View.MeasureSpec.makeMeasureSpec(shortestSide, View.MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);

        }
    }
}
