package com.pelbetia.xmas3dads;

import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ETC1 (.pkm) texture read from a stream into a GL texture. Needs a current GL context.
 */
public class EtcTexture {
    private final int[] textureId = new int[1];

    /**
     * Uploads the stream into this texture's id, created on the first load and reused after that.
     * A stream that cannot be read leaves the texture empty and is logged.
     */
    public void loadEtcTexture(InputStream stream) {
        if (textureId[0] == 0) {
            GLES20.glGenTextures(1, textureId, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        try {
            ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, stream);
        } catch (IOException e) {
            Log.e("EtcTexture", "Could not load texture", e);
        }
    }

    public int getTextureId() {
        return textureId[0];
    }

    /**
     * Frees the GL texture; a later load creates a new one.
     */
    public void deleteTexture() {
        if (textureId[0] != 0) {
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId[0] = 0;
        }
    }
}
