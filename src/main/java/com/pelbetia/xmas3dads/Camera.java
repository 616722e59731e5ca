/*
 * Holds the view state for the scene. computeViewMatrix builds viewMatrix from the eye, centre and
 * up vectors, adding small sine sways driven by time. updateFrustum combines that matrix with the
 * renderer's projection and derives six normalized clipping planes. The planes are read directly
 * from viewMatrix, so computeViewMatrix must run before updateFrustum in a frame. time is only
 * read here; nothing in this class advances it.
 */
package com.pelbetia.xmas3dads;

import android.opengl.Matrix;

public class Camera {
    /**
     * Written by computeViewMatrix and read by updateFrustum; if updateFrustum runs first, the
     * planes reflect the previous view.
     */
    protected float[] viewMatrix = new float[16];
    /**
     * updateFrustum does not read this field; it takes the renderer's projectionMatrix instead.
     */
    protected float[] projectionMatrix = new float[16];
    /**
     * Six planes of four coefficients (a, b, c, d): right, left, bottom, top, far and near, each
     * facing into the view volume. After updateFrustum each (a, b, c) has unit length.
     */
    protected float[][] frustumPlanes = new float[6][4];
    /**
     * Left operand in the fallback branch of computeViewMatrix, so it is applied after the
     * per-frame translation.
     */
    protected float[] baseMatrix = new float[16];
    protected float[] tempMatrix = new float[16];
    protected float aspectRatio = 1.0f;
    protected float farPlane = 120.0f;
    protected float fieldOfView = 45.0f;
    protected boolean paused = false;
    protected float[] scratchMatrix = new float[16];
    protected float[] translationMatrix = new float[16];
    protected float[] tempMatrix2 = new float[16];
    /**
     * Phase, in radians, for the sine sways in computeViewMatrix.
     */
    public float time = 0.0f;
    public float timeStep = 0.001f;
    public float frustumLeft;
    public float frustumRight;
    public float frustumTop;
    public float frustumBottom;
    /**
     * w is 0, which makes this a direction; only x, y and z reach setLookAtM.
     */
    protected Vector4 upVector = new Vector4(0.0f, 1.0f, 0.0f, 0.0f);
    protected Vector4 eyePosition = new Vector4();
    protected Vector4 centerPosition = new Vector4();

