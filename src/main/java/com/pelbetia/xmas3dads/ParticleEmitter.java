/*
 * Draws one textured sprite with OpenGL ES 2.0. init packs five vertices (four quad corners and
 * the centre) and their UVs into direct buffers; createProgram links the shaders, and setTexture
 * supplies the texture. Each render call then takes per-frame matrices and a colour, and draws
 * either the quad as a triangle strip or, when alternateDraw is set, only the centre as a sized
 * point. Both draw paths read the buffers, the shader object and the texture without checks, so
 * init, createProgram and setTexture must all run before render.
 */
package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ParticleEmitter {
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public float depth;
    public float centerX;
    public float centerY;
    public float centerZ;
    public float[] modelMatrix;
    private float[] mvpMatrix;
    private int programId;
    private EtcTexture texture;
    private ShaderProgram shader;
    public float size;
    public boolean alternateDraw = false;

    /**
     * Attribute locations belong to the program, so this can run before useProgram, but both
     * buffers must already exist from init.
     */
    private void bindAttributes() {
        int location = GLES20.glGetAttribLocation(this.programId, "a_vertex");
        GLES20.glEnableVertexAttribArray(location);
        // Three floats per vertex, with stride 0 for tightly packed data. GL reads from the
        // buffer's current position, so it must sit at 0.
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        location = GLES20.glGetAttribLocation(this.programId, "a_texcoord");
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
    }

    /**
     * width and height are half extents around (centerX, centerY), and depth also serves as
     * centerZ. centerX 0 with width 1 gives left -1 and right 1.
     */
    public void init(Context context, float width, float height, float centerX, float centerY, float depth, float size) {
        this.modelMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.depth = depth;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = depth;
        this.size = size;
        float right = centerX + width;
        float left = centerX - width;
        float top = centerY + height;
        float bottom = centerY - height;
        // Fifteen floats: four corners, then the centre, all at z = depth.
        float[] vertexBufferData = {left, top, depth, left, bottom, depth, right, top, depth, right, bottom, depth, this.centerX, this.centerY, this.centerZ};
        // Four bytes per float gives 60 bytes. GL needs a direct buffer in native byte order to
        // read the floats correctly.
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertexBufferData.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexByteBuffer.asFloatBuffer();
        ((Buffer) this.vertexBuffer).position(0);
        // put leaves the position after the last float, so the position is rewound to 0
        // afterwards.
        this.vertexBuffer.put(vertexBufferData);
        ((Buffer) this.vertexBuffer).position(0);
        // UVs follow the same corner order as the vertices, and the centre vertex takes the
        // texture's centre.
        float[] texCoordData = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.5F, 0.5F};
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoordData.length * 4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
        ((Buffer) this.texCoordBuffer).position(0);
        this.texCoordBuffer.put(texCoordData);
        ((Buffer) this.texCoordBuffer).position(0);
    }

    public void setTexture(EtcTexture texture) {
        this.texture = texture;
    }

    /**
     * Draws vertices 0 to 3 as a triangle strip, with the texture on unit 0.
     */
    public void draw(Vector4 color, float scaleXY) {
        this.bindAttributes();
        // Uniform calls apply to whichever program is current, so useProgram must precede them.
        this.shader.useProgram(this.programId);
        int location = GLES20.glGetUniformLocation(this.programId, "u_arg");
        GLES20.glUniform1f(location, scaleXY);
        location = GLES20.glGetUniformLocation(this.programId, "u_texture0");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
        // Sampler value 0 matches the GL_TEXTURE0 unit activated above.
        GLES20.glUniform1i(location, 0);
        location = GLES20.glGetUniformLocation(this.programId, "u_color");
        GLES20.glUniform4f(location, color.x, color.y, color.z, color.w);
        location = GLES20.glGetUniformLocation(this.programId, "u_modelMatrix");
        // transpose is false, so the 16 floats are read in column-major order, the layout
        // android.opengl.Matrix uses.
        GLES20.glUniformMatrix4fv(location, 1, false, this.modelMatrix, 0);
        location = GLES20.glGetUniformLocation(this.programId, "u_modelViewProjectionMatrix");
        GLES20.glUniformMatrix4fv(location, 1, false, this.mvpMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void createProgram(String vertexShaderCode, String fragmentShaderCode) {
        this.programId = GLES20.glCreateProgram();
        this.shader = new ShaderProgram(this.programId);
        this.shader.linkShaders(vertexShaderCode, fragmentShaderCode);
    }

    /**
     * Keeps the caller's matrix arrays by reference; they stay in the fields until the next render
     * call.
     */
    public void render(float[] modelMatrix, float[] mvpMatrix, Vector4 color, float scale) {
        this.modelMatrix = modelMatrix;
        this.mvpMatrix = mvpMatrix;
        if (this.alternateDraw) {
            this.drawWithSize(color, scale);
        } else {
            this.draw(color, scale);
        }
    }

    // Draws only the centre vertex as a single point of the given size.
    public void drawWithSize(Vector4 color, float scaleXY) {
        this.bindAttributes();
        this.shader.useProgram(this.programId);
        int location = GLES20.glGetUniformLocation(this.programId, "u_arg");
        GLES20.glUniform1f(location, scaleXY);
        int textureLocation = GLES20.glGetUniformLocation(this.programId, "u_texture0");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
        // The point size is the size given to init.
        location = GLES20.glGetUniformLocation(this.programId, "a_pSize");
        GLES20.glUniform1f(location, this.size);
        GLES20.glUniform1i(textureLocation, 0);
        location = GLES20.glGetUniformLocation(this.programId, "u_color");
        GLES20.glUniform4f(location, color.x, color.y, color.z, color.w);
        location = GLES20.glGetUniformLocation(this.programId, "u_modelMatrix");
        GLES20.glUniformMatrix4fv(location, 1, false, this.modelMatrix, 0);
        location = GLES20.glGetUniformLocation(this.programId, "u_modelViewProjectionMatrix");
        GLES20.glUniformMatrix4fv(location, 1, false, this.mvpMatrix, 0);
        // First 4 and count 1 select only the centre vertex.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 4, 1);
    }
}
