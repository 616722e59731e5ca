package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * A field of textured quads around (offsetX, 0, offsetZ), within ±range across and ±height up and
 * down. Falling particles sink by fallSpeed every frame and wrap around from the bottom to the top.
 * Each particle fades out over lifetime frames and then starts again at a new random place. The
 * field turns with the scene's spin.
 */
public class ParticleSystem {
    private final Random random = new Random();
    private final float height;
    private final float lifetime;
    private int count;
    private float range;
    private float fallSpeed;
    private int offsetX;
    private int offsetZ;
    private float size;
    private Vector4 color;
    Particle[] particles;
    private float angle;

    private Context context;
    private int textureResId;
    private final EtcTexture texture = new EtcTexture();
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private final float[] modelMatrix = new float[16];
    private int programId;
    private ShaderProgram shader;

    public ParticleSystem(ChristmasRenderer scene, int count, float range, float height, float lifetime, float fallSpeed,
                          int offsetX, int offsetZ, float size, Vector4 color) {
        this.height = height;
        this.lifetime = lifetime;
        configure(count, range, fallSpeed, offsetX, offsetZ, size, color);
        // a quad from -1 to 1 in the order of a triangle strip, as in ParticleEmitter
        vertexBuffer = buffer(new float[]{-1, 1, 0, -1, -1, 0, 1, 1, 0, 1, -1, 0});
        texCoordBuffer = buffer(new float[]{0, 0, 0, 1, 1, 0, 1, 1});
    }

    private static FloatBuffer buffer(float[] data) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = byteBuffer.asFloatBuffer();
        result.put(data);
        result.position(0);
        return result;
    }

    /**
     * size is the half-width of each quad. The particles are made again only when count changes.
     */
    public void configure(int count, float range, float fallSpeed, int offsetX, int offsetZ, float size, Vector4 color) {
        this.range = range;
        this.fallSpeed = fallSpeed;
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.size = size;
        this.color = color;
        if (particles == null || this.count != count) {
            this.count = count;
            particles = new Particle[count];
            for (int i = 0; i < count; i++) {
                particles[i] = new Particle();
                respawn(particles[i]);
                // spread the ages, so the particles do not all fade together
                particles[i].lifetime = 1 + random.nextInt((int) lifetime);
            }
        }
    }

    private void respawn(Particle particle) {
        particle.posX = (random.nextFloat() * 2 - 1) * range;
        particle.posY = (random.nextFloat() * 2 - 1) * height;
        particle.posZ = (random.nextFloat() * 2 - 1) * range;
        particle.lifetime = lifetime;
    }

    public int getParticleCount() {
        return count;
    }

    public float getRange() {
        return range;
    }

    public float getFallSpeed() {
        return fallSpeed;
    }

    public void setFallSpeed(float fallSpeed) {
        this.fallSpeed = fallSpeed;
    }

    /**
     * Only remembers the raw resource; initialize reads it on the GL thread.
     */
    public void loadTexture(Context context, int textureResId) {
        this.context = context;
        this.textureResId = textureResId;
    }

    /**
     * Builds the program and loads the texture. Needs a current GL context.
     */
    public void initialize() {
        programId = GLES20.glCreateProgram();
        shader = new ShaderProgram(programId);
        shader.linkShaders(
                "uniform mat4 u_modelViewProjectionMatrix;"
                + "attribute vec3 a_vertex;"
                + "attribute vec2 a_texcoord;"
                + "varying vec2 v_texcoord0;"
                + "void main() {"
                + "v_texcoord0=a_texcoord;"
                + "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
                + "}",
                "precision mediump float;"
                + "uniform sampler2D u_texture0;"
                + "uniform vec4 u_color;"
                + "uniform float u_arg;"
                + "varying vec2 v_texcoord0;"
                + "void main() {"
                + "gl_FragColor=mix(u_color*texture2D(u_texture0, v_texcoord0), vec4(0.0), u_arg);"
                + "}");
        InputStream stream = context.getResources().openRawResource(textureResId);
        texture.loadEtcTexture(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseTexture() {
        texture.deleteTexture();
    }

    /**
     * Moves every particle one frame on and draws it. mirrored puts the field on the other side of
     * the x axis. The scene's mvpMatrix is used as scratch space.
     */
    public void draw(float spinSpeed, Camera camera, ChristmasRenderer scene, boolean mirrored, boolean falling) {
        angle += spinSpeed * 10.0f;
        shader.useProgram(programId);
        shader.bindTexCoords(texCoordBuffer);
        int location = GLES20.glGetAttribLocation(programId, "a_vertex");
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "u_texture0"), 0);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "u_color"), color.x, color.y, color.z, color.w);

        for (Particle particle : particles) {
            if (falling) {
                particle.posY -= fallSpeed;
                if (particle.posY < -height) {
                    particle.posY += 2 * height;
                }
            }
            particle.lifetime--;
            if (particle.lifetime <= 0) {
                respawn(particle);
            }
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.rotateM(modelMatrix, 0, angle, 0, 1, 0);
            Matrix.translateM(modelMatrix, 0, (mirrored ? -1 : 1) * (offsetX + particle.posX), particle.posY, offsetZ + particle.posZ);
            Matrix.scaleM(modelMatrix, 0, size, size, size);
            Matrix.multiplyMM(scene.mvpMatrix, 0, camera.computeViewMatrix(), 0, modelMatrix, 0);
            Matrix.multiplyMM(scene.mvpMatrix, 0, scene.projectionMatrix, 0, scene.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, "u_modelViewProjectionMatrix"), 1, false, scene.mvpMatrix, 0);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "u_arg"), 1.0f - particle.lifetime / lifetime);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }
}
