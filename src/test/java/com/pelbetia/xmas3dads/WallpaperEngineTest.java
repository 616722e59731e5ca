package com.pelbetia.xmas3dads;

import static org.junit.Assert.*;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {
    @Test
    public void smoke() {
        PelbeTiaWallpaperService service = Robolectric.setupService(PelbeTiaWallpaperService.class);
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        engine.scene.onSurfaceCreated(null, null);
        engine.scene.onSurfaceChanged(null, 1080, 1920);
        engine.scene.onDrawFrame(null);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }
}
