/*
 * Robolectric tests of PelbeTiaWallpaperService's engine, plus two static helpers that SceneTest
 * and StartActivityTest import. startEngine() builds the service, asks it for an engine and calls
 * onCreate with the engine's own surface holder. The tests check that stored keys reach renderer
 * fields at creation and on every change, and that the frame task stays posted on the main looper
 * only while the wallpaper is visible. They also check that sensors are registered on show and
 * dropped on hide or destroy, and how drags and double taps are handled.
 */
package com.pelbetia.xmas3dads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

    /** Starts the engine as the wallpaper host does. */
    static PelbeTiaWallpaperService.WallpaperEngine startEngine() {
        // setupService runs the service's lifecycle up to onCreate before an engine is requested.
        PelbeTiaWallpaperService service = Robolectric.setupService(PelbeTiaWallpaperService.class);
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE. The name matches StartActivity's, so the tests and the activity
        // share one preference file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("xmas3dsettings", 0);
    }

    private static boolean ticking(PelbeTiaWallpaperService.WallpaperEngine engine) {
        // "this$0" is the field through which an inner class instance refers to its outer
        // instance, here the service whose handler holds the frame task.
        Handler handler = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "this$0"), "handler");
        return handler.hasCallbacks(ReflectionHelpers.getField(engine, "frameTask"));
    }

    @Test
    public void settingsReachTheSceneAtCreationAndOnEveryChange() {
        // Every key is written before the engine starts, so the assertions below check how it
        // reads them at creation: colorTree 2 should give the blue lights, and alignTree "true"
        // mirroring.
        settings().edit().putBoolean("Snow", false).putBoolean("Rain", false).putBoolean("Thunder", true)
                .putBoolean("starToys", false).putBoolean("isGarland", false).putString("alignTree", "true")
                .putString("fps_key", "60").putString("timeofday", "3").putInt("colorTree", 2)
                .putBoolean("Use_Gyro", false).commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        ChristmasRenderer scene = engine.scene;
        assertFalse(scene.drawSparkles);
        assertFalse(scene.drawFlakes);
        assertTrue(scene.drawBlur);
        assertFalse(scene.drawGarland);
        assertFalse(scene.drawLamps);
        assertTrue(scene.mirrored);
        assertEquals(60, scene.frameRate);
        assertEquals(3, (int) ReflectionHelpers.getField(scene, "themeIndex"));
        assertEquals(R.raw.bluelivs, (int) ReflectionHelpers.getField(scene, "currentLightsResId"));
        assertFalse(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(engine, "this$0"), "gyroEnabled"));

        // No new engine is started here, so these assertions pass only if the running engine
        // reacts to each commit.
        settings().edit().putBoolean("Snow", true).putString("alignTree", "false").putString("timeofday", "5").commit();
        assertTrue(scene.drawSparkles);
        assertFalse(scene.mirrored);
        assertEquals(5, (int) ReflectionHelpers.getField(scene, "themeIndex"));
    }

    @Test
    public void framesTickAtTheFrameRateOnlyWhileVisible() {
        settings().edit().putString("fps_key", "60").commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        engine.onVisibilityChanged(true);
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // The first tick should be posted 1000 / 60 = 16 ms ahead, using integer division.
        assertEquals(SystemClock.uptimeMillis() + 1000 / 60, next.toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 60));
        assertTrue(ticking(engine));

        engine.scene.onSurfaceCreated(null, null);
        // After onSurfaceCreated the backdrop texture has a nonzero id. The same object is checked
        // again after hiding.
        EtcTexture backdropTexture = ReflectionHelpers.getField(ReflectionHelpers.getField(engine.scene, "backdrop"), "textureDay");
        assertNotEquals(0, backdropTexture.getTextureId());

        engine.onVisibilityChanged(false);
        // Idling a full second lets any ticks that are still queued run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ticking(engine));
        // the pause reached the renderer, which released the backdrop's textures
        assertEquals(0, backdropTexture.getTextureId());
        engine.onVisibilityChanged(true);
        assertTrue(ticking(engine));

        engine.onDestroy();
        // onDestroy should leave no frame task queued.
        assertFalse(ticking(engine));
    }

    @Test
    public void gyroscopeTiltsTheCameraAndPausingStopsIt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener(engine, gyroscope));

        // Gyroscope rates (10, 20, 0) are expected to move the eye to x = −0.1, with y at its 0.3
        // bound.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{10, 20, 0}).build());
        Camera camera = engine.scene.camera;
        assertEquals(-0.1f, camera.eyePosition.x, 1e-6);
        assertEquals(0.3f, camera.eyePosition.y, 1e-6);

        engine.onVisibilityChanged(false);
        // Hiding removes every listener of the engine, and destroying after showing it again does
        // the same.
        assertFalse(shadowOf(sensors).hasListener(engine));
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        assertFalse(shadowOf(sensors).hasListener(engine));
    }

    @Test
    public void gyroSwitchedOnWhileShownIsTakenUpWhenShownAgain() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        settings().edit().putBoolean("Use_Gyro", false).commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        engine.onVisibilityChanged(true);
        // The switch is turned on while the wallpaper is visible, and the test expects it to take
        // effect only at the next show.
        settings().edit().putBoolean("Use_Gyro", true).commit();
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener(engine, gyroscope));
    }

    @Test
    public void accelerometerTiltsTheCameraWithoutAGyroscope() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener(engine, accelerometer));

        // Without a gyroscope the accelerometer is used, and these readings drive both eye
        // coordinates to their 0.3 bounds.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-100, 7, 0}).build());
        assertEquals(0.3f, engine.scene.camera.eyePosition.x, 1e-6);
        assertEquals(0.3f, engine.scene.camera.eyePosition.y, 1e-6);
    }

    private static MotionEvent touch(int action, long time, float x) {
        // The event starts at time 0, occurs at the given time, and always has y = 100 and no meta
        // state.
        return MotionEvent.obtain(0, time, action, x, 100, 0);
    }

    @Test
    public void dragChangesTheSpinSpeedWithinItsBounds() {
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 150));
        // Dragging 50 px to the right gives 0.01 − 50 × 0.0006 = −0.02. Further drags are clamped
        // to ±0.15.
        assertEquals(0.01f - 50 * 0.0006f, (float) ReflectionHelpers.getField(engine.scene, "spinSpeed"), 1e-6);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 1000));
        assertEquals(-0.15f, (float) ReflectionHelpers.getField(engine.scene, "spinSpeed"), 1e-6);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, -1000));
        assertEquals(0.15f, (float) ReflectionHelpers.getField(engine.scene, "spinSpeed"), 1e-6);
    }

    private static void doubleTap(PelbeTiaWallpaperService.WallpaperEngine engine) {
        // Two 50 ms taps at the same point, 150 ms apart.
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100));
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 100));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));
    }

    @Test
    public void doubleTapOpensTheStartScreenOnlyWhileItIsOn() {
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        doubleTap(engine);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as this service.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With "doubleTap" turned off, the same gesture must start nothing.
        settings().edit().putBoolean("doubleTap", false).commit();
        doubleTap(engine);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