    // Recomputes the six frustum planes from the view matrix and the renderer's matrix.
    public void updateFrustum(ChristmasRenderer christmasRenderer) {
        // Builds projection times view in column-major order, reading only entries 0, 5, 10, 11
        // and 14 of the renderer's matrix. The result equals the full product only when that
        // matrix's other entries are zero, as in a symmetric perspective projection. Element c*4+r
        // is row r of column c; for example, element 2 is P[10]*V[2] + P[14]*V[3].
        float[] tempFrustumMatrix = new float[16];
        tempFrustumMatrix[0] = this.viewMatrix[0] * christmasRenderer.projectionMatrix[0];
        tempFrustumMatrix[1] = this.viewMatrix[1] * christmasRenderer.projectionMatrix[5];
        tempFrustumMatrix[2] = (this.viewMatrix[2] * christmasRenderer.projectionMatrix[10]) + (this.viewMatrix[3] * christmasRenderer.projectionMatrix[14]);
        tempFrustumMatrix[3] = this.viewMatrix[2] * christmasRenderer.projectionMatrix[11];
        tempFrustumMatrix[4] = this.viewMatrix[4] * christmasRenderer.projectionMatrix[0];
        tempFrustumMatrix[5] = this.viewMatrix[5] * christmasRenderer.projectionMatrix[5];
        tempFrustumMatrix[6] = (this.viewMatrix[6] * christmasRenderer.projectionMatrix[10]) + (this.viewMatrix[7] * christmasRenderer.projectionMatrix[14]);
        tempFrustumMatrix[7] = this.viewMatrix[6] * christmasRenderer.projectionMatrix[11];
        tempFrustumMatrix[8] = this.viewMatrix[8] * christmasRenderer.projectionMatrix[0];
        tempFrustumMatrix[9] = this.viewMatrix[9] * christmasRenderer.projectionMatrix[5];
        tempFrustumMatrix[10] = (this.viewMatrix[10] * christmasRenderer.projectionMatrix[10]) + (this.viewMatrix[11] * christmasRenderer.projectionMatrix[14]);
        tempFrustumMatrix[11] = this.viewMatrix[10] * christmasRenderer.projectionMatrix[11];
        tempFrustumMatrix[12] = this.viewMatrix[12] * christmasRenderer.projectionMatrix[0];
        tempFrustumMatrix[13] = this.viewMatrix[13] * christmasRenderer.projectionMatrix[5];
        tempFrustumMatrix[14] = (this.viewMatrix[14] * christmasRenderer.projectionMatrix[10]) + (this.viewMatrix[15] * christmasRenderer.projectionMatrix[14]);
        tempFrustumMatrix[15] = this.viewMatrix[14] * christmasRenderer.projectionMatrix[11];
        // Each plane is the fourth row (elements 3, 7, 11, 15) plus or minus another row; here,
        // minus row 0 gives the right plane.
        this.frustumPlanes[0][0] = tempFrustumMatrix[3] - tempFrustumMatrix[0];
        this.frustumPlanes[0][1] = tempFrustumMatrix[7] - tempFrustumMatrix[4];
        this.frustumPlanes[0][2] = tempFrustumMatrix[11] - tempFrustumMatrix[8];
        this.frustumPlanes[0][3] = tempFrustumMatrix[15] - tempFrustumMatrix[12];
        // Dividing all four coefficients by the normal's length keeps the same plane but makes
        // a*x+b*y+c*z+d a signed distance. A zero-length normal would fill the row with infinities
        // or NaN.
        float planeLength = (float) Math.sqrt((((this.frustumPlanes[0][0] * this.frustumPlanes[0][0]) + (this.frustumPlanes[0][1] * this.frustumPlanes[0][1])) + (this.frustumPlanes[0][2] * this.frustumPlanes[0][2])));
        this.frustumPlanes[0][0] = this.frustumPlanes[0][0] / planeLength;
        this.frustumPlanes[0][1] = this.frustumPlanes[0][1] / planeLength;
        this.frustumPlanes[0][2] = this.frustumPlanes[0][2] / planeLength;
        this.frustumPlanes[0][3] = this.frustumPlanes[0][3] / planeLength;
        // Adding row 0 gives the left plane.
        this.frustumPlanes[1][0] = tempFrustumMatrix[3] + tempFrustumMatrix[0];
        this.frustumPlanes[1][1] = tempFrustumMatrix[7] + tempFrustumMatrix[4];
        this.frustumPlanes[1][2] = tempFrustumMatrix[11] + tempFrustumMatrix[8];
        this.frustumPlanes[1][3] = tempFrustumMatrix[15] + tempFrustumMatrix[12];
        planeLength = (float) Math.sqrt((((this.frustumPlanes[1][0] * this.frustumPlanes[1][0]) + (this.frustumPlanes[1][1] * this.frustumPlanes[1][1])) + (this.frustumPlanes[1][2] * this.frustumPlanes[1][2])));
        this.frustumPlanes[1][0] = this.frustumPlanes[1][0] / planeLength;
        this.frustumPlanes[1][1] = this.frustumPlanes[1][1] / planeLength;
        this.frustumPlanes[1][2] = this.frustumPlanes[1][2] / planeLength;
        this.frustumPlanes[1][3] = this.frustumPlanes[1][3] / planeLength;
        // Row 1 gives the vertical pair: plus for bottom, and minus for top below.
        this.frustumPlanes[2][0] = tempFrustumMatrix[3] + tempFrustumMatrix[1];
        this.frustumPlanes[2][1] = tempFrustumMatrix[7] + tempFrustumMatrix[5];
        this.frustumPlanes[2][2] = tempFrustumMatrix[11] + tempFrustumMatrix[9];
        this.frustumPlanes[2][3] = tempFrustumMatrix[15] + tempFrustumMatrix[13];
        planeLength = (float) Math.sqrt((((this.frustumPlanes[2][0] * this.frustumPlanes[2][0]) + (this.frustumPlanes[2][1] * this.frustumPlanes[2][1])) + (this.frustumPlanes[2][2] * this.frustumPlanes[2][2])));
        this.frustumPlanes[2][0] = this.frustumPlanes[2][0] / planeLength;
        this.frustumPlanes[2][1] = this.frustumPlanes[2][1] / planeLength;
        this.frustumPlanes[2][2] = this.frustumPlanes[2][2] / planeLength;
        this.frustumPlanes[2][3] = this.frustumPlanes[2][3] / planeLength;
        this.frustumPlanes[3][0] = tempFrustumMatrix[3] - tempFrustumMatrix[1];
        this.frustumPlanes[3][1] = tempFrustumMatrix[7] - tempFrustumMatrix[5];
        this.frustumPlanes[3][2] = tempFrustumMatrix[11] - tempFrustumMatrix[9];
        this.frustumPlanes[3][3] = tempFrustumMatrix[15] - tempFrustumMatrix[13];
        planeLength = (float) Math.sqrt((((this.frustumPlanes[3][0] * this.frustumPlanes[3][0]) + (this.frustumPlanes[3][1] * this.frustumPlanes[3][1])) + (this.frustumPlanes[3][2] * this.frustumPlanes[3][2])));
        this.frustumPlanes[3][0] = this.frustumPlanes[3][0] / planeLength;
        this.frustumPlanes[3][1] = this.frustumPlanes[3][1] / planeLength;
        this.frustumPlanes[3][2] = this.frustumPlanes[3][2] / planeLength;
        this.frustumPlanes[3][3] = this.frustumPlanes[3][3] / planeLength;
        // Row 2 gives depth: minus for far here, plus for near below.
        this.frustumPlanes[4][0] = tempFrustumMatrix[3] - tempFrustumMatrix[2];
        this.frustumPlanes[4][1] = tempFrustumMatrix[7] - tempFrustumMatrix[6];
        this.frustumPlanes[4][2] = tempFrustumMatrix[11] - tempFrustumMatrix[10];
        this.frustumPlanes[4][3] = tempFrustumMatrix[15] - tempFrustumMatrix[14];
        planeLength = (float) Math.sqrt((((this.frustumPlanes[4][0] * this.frustumPlanes[4][0]) + (this.frustumPlanes[4][1] * this.frustumPlanes[4][1])) + (this.frustumPlanes[4][2] * this.frustumPlanes[4][2])));
        this.frustumPlanes[4][0] = this.frustumPlanes[4][0] / planeLength;
        this.frustumPlanes[4][1] = this.frustumPlanes[4][1] / planeLength;
        this.frustumPlanes[4][2] = this.frustumPlanes[4][2] / planeLength;
        this.frustumPlanes[4][3] = this.frustumPlanes[4][3] / planeLength;
        this.frustumPlanes[5][0] = tempFrustumMatrix[3] + tempFrustumMatrix[2];
        this.frustumPlanes[5][1] = tempFrustumMatrix[7] + tempFrustumMatrix[6];
        this.frustumPlanes[5][2] = tempFrustumMatrix[11] + tempFrustumMatrix[10];
        this.frustumPlanes[5][3] = tempFrustumMatrix[15] + tempFrustumMatrix[14];
        planeLength = (float) Math.sqrt((((this.frustumPlanes[5][0] * this.frustumPlanes[5][0]) + (this.frustumPlanes[5][1] * this.frustumPlanes[5][1])) + (this.frustumPlanes[5][2] * this.frustumPlanes[5][2])));
        this.frustumPlanes[5][0] = this.frustumPlanes[5][0] / planeLength;
        this.frustumPlanes[5][1] = this.frustumPlanes[5][1] / planeLength;
        this.frustumPlanes[5][2] = this.frustumPlanes[5][2] / planeLength;
        this.frustumPlanes[5][3] = this.frustumPlanes[5][3] / planeLength;
    }

