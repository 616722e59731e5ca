package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A Wavefront OBJ mesh from the assets (v, vt, vn and f lines; faces are split into triangles) and
 * the GLES 2 program that draws it textured and lit. The constructor only reads the file; prepare
 * builds the buffer and the program and needs a current GL context.
 */
public class ObjMesh {

    /** Mixes the drawn colour towards transparent: 0 keeps it all, 1 or more hides it. */
    public float fade;

    /** Vertices in the triangle list, three for every triangle of the file. */
    int vertexCount;

    // x, y, z, u, v, nx, ny, nz for each vertex
    private final ArrayList<Float> vertexData = new ArrayList<Float>();
    private FloatBuffer vertexBuffer;
    private int programId;
    private ShaderProgram shader;

    public ObjMesh(Context context, String assetName) {
        ArrayList<String[]> positions = new ArrayList<String[]>();
        ArrayList<String[]> texCoords = new ArrayList<String[]>();
        ArrayList<String[]> normals = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) positions.add(parts);
                if (parts[0].equals("vt")) texCoords.add(parts);
                if (parts[0].equals("vn")) normals.add(parts);
                if (parts[0].equals("f")) {
                    // a polygon becomes a fan of triangles around its first corner
                    for (int i = 2; i + 1 < parts.length; i++) {
                        addVertex(parts[1], positions, texCoords, normals);
                        addVertex(parts[i], positions, texCoords, normals);
                        addVertex(parts[i + 1], positions, texCoords, normals);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mesh " + assetName, e);
        }
        vertexCount = vertexData.size() / 8;
    }

    /**
     * Adds one face corner "v", "v/vt", "v//vn" or "v/vt/vn". Indices count from 1, or back from
     * the last entry read when negative. A missing texture coordinate or normal is added as zeros.
     */
    private void addVertex(String corner, ArrayList<String[]> positions, ArrayList<String[]> texCoords, ArrayList<String[]> normals) {
        String[] index = corner.split("/");
        addValues(positions, index[0], 3);
        addValues(texCoords, index.length > 1 ? index[1] : "", 2);
        addValues(normals, index.length > 2 ? index[2] : "", 3);
    }

    private void addValues(ArrayList<String[]> list, String index, int size) {
        String[] values = null;
        if (!index.isEmpty()) {
            int i = Integer.parseInt(index);
            values = list.get(i < 0 ? list.size() + i : i - 1);
        }
        for (int k = 1; k <= size; k++) {
            vertexData.add(values == null ? 0.0f : Float.parseFloat(values[k]));
        }
    }

    /**
     * Builds the vertex buffer and the program on the GL thread. Mode 2 draws the texture as it is,
     * for lights that glow; any other mode lights the mesh from the light and eye positions.
     */
    public void prepare(int mode) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.size() * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        for (Float value : vertexData) {
            vertexBuffer.put(value);
        }
        vertexBuffer.position(0);

        programId = GLES20.glCreateProgram();
        shader = new ShaderProgram(programId);
        shader.linkShaders(
                "uniform mat4 u_modelViewProjectionMatrix;"
                + "uniform mat4 u_modelMatrix;"
                + "attribute vec3 a_vertex;"
                + "attribute vec2 a_texcoord;"
                + "attribute vec3 a_normal;"
                + "varying vec3 v_vertex;"
                + "varying vec3 v_normal;"
                + "varying vec2 v_texcoord0;"
                + "void main() {"
                + "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));"
                + "v_normal=normalize(vec3(u_modelMatrix*vec4(a_normal,0.0)));"
                + "v_texcoord0=a_texcoord;"
                + "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
                + "}",
                "precision mediump float;"
                + "uniform sampler2D u_texture0;"
                + "uniform vec4 u_color;"
                + "uniform float u_arg;"
                + "uniform vec3 u_lightPosition;"
                + "uniform vec3 u_eyePosition;"
                + "varying vec3 v_vertex;"
                + "varying vec3 v_normal;"
                + "varying vec2 v_texcoord0;"
                + "void main() {"
                + "vec4 textureColor0=u_color*texture2D(u_texture0, v_texcoord0);"
                + (mode == 2 ? ""
                : "vec3 light=normalize(u_lightPosition-v_vertex);"
                + "float diffuse=max(dot(v_normal,light),0.0);"
                + "float specular=pow(max(dot(reflect(-light,v_normal),normalize(u_eyePosition-v_vertex)),0.0),16.0);"
                + "textureColor0=vec4(textureColor0.rgb*(0.35+0.65*diffuse)+vec3(0.5*specular),textureColor0.a);")
                + "gl_FragColor=mix(textureColor0, vec4(0.0), clamp(u_arg,0.0,1.0));"
                + "}");
    }

    public void draw(float[] modelMatrix, float[] mvpMatrix, float lightX, float lightY, float lightZ,
                     float eyeX, float eyeY, float eyeZ, Vector4 color, int textureId) {
        shader.useProgram(programId);
        bindAttribute("a_vertex", 3, 0);
        bindAttribute("a_texcoord", 2, 3);
        bindAttribute("a_normal", 3, 5);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, "u_modelMatrix"), 1, false, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, "u_modelViewProjectionMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "u_lightPosition"), lightX, lightY, lightZ);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "u_eyePosition"), eyeX, eyeY, eyeZ);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "u_color"), color.x, color.y, color.z, color.w);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "u_arg"), fade);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "u_texture0"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    // The buffer interleaves 8 floats (32 bytes) per vertex; offset is in floats.
    private void bindAttribute(String name, int size, int offset) {
        int location = GLES20.glGetAttribLocation(programId, name);
        GLES20.glEnableVertexAttribArray(location);
        vertexBuffer.position(offset);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 32, vertexBuffer);
        vertexBuffer.position(0);
    }
}
