package com.pelbetia.xmas3dads;

/**
 * Four floats: a position or direction (x, y, z, w) or an RGBA colour (x, y, z, w).
 */
public class Vector4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vector4() {
    }

    public Vector4(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
