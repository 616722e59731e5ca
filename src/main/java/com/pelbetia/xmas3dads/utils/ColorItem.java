package com.pelbetia.xmas3dads.utils;

/**
 * A colour swatch for ColorGridAdapter: red, green and blue from 0 to 255, and whether it is the
 * chosen one.
 */
public class ColorItem {
    private final int red;
    private final int green;
    private final int blue;
    private boolean checked;

    public ColorItem(int red, int green, int blue, boolean checked) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.checked = checked;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
