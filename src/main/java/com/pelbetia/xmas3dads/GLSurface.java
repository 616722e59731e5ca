package com.pelbetia.xmas3dads;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface of a wallpaper engine. BaseWallpaperService.BaseEngine makes one whose getHolder
 * returns the engine's surface holder, so the GL thread draws into the wallpaper.
 */
public class GLSurface extends GLSurfaceView {

    /**
     * A renderer that is also told when its engine pauses.
     */
    public interface SurfaceListener extends GLSurfaceView.Renderer {
        void onPause();
    }

    GLSurface(Context context) {
        super(context);
    }

    /**
     * Stops the GL thread, as detaching the view from a window would.
     */
    void destroy() {
        onDetachedFromWindow();
    }
}
