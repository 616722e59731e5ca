/*
 * Runs an OpenGL ES 2.0 live wallpaper whose engine draws a ChristmasRenderer scene on demand. A
 * Handler timer drives the frames, and gyroscope or accelerometer readings tilt the camera.
 * Settings come from the "xmas3dsettings" preferences, which are reread in full on create and on
 * every change and copied into the renderer's fields. Visibility changes route to pause and
 * resume, which release and re-register the sensor listener and stop or restart the frame timer.
 * The gyro flag, handler and frame rate live on the service, so every engine it creates shares
 * them.
 */
package com.pelbetia.xmas3dads;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Objects;

public class PelbeTiaWallpaperService extends BaseWallpaperService {
    /**
     * Shared by every engine of this service. The preferences and setGyroActive write it, and
     * resume reads it to decide whether to register a sensor listener.
     */
    private boolean gyroEnabled = false;
    private Handler handler = new Handler();
    /**
     * Frames per second. scheduleFrame waits 1000 / frameRate milliseconds using integer division,
     * so 30 gives 33 ms, and the value must stay above zero.
     */
    private int frameRate = 30;

    @Override
    public Engine onCreateEngine() {
        // Each engine gets the service as its Context, which it uses to build its renderer.
        return new WallpaperEngine(this);
    }

    class WallpaperEngine extends BaseEngine implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
        private GestureDetector gestureDetector;
        private WindowManager windowManager;
        private Display display;
        private boolean paused = false;
        SensorManager sensorManager;
        Sensor accelerometer;
        Sensor gyroscope;
        private SharedPreferences preferences;
        private float tiltX;
        private float tiltY;
        /**
         * One Runnable instance is reused so that handler.removeCallbacks can cancel any pending
         * post of it.
         */
        private final Runnable frameTask = new RenderTask(this);
        boolean doubleTapEnabled = true;
        ChristmasRenderer scene;

        WallpaperEngine(Context context) {
            super();
            setEGLContextClientVersion(2);
            if (this.scene == null) {
                this.scene = new ChristmasRenderer(context);
            }
            setTouchEventsEnabled(true);
            setRenderer(this.scene);
            // Frames are drawn only when requestRender is called, so scheduleFrame's timer sets
            // the pace rather than continuous rendering.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            scheduleFrame();
        }