    /**
     * Returns the same viewMatrix array every call, overwritten in place, so a caller holding the
     * result sees later updates.
     */
    public float[] computeViewMatrix() {
        // centerPosition starts non-null, so the look-at path is the default; the other branch
        // runs only if code with access to this protected field sets it to null.
        if (this.centerPosition != null) {
            // Eye height sways by sin(time)*0.25, centre x by sin(2*time)*0.15, and up x by
            // sin(3*time)*0.05. At time = pi/2 the eye rises 0.25, the centre x offset is 0, and
            // up x shifts by -0.05.
            Matrix.setLookAtM(this.viewMatrix, 0, this.eyePosition.x, this.eyePosition.y + (((float) Math.sin(this.time)) * 0.25f), this.eyePosition.z, this.centerPosition.x + (((float) Math.sin(this.time * 2.0f)) * 0.15f), this.centerPosition.y, this.centerPosition.z, this.upVector.x + (((float) Math.sin(this.time * 3.0f)) * 0.05f), this.upVector.y, this.upVector.z);
        } else {
            // translateM multiplies into translationMatrix in place, so it has to start as
            // identity.
            Matrix.setIdentityM(this.translationMatrix, 0);
            Matrix.setIdentityM(this.viewMatrix, 0);
            // The y offset is -eye.y * sin(time) * 40, so eye.y = 0.5 at time = pi/2 gives -20. z
            // is negated, and x passes through unchanged.
            Matrix.translateM(this.translationMatrix, 0, this.eyePosition.x, -this.eyePosition.y * ((float) Math.sin(this.time)) * 40.0f, -this.eyePosition.z);
            // viewMatrix = baseMatrix * translationMatrix, so points are translated first and then
            // transformed by baseMatrix.
            Matrix.multiplyMM(this.viewMatrix, 0, this.baseMatrix, 0, this.translationMatrix, 0);
        }
        return this.viewMatrix;
    }
}
