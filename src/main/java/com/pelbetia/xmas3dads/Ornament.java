/*
 * Positions, textures and draws one tree ornament with OpenGL ES 2.0. Each draw method rebuilds
 * modelMatrix from scratch out of position, the angle and time arguments and the scale. position
 * therefore works as the parameters of an orbit around a vertical axis, not as a fixed world
 * point, and a change made through setX takes effect at the next draw. The combined matrix is
 * written into the renderer's shared mvpMatrix and passed straight to the mesh's draw, so the next
 * ornament's draw overwrites it. A main texture must be set, by the first constructor, setTexture
 * or chooseTexture, before any draw method runs.
 */
package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class Ornament {
    /**
     * Rebuilt from identity by every draw call. After a draw it holds the full model transform,
     * including any star spin and the scale.
     */
    public float[] modelMatrix;
    /**
     * translationMatrix is scratch space that each draw refills.
     */
    private float[] translationMatrix, identityMatrix;
    /**
     * Set from the model translation by drawWithRotation and drawWithCulling; drawPair and
     * drawPairWithSecondTexture leave it as it was. Its w stays 0 from the constructor.
     */
    public Vector4 worldPosition;
    /**
     * position holds the x, y and z given to the constructor. The draw methods use x and y as the
     * centre of the orbit and z as its radius.
     */
    private Vector4 position, color;

    private float speed, time, fieldOfView = 90, angle = 0, nearPlane = .01f, angleX = 0, angleY = 0, maxSpeed = 15.013144f;

    private Context context;
    private EtcTexture texture, secondTexture;
    public int instanceCount = 1;

    /**
     * Uses tex as the main texture; mesh is not kept.
     */
    public Ornament(Context context, ObjMesh mesh, float x, float y, float z, EtcTexture tex) {
        //initialize matrices and vectors
        this.translationMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.identityMatrix = new float[16];
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.setIdentityM(this.identityMatrix, 0);

        this.speed = 0.01f;
        this.time = 0;

        this.position = new Vector4(x, y, z, 0);
        this.worldPosition = new Vector4(x, y, z, 0);
        this.color = new Vector4(1f, 1f, 1f, 1f);


        this.context = context;
        this.texture = tex;

    }

    /**
     * Keeps only secondTex. texture stays null until setTexture or chooseTexture is called, and
     * every draw method reads it.
     */
    public Ornament(Context context, ObjMesh mesh, float x, float y, float z, EtcTexture tex, EtcTexture secondTex) {
        //initialize matrices and vectors
        this.translationMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.identityMatrix = new float[16];
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.setIdentityM(this.identityMatrix, 0);

        this.speed = 0.01f;
        this.time = 0;

        this.position = new Vector4(x, y, z, 0);
        this.worldPosition = new Vector4(x, y, z, 0);
        this.color = new Vector4(1f, 1f, 1f, 1f);


        this.context = context;
        this.secondTexture = secondTex;
    }


    /**
     * Opens the raw resource, decodes it through EtcTexture.loadEtcTexture and closes the stream.
     * A failing close is only printed, and the texture is returned anyway.
     */
    private EtcTexture loadTexture(int resourceId) {
        EtcTexture texture = new EtcTexture();
        InputStream stream = context.getResources().openRawResource(resourceId);

        texture.loadEtcTexture(stream);

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return texture;
    }

    public void setX(float x) {
        //replaces the first component of the position and keeps the others
        this.position.x = x;
    }
    public void setTexture(EtcTexture texture) {
        this.texture = texture;
    }

    public void drawWithRotation(ObjMesh mesh, Camera cam, ChristmasRenderer christmasRenderer, Placement placement, float time, int angle, Vector4 color, float scale, boolean isStar){
        // Starting both matrices from identity on each call keeps transforms from piling up across
        // frames.
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.translationMatrix, 0, 0, 0, this.position.z);
        Matrix.multiplyMM(this.modelMatrix, 0, this.translationMatrix, 0, this.modelMatrix, 0);

        // Together with the translation just above, the z terms cancel, so modelMatrix becomes
        // T(x, y, 0), which is the orbit centre.
        Matrix.translateM(this.modelMatrix, 0, position.x, position.y, -position.z);
        // The rotation is in degrees about the Y axis and advances 10 degrees per unit of time.
        // The next step pushes the ornament out by z onto a circle of radius z. For x=0, y=1, z=2
        // the translation is (0, 1, 2) at 0 degrees and (2, 1, 0) at 90 degrees.
        Matrix.rotateM(this.modelMatrix, 0, angle + time * 10, 0, 1, 0);
        Matrix.translateM(this.modelMatrix, 0, 0, 0, position.z);
        // worldPosition is the translation, modelMatrix entries 12 to 14. It is taken before the
        // star spin and the scale, so neither of them changes it.
        worldPosition.x = this.modelMatrix[12];
        worldPosition.y = this.modelMatrix[13];
        worldPosition.z = this.modelMatrix[14];

        if (isStar) {
            // Spins the star about its own vertical axis at 15 degrees per unit of time, on top of
            // the orbit.
            Matrix.rotateM(this.modelMatrix, 0, time * 15, 0, 1, 0);
        }

        // The uniform scale is applied last, in the ornament's local space, so it sizes the mesh
        // without moving its position.
        Matrix.scaleM(this.modelMatrix, 0, scale, scale, scale);

        // mvpMatrix ends up as projection · view · model. The shader also receives the bare model
        // matrix plus the light and eye positions.
        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, cam.computeViewMatrix(), 0, this.modelMatrix, 0);
        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, christmasRenderer.projectionMatrix, 0, christmasRenderer.mvpMatrix, 0);
        // The light position comes from placement and the eye position from the camera. texture
        // must be non-null at this point.
        mesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.texture.getTextureId());

    }


    /**
     * Same transform as drawWithRotation, but worldPosition is left untouched. The mesh is drawn
     * twice, by the main and the garland mesh, both with the main texture.
     */
    public void drawPair(ObjMesh mesh, ObjMesh garlandMesh, Camera cam, ChristmasRenderer christmasRenderer, Placement placement, float time, int angle, Vector4 color, float scale, boolean isStar){
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.translationMatrix, 0, 0, 0, this.position.z);
        Matrix.multiplyMM(this.modelMatrix, 0, this.translationMatrix, 0, this.modelMatrix, 0);

        Matrix.translateM(this.modelMatrix, 0, position.x, position.y, -position.z);
        Matrix.rotateM(this.modelMatrix, 0, angle + time * 10, 0, 1, 0);
        Matrix.translateM(this.modelMatrix, 0, 0, 0, position.z);

        if (isStar) {
            Matrix.rotateM(this.modelMatrix, 0, time * 15, 0, 1, 0);
        }

        Matrix.scaleM(this.modelMatrix, 0, scale, scale, scale);

        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, cam.computeViewMatrix(), 0, this.modelMatrix, 0);
        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, christmasRenderer.projectionMatrix, 0, christmasRenderer.mvpMatrix, 0);

        mesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.texture.getTextureId());
        // Both passes use the same model and MVP matrices, so the garland moves exactly with the
        // ornament.
        garlandMesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.texture.getTextureId());

    }

    /**
     * Like drawPair, but the garland pass uses secondTexture, so secondTexture must be set before
     * this is called.
     */
    public void drawPairWithSecondTexture(ObjMesh mesh, ObjMesh garlandMesh, Camera cam, ChristmasRenderer christmasRenderer, Placement placement, float time, int angle, Vector4 color, float scale, boolean isStar, int isGarland){
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.translationMatrix, 0, 0, 0, this.position.z);
        Matrix.multiplyMM(this.modelMatrix, 0, this.translationMatrix, 0, this.modelMatrix, 0);

        Matrix.translateM(this.modelMatrix, 0, position.x, position.y, -position.z);
        Matrix.rotateM(this.modelMatrix, 0, angle + time * 10, 0, 1, 0);
        Matrix.translateM(this.modelMatrix, 0, 0, 0, position.z);

        if (isStar) {
            Matrix.rotateM(this.modelMatrix, 0, time * 15, 0, 1, 0);
        }

        Matrix.scaleM(this.modelMatrix, 0, scale, scale, scale);

        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, cam.computeViewMatrix(), 0, this.modelMatrix, 0);
        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, christmasRenderer.projectionMatrix, 0, christmasRenderer.mvpMatrix, 0);

        mesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.texture.getTextureId());
        garlandMesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.secondTexture.getTextureId());

    }
    /**
     * Picks a random entry of choiceNumbers and loads intArray at that index as the main texture.
     * If number appears in choiceNumbers, intArray[number] is loaded over it, so the random pick
     * stands only when number is absent. For choiceNumbers [2, 5] and number 5 the result is
     * always intArray[5]; for number 7 it is intArray[2] or intArray[5]. An empty list makes
     * nextInt throw IllegalArgumentException, and every value used must be a valid index into
     * intArray.
     */
    public void chooseTexture(int[] intArray, EtcTexture secondTexture, List<Integer> choiceNumbers, int number) {
        Random rand = new Random();
        int field = rand.nextInt(choiceNumbers.size());
        int choice = choiceNumbers.get(field);
        texture = loadTexture(intArray[choice]);
        for (int i = 0; i < choiceNumbers.size(); i++) {
            if (number == choiceNumbers.get(i)) {
                texture = loadTexture(intArray[number]);
            }
        }
        // secondTexture is replaced even when the argument is null; drawWithCulling then falls
        // back to the main texture for the garland.
        this.secondTexture = secondTexture;
    }

    public void drawWithCulling(ObjMesh mesh, ObjMesh garlandMesh, Camera cam, ChristmasRenderer christmasRenderer, Placement placement, float time, int angle, Vector4 color, float scale, boolean isStar){
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.translationMatrix, 0, 0, 0, this.position.z);
        Matrix.multiplyMM(this.modelMatrix, 0, this.translationMatrix, 0, this.modelMatrix, 0);

        Matrix.translateM(this.modelMatrix, 0, position.x, position.y, -position.z);
        Matrix.rotateM(this.modelMatrix, 0, angle + time * 10, 0, 1, 0);
        Matrix.translateM(this.modelMatrix, 0, 0, 0, position.z);
        worldPosition.x = this.modelMatrix[12];
        worldPosition.y = this.modelMatrix[13];
        worldPosition.z = this.modelMatrix[14];

        if (isStar) {
            Matrix.rotateM(this.modelMatrix, 0, time * 15, 0, 1, 0);
        }

        Matrix.scaleM(this.modelMatrix, 0, scale, scale, scale);

        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, cam.computeViewMatrix(), 0, this.modelMatrix, 0);
        Matrix.multiplyMM(christmasRenderer.mvpMatrix, 0, christmasRenderer.projectionMatrix, 0, christmasRenderer.mvpMatrix, 0);
        // Back-face culling is on only for the main mesh. It is switched off again before the
        // garland pass, so the garland is drawn from both sides and culling stays disabled for
        // whatever draws next.
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        mesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.texture.getTextureId());
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        // Without a second texture, the garland pass reuses the main texture.
        garlandMesh.draw(this.modelMatrix, christmasRenderer.mvpMatrix, placement.position.x, placement.position.y, placement.position.z, cam.eyePosition.x, cam.eyePosition.y, cam.eyePosition.z, color, this.secondTexture == null ? this.texture.getTextureId() : this.secondTexture.getTextureId());


    }
}
