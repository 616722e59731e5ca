/*
 * Robolectric tests that start the wallpaper engine through WallpaperEngineTest.startEngine and
 * then drive its ChristmasRenderer directly, passing null for the GL arguments of the surface and
 * frame callbacks. Private renderer fields are read by name through ReflectionHelpers, so renaming
 * one of those fields breaks these tests even though they still compile. The tests cover mesh
 * vertex counts against the OBJ assets, backdrop textures and colours for each theme, mirroring,
 * speed scaling by frame rate, drag spin and camera bounds, particle wrap-around, colour filtering
 * from preferences, frustum planes, and recorded positions.
 */
package com.pelbetia.xmas3dads;

import static com.pelbetia.xmas3dads.WallpaperEngineTest.settings;
import static com.pelbetia.xmas3dads.WallpaperEngineTest.startEngine;
import static org.junit.Assert.*;

import android.opengl.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /**
     * The return type is inferred from the assignment, so a wrong field type fails with a
     * ClassCastException where the result is assigned.
     */
    private static <T> T field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    /** Three vertices for every triangle of the file's faces. */
    private static int verticesInFile(String asset) throws Exception {
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(asset)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Only face lines count, and each is fan-triangulated. "f 1 2 3 4" splits into 5
                // tokens, giving 3 × (5 − 3) = 6 vertices for two triangles.
                if (line.startsWith("f ")) count += 3 * (line.trim().split("\\s+").length - 3);
            }
        }
        return count;
    }

    @Test
    public void framesDrawInEveryThemeInPortraitAndLandscape() throws Exception {
        // Pairs of a renderer field name and its asset. Each loaded mesh's vertexCount must equal
        // the triangulated count from the file.
        String[][] meshes = {{"lampconModel", "lampcon.obj"}, {"starModel", "star3.obj"}, {"screwModel", "screw.obj"},
                {"sphereModel", "spherelow2.obj"}, {"lampModel", "lamp.obj"}, {"mouseModel", "mousetoy.obj"},
                {"horseModel", "horse1856.obj"}, {"ornamentModelA", "livs4555.obj"}, {"ornamentModelB", "livs4890.obj"}};
        // Themes 0 to 6 are stored as strings under "timeofday". commit() writes synchronously, so
        // the engine started next reads the new value.
        for (int theme = 0; theme <= 6; theme++) {
            settings().edit().putString("timeofday", "" + theme).commit();
            ChristmasRenderer scene = startEngine().scene;
            for (String[] mesh : meshes) {
                assertEquals(mesh[1], verticesInFile(mesh[1]), ((ObjMesh) field(scene, mesh[0])).vertexCount);
            }
            scene.onSurfaceCreated(null, null);
            scene.onSurfaceChanged(null, 1080, 1920);
            // In portrait (1080 × 1920) the right edge stays at 0.055 and the top is scaled by
            // height / width: 0.055 × 1920 / 1080 ≈ 0.0978. In landscape the two values swap.
            assertEquals(0.055f, scene.camera.frustumRight, 1e-6);
            assertEquals(0.055f * 1920 / 1080, scene.camera.frustumTop, 1e-5);
            scene.onDrawFrame(null);
            scene.onSurfaceChanged(null, 1920, 1080);
            assertEquals(0.055f * 1920 / 1080, scene.camera.frustumRight, 1e-5);
            assertEquals(0.055f, scene.camera.frustumTop, 1e-6);
            for (int frame = 0; frame < 3; frame++) scene.onDrawFrame(null);
            // Four frames have run in total, one in portrait and three in landscape, and each adds
            // the resting spin of 0.01, so the test expects 0.04 from a start of 0.
            assertEquals(3 * 0.01f + 0.01f, scene.spinAngle, 1e-5);
        }
    }

    @Test
    public void themesGiveTheBackdropItsTexturesAndColours() {
        ChristmasRenderer scene = startEngine().scene;
        // Each row holds the first texture, the second texture and the RGBA colour scale. The
        // greys are 160/255, 200/255 and 190/255.
        Object[][] themes = {
                {R.raw.back1, R.raw.back1, new float[]{1, 1, 1, 1}},
                {R.raw.back2512, R.raw.back2512, new float[]{1, 1, 1, 1}},
                {R.raw.back3, R.raw.bottomb, new float[]{0.627451f, 0.627451f, 0.627451f, 1}},
                {R.raw.back4512, R.raw.bottomw, new float[]{0.78431374f, 0.78431374f, 0.78431374f, 1}},
                {R.raw.frontm, R.raw.bottomb, new float[]{0.74509805f, 0.74509805f, 0.74509805f, 1}},
                {R.raw.back6512, R.raw.back6512, new float[]{1, 1, 1, 1}},
                {R.raw.back7512, R.raw.back7512, new float[]{0.74509805f, 0.74509805f, 0.74509805f, 1}}};
        for (int theme = 0; theme < themes.length; theme++) {
            scene.setTheme(theme);
            Backdrop backdrop = field(scene, "backdrop");
            assertEquals(themes[theme][0], field(backdrop, "textureResId"));
            assertEquals(themes[theme][1], field(backdrop, "textureResId2"));
            Vector4 colour = field(backdrop, "colorScale");
            assertArrayEquals((float[]) themes[theme][2], new float[]{colour.x, colour.y, colour.z, colour.w}, 1e-6f);
            // The test expects renderMode to be 0 after every theme.
            assertEquals(0, scene.renderMode);
        }
    }

    @Test
    public void mirroredFlipsTheOrbitAndFrameRateScalesTheSpeeds() {
        ChristmasRenderer scene = startEngine().scene;
        // The mirror flag takes effect only through the next setTheme call. With it set, theme 2
        // places both the orbit and the light view at x = −8 instead of 8.
        scene.mirrored = true;
        scene.setTheme(2);
        Placement orbit = field(scene, "orbitPath");
        Placement light = field(scene, "lightView");
        assertEquals(-8.0f, orbit.position.x, 0);
        assertEquals(-8.0f, light.position.x, 0);
        scene.mirrored = false;
        // At 60 fps the test expects half the per-frame steps it expects at 30 fps. Both 30 and 20
        // fps give the same values, 0.05 and 0.15.
        scene.frameRate = 60;
        scene.setTheme(2);
        assertEquals(8.0f, orbit.position.x, 0);
        assertEquals(0.025f, scene.pointScale, 1e-7);
        assertEquals(0.0025f, scene.rotationStep, 1e-7);
        assertEquals(0.075f, ((ParticleSystem) field(scene, "flakeSprite")).getFallSpeed(), 1e-7);
        assertEquals(0.125f, ((ParticleSystem) field(scene, "sparkleSprite")).getFallSpeed(), 1e-7);
        for (int frameRate : new int[]{30, 20}) {
            scene.frameRate = frameRate;
            scene.setTheme(2);
            assertEquals(0.05f, scene.pointScale, 0);
            assertEquals(0.15f, ((ParticleSystem) field(scene, "flakeSprite")).getFallSpeed(), 0);
            assertEquals(0.07f, ((ParticleSystem) field(scene, "glowSprite")).getFallSpeed(), 0);
        }
    }

    @Test
    public void dragSpinsTheSceneAndTheSpinDecaysToItsRestingSpeed() {
        ChristmasRenderer scene = startEngine().scene;
        scene.onSurfaceCreated(null, null);
        scene.onSurfaceChanged(null, 1080, 1920);
        // Dragging 100 px to the left adds 100 × 0.0006 = 0.06 to the resting speed of 0.01.
        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 0, 0));
        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 0, 0));
        float speed = field(scene, "spinSpeed");
        assertEquals(0.01f + 0.06f, speed, 1e-6);
        float angle = scene.spinAngle;
        // One frame adds the current speed to the angle and then takes 0.002 off the speed.
        scene.onDrawFrame(null);
        assertEquals(angle + speed, scene.spinAngle, 1e-6);
        assertEquals(speed - 0.002f, (float) field(scene, "spinSpeed"), 1e-6);
        for (int frame = 0; frame < 100; frame++) scene.onDrawFrame(null);
        // After 100 more frames, the speed has decayed back inside the resting range.
        assertTrue(Math.abs((float) field(scene, "spinSpeed")) < 0.01f);

        // The eye is clamped to ±0.3 on both axes. From (0.3, −0.3), moving by (20, 20) gives
        // (0.2, −0.2), which is 0.005 per unit, with x moving against dx and y moving with dy.
        scene.rotateCamera(0, 1000);
        assertEquals(0.3f, scene.camera.eyePosition.y, 0);
        scene.rotateCamera(-1000, -1000);
        assertEquals(0.3f, scene.camera.eyePosition.x, 0);
        assertEquals(-0.3f, scene.camera.eyePosition.y, 0);
        scene.rotateCamera(20, 20);
        assertEquals(0.2f, scene.camera.eyePosition.x, 1e-6);
        assertEquals(-0.2f, scene.camera.eyePosition.y, 1e-6);
    }

    @Test
    public void particlesFallAndWrapAroundWithinTheirRange() {
        ChristmasRenderer scene = startEngine().scene;
        scene.onSurfaceCreated(null, null);
        ParticleSystem flakes = field(scene, "flakeSprite");
        Particle particle = flakes.particles[0];
        // A long lifetime keeps the flake from restarting during the check, so the frame only
        // moves it down by its fall speed.
        particle.lifetime = 100;
        particle.posY = 0;
        scene.onDrawFrame(null);
        assertEquals(-flakes.getFallSpeed(), particle.posY, 1e-6);
        // The flake starts 0.1 above the floor at −8.2 and falls 0.15 past it, so it wraps up by
        // 16.4: −8.1 − 0.15 + 16.4 = 8.15.
        particle.posY = -8.2f + 0.1f;
        scene.onDrawFrame(null);
        assertEquals(-8.2f + 0.1f - 0.15f + 2 * 8.2f, particle.posY, 1e-5);
        // sparkles stay in place and start again elsewhere once they have faded
        ParticleSystem sparkles = field(scene, "sparkleSprite");
        Particle sparkle = sparkles.particles[0];
        // With lifetime 2, the first frame leaves the sparkle in place. The second restarts it
        // with lifetime 30 and a new x within ±18, replacing the out-of-range 100.
        sparkle.lifetime = 2;
        sparkle.posX = 100;
        sparkle.posY = 3;
        scene.onDrawFrame(null);
        assertEquals(3, sparkle.posY, 0);
        scene.onDrawFrame(null);
        assertEquals(30, sparkle.lifetime, 0);
        assertTrue(Math.abs(sparkle.posX) <= 18);
    }

    @Test
    public void ornamentsTakeOnlyTheEnabledColours() {
        // Turning off toy colours 0–2 and star colours 1 and 3 should leave [3, 4] and [0, 2] as
        // the enabled lists.
        settings().edit().putBoolean("colorToyid_0", false).putBoolean("colorToyid_1", false).putBoolean("colorToyid_2", false)
                .putBoolean("colorStarToyid_1", false).putBoolean("colorStarToyid_3", false).commit();
        ChristmasRenderer scene = startEngine().scene;
        scene.onSurfaceCreated(null, null);
        assertEquals(Arrays.asList(3, 4), field(scene, "enabledToyColors"));
        assertEquals(Arrays.asList(0, 2), field(scene, "enabledStarColors"));

        List<Integer> lights = Arrays.asList(R.raw.greenlives2, R.raw.redlivs, R.raw.bluelivs, R.raw.silver256, R.raw.gold256, R.raw.wtlivs);
        for (int choice = 0; choice < lights.size(); choice++) {
            scene.setLightsResource(choice);
            assertEquals(lights.get(choice), field(scene, "currentLightsResId"));
        }
        // Index 6 is past the six light resources, and the test expects it to fall back to the
        // white one.
        scene.setLightsResource(6);
        assertEquals(R.raw.wtlivs, (int) field(scene, "currentLightsResId"));
    }

    @Test
    public void frustumPlanesBoundWhatTheCameraSees() {
        ChristmasRenderer scene = startEngine().scene;
        scene.onSurfaceChanged(null, 1080, 1920);
        float[] clipMatrix = new float[16];
        // The clip matrix is projection × view. The fixed seed makes the 1,000 points in the ±200
        // cube the same on every run.
        Matrix.multiplyMM(clipMatrix, 0, scene.projectionMatrix, 0, scene.camera.viewMatrix, 0);
        Random random = new Random(7);
        for (int i = 0; i < 1000; i++) {
            float[] point = {random.nextFloat() * 400 - 200, random.nextFloat() * 400 - 200, random.nextFloat() * 400 - 200, 1};
            float[] clip = new float[4];
            Matrix.multiplyMV(clip, 0, clipMatrix, 0, point, 0);
            // right, left, bottom, top, far, near: inside each when the clip coordinate is within w
            float[] inside = {clip[3] - clip[0], clip[3] + clip[0], clip[3] + clip[1], clip[3] - clip[1], clip[3] - clip[2], clip[3] + clip[2]};
            for (int k = 0; k < 6; k++) {
                float[] plane = scene.camera.frustumPlanes[k];
                float distance = plane[0] * point[0] + plane[1] * point[1] + plane[2] * point[2] + plane[3];
                // Points within 1e-2 of a clip boundary are skipped, because rounding could flip
                // the sign there. Every other point must lie on the same side of the stored plane
                // as the clip test says.
                if (Math.abs(inside[k]) > 1e-2) assertEquals("plane " + k, inside[k] > 0, distance > 0);
            }
        }
    }

    @Test
    public void drawnOrnamentsAndLightsRecordWhereTheyAre() {
        ChristmasRenderer scene = startEngine().scene;
        scene.onSurfaceCreated(null, null);
        scene.onSurfaceChanged(null, 1080, 1920);
        scene.onDrawFrame(null);
        Ornament[] toys = field(scene, "toyBalls");
        // toy 0 is drawn with drawWithRotation, toy 1 with drawWithCulling
        for (Ornament toy : new Ornament[]{toys[0], toys[1]}) {
            // Elements 12–14 of a column-major OpenGL matrix are the translation, so they must
            // equal the recorded world position.
            assertArrayEquals(Arrays.copyOfRange(toy.modelMatrix, 12, 15), new float[]{toy.worldPosition.x, toy.worldPosition.y, toy.worldPosition.z}, 1e-5f);
        }
        GarlandLight light = ((GarlandLight[]) field(scene, "garlandLights"))[1];
        // The same translation check, applied to a garland light's world matrix and its target.
        assertArrayEquals(Arrays.copyOfRange(light.worldMatrix, 12, 15), new float[]{light.target.x, light.target.y, light.target.z}, 1e-5f);
    }
}