        @Override
        public void pause() {
            // Unregisters whenever a sensor manager exists, whatever the flag now says; resume
            // re-registers through setGyroActive.
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
            }
            this.paused = true;
            super.pause();
        }

        /**
         * Prefers the gyroscope and falls back to the accelerometer at the fastest delay. The
         * display is fetched here, so onSensorChanged always has one once events arrive.
         */
        void setGyroActive(Boolean gyroEnabled) {
            if (gyroEnabled) {
                PelbeTiaWallpaperService.this.gyroEnabled = true;
                this.sensorManager = (SensorManager) PelbeTiaWallpaperService.this.getSystemService(Context.SENSOR_SERVICE);
                this.gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Without a gyroscope the accelerometer is registered instead. onSensorChanged
                // tells the two apart by whether gyroscope is null.
                this.sensorManager.registerListener(this, this.gyroscope != null ? this.gyroscope : this.accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                this.windowManager = (WindowManager) PelbeTiaWallpaperService.this.getSystemService(Context.WINDOW_SERVICE);
                this.display = this.windowManager.getDefaultDisplay();
                return;
            }
            PelbeTiaWallpaperService.this.gyroEnabled = false;
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
            }
        }

        @Override
        public void resume() {
            // paused is cleared before scheduleFrame runs, because scheduleFrame posts nothing
            // while it is set.
            this.paused = false;
            setGyroActive(PelbeTiaWallpaperService.this.gyroEnabled);
            super.resume();
            scheduleFrame();
        }

        void scheduleFrame() {
            // Removing first keeps at most one pending post of frameTask, even when scheduleFrame
            // is called again before the previous delay ends.
            PelbeTiaWallpaperService.this.handler.removeCallbacks(this.frameTask);
            if (!this.paused) {
                PelbeTiaWallpaperService.this.handler.postDelayed(this.frameTask, 1000 / PelbeTiaWallpaperService.this.frameRate);
                requestRender();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            this.preferences = PelbeTiaWallpaperService.this.getSharedPreferences("xmas3dsettings", Context.MODE_PRIVATE);
            this.preferences.registerOnSharedPreferenceChangeListener(this);
            // A null key still makes the listener reread every setting, so the scene is configured
            // before super.onCreate runs.
            onSharedPreferenceChanged(this.preferences, null);
            super.onCreate(surfaceHolder);
            this.gestureDetector = new GestureDetector(new DoubleTapListener(this));
        }

        @Override
        public void onDestroy() {
            // Releases everything this engine registered, namely the sensor and preference
            // listeners, the renderer's effects and any pending frame, before the base engine is
            // destroyed.
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
            }
            this.preferences.unregisterOnSharedPreferenceChangeListener(this);
            if (this.scene != null) {
                setTouchEventsEnabled(false);
                this.scene.pauseEffects();
            }
            PelbeTiaWallpaperService.this.handler.removeCallbacks(this.frameTask);
            super.onDestroy();
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Map sensor axes to screen axes for the current display rotation.
            if (this.gyroscope == null) {
                // With rotation 1 (a quarter turn) and accelerometer values [2, 9.8, 0], tiltX
                // becomes -9.8 and tiltY becomes 2 - 7 = -5. Only this accelerometer branch
                // subtracts 7 from tiltY.
                switch (this.display.getRotation()) {
                    case 0:
                        this.tiltX = sensorEvent.values[0];
                        this.tiltY = sensorEvent.values[1] - 7.0f;
                        break;
                    case 1:
                        this.tiltX = -sensorEvent.values[1];
                        this.tiltY = sensorEvent.values[0] - 7.0f;
                        break;
                    case 2:
                        this.tiltX = -sensorEvent.values[0];
                        this.tiltY = -sensorEvent.values[1] - 7.0f;
                        break;
                    case 3:
                        this.tiltX = sensorEvent.values[1];
                        this.tiltY = -sensorEvent.values[0] - 7.0f;
                        break;
                }
            } else {
                // Gyroscope values are mapped with no offset. For rotation 2, the signs of both
                // axes flip.
                switch (this.display.getRotation()) {
                    case 0:
                        this.tiltY = sensorEvent.values[0];
                        this.tiltX = sensorEvent.values[1];
                        break;
                    case 1:
                        this.tiltY = -sensorEvent.values[1];
                        this.tiltX = sensorEvent.values[0];
                        break;
                    case 2:
                        this.tiltY = -sensorEvent.values[0];
                        this.tiltX = -sensorEvent.values[1];
                        break;
                    case 3:
                        this.tiltY = sensorEvent.values[1];
                        this.tiltX = -sensorEvent.values[0];
                        break;
                }
            }
            if (this.scene != null) {
                this.scene.rotateCamera(this.tiltX, this.tiltY);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every setting is reread whatever key changed, so a single change reapplies all of
            // them to the scene.
            String toyColor = sharedPreferences.getString("toyColor", "Different");
            String starColor = sharedPreferences.getString("starColor", "Gold");
            boolean useGyro = sharedPreferences.getBoolean("Use_Gyro", true);
            boolean starToys = sharedPreferences.getBoolean("starToys", true);
            boolean isFlakeOn = sharedPreferences.getBoolean("Snow", true);
            boolean rain = sharedPreferences.getBoolean("Rain", true);
            boolean thunder = sharedPreferences.getBoolean("Thunder", true);
            this.doubleTapEnabled = sharedPreferences.getBoolean("doubleTap", true);
            // fps_key and timeofday are stored as strings and parsed here, so a stored value that
            // is not an integer throws NumberFormatException.
            PelbeTiaWallpaperService.this.frameRate = Integer.parseInt(Objects.requireNonNull(sharedPreferences.getString("fps_key", "30")));
            // alignTree is a string preference compared with "true". Any other value, including
            // the default, gives false.
            boolean alignTree = sharedPreferences.getString("alignTree", "false").equals("true");
            boolean garland = sharedPreferences.getBoolean("isGarland", true);
            String timeOfDay = sharedPreferences.getString("timeofday", "2");
            int treeColor = sharedPreferences.getInt("colorTree", 0);
            if (this.scene != null) {
                // Only the flag changes here. Sensors are released on the next pause and
                // registered on the next resume.
                PelbeTiaWallpaperService.this.gyroEnabled = useGyro;
                // Keys map to renderer flags by the code below, not by their names: starToys
                // drives drawGarland, Thunder drawBlur, Rain drawFlakes, Snow drawSparkles and
                // isGarland drawLamps.
                this.scene.drawGarland = starToys;
                this.scene.drawBlur = thunder;
                this.scene.drawFlakes = rain;
                this.scene.drawSparkles = isFlakeOn;
                // The renderer receives the same frame rate that scheduleFrame uses for its delay.
                this.scene.frameRate = PelbeTiaWallpaperService.this.frameRate;
                this.scene.resetToyColors(toyColor);
                this.scene.setLightsResource(treeColor);
                this.scene.resetStarColors(starColor);
                this.scene.mirrored = alignTree;
                this.scene.drawLamps = garland;
                this.scene.setTheme(Integer.parseInt(timeOfDay));
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Cancels any pending frameTask before the surface goes away.
            PelbeTiaWallpaperService.this.handler.removeCallbacks(this.frameTask);
            super.onSurfaceDestroyed(surfaceHolder);
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            // The scene sees each touch first, then the base engine, then the gesture detector
            // created in onCreate.
            this.scene.onTouchEvent(motionEvent);
            super.onTouchEvent(motionEvent);
            this.gestureDetector.onTouchEvent(motionEvent);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility drives the pause and resume cycle, so sensors and the frame timer are
            // stopped while the wallpaper is hidden.
            if (visible) {
                resume();
            } else {
                pause();
            }
            super.onVisibilityChanged(visible);
        }
    }
}
