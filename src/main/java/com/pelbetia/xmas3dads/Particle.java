/*
 * Holds one particle's position, motion fields and quad geometry. reset reinitializes the particle
 * for reuse: it keeps the model matrix and the four Vector4 corners from earlier calls, but
 * replaces the transform matrix and the vertex array.
 */
package com.pelbetia.xmas3dads;

public class Particle {
    public float[] vertexData;
    public Vector4[] vertices;
    public float startX;
    public float startY;
    public float startZ;
    public float posX;
    public float posY;
    public float posZ;
    public float halfWidth;
    public float halfHeight;
    public float lifetime = 0.0f;
    public float[] modelMatrix;
    public float speed;
    public float size = 0.1f;
    public float velocityX = 0.0f;
    public float velocityY = 0.0f;
    public float velocityZ = 0.0f;
    public float[] transformMatrix;
    public float[] worldMatrix = new float[16];
    private final float[] homogeneousPoint = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    private final float[] tempVecA = new float[4];
    private final float[] tempVecB = new float[4];
    public float spinX = 0.0f;
    public float spinY = 0.0f;
    public float spinZ = 0.0f;
    public float opacity = 0.0f;
    int[] glHandle = new int[1];

    /**
     * width and height are half extents, so the quad spans 2*width by 2*height.
     */
    public void reset(float width, float height, float offset, float posX, float posY, float posZ, float speed) {
        if (this.modelMatrix == null) {
            this.modelMatrix = new float[16];
        }
        // Unlike modelMatrix, transformMatrix and vertexData are allocated anew on every call, so
        // references taken before reset keep the old arrays.
        this.transformMatrix = new float[16];
        // size restarts at 0, not at the field's 0.1 default.
        this.size = 0.0f;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.speed = speed;
        // The start fields keep a copy of the spawn position alongside posX, posY and posZ.
        this.startX = this.posX;
        this.startY = this.posY;
        this.startZ = this.posZ;
        this.halfWidth = width;
        this.halfHeight = height;
        // x is centred on 0 while y is centred on posY. With width 0.5, height 0.2 and posY 3, x
        // spans [-0.5, 0.5] and y spans [2.8, 3.2].
        float right = this.halfWidth + 0.0f;
        float left = 0.0f - this.halfWidth;
        float top = posY + this.halfHeight;
        float bottom = posY - this.halfHeight;
        // The corner objects are created once and then only overwritten on later resets.
        if (this.vertices == null) {
            this.vertices = new Vector4[4];
            this.vertices[0] = new Vector4();
            this.vertices[1] = new Vector4();
            this.vertices[2] = new Vector4();
            this.vertices[3] = new Vector4();
        }
        // Corners run top-left, bottom-left, top-right, bottom-right, the order a triangle strip
        // uses to form two triangles.
        this.vertices[0].x = left;
        this.vertices[0].y = top;
        this.vertices[0].z = 0.0f;
        this.vertices[1].x = left;
        this.vertices[1].y = bottom;
        this.vertices[1].z = 0.0f;
        this.vertices[2].x = right;
        this.vertices[2].y = top;
        this.vertices[2].z = 0.0f;
        this.vertices[3].x = right;
        this.vertices[3].y = bottom;
        this.vertices[3].z = 0.0f;
        this.vertexData = new float[12];

        this.vertexData[0] = left;
        this.vertexData[1] = top;
        this.vertexData[2] = 0.0f;
        // Entries 3, 6, 7 and 9 are random: a corner coordinate times Math.random() times 15, plus
        // 1. With left = -0.5 and a random value of 0.4, entry 3 is -0.5*0.4*15+1 = -2.
        double random = (double) left * Math.random() * 15.0 + 1.0;
        this.vertexData[3] = ((float) random);

        this.vertexData[4] = bottom;
        this.vertexData[5] = 0.0f;
        random = Math.random() * (double) right * 15.0 + 1.0;
        this.vertexData[6] = ((float) random);

        random = (double) top * Math.random() * 15.0 + 1.0;
        this.vertexData[7] = ((float) random);
        this.vertexData[8] = 0.0f;
        random = (double) right * Math.random() * 15.0 + 1.0;
        this.vertexData[9] = ((float) random);

        this.vertexData[10] = bottom;
        this.vertexData[11] = 0.0f;
    }
}
