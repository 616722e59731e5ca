package com.pelbetia.xmas3dads;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with OpenGL ES.
 */
public abstract class BaseWallpaperService extends WallpaperService {

    /**
     * An engine that draws through a GLSurface. The GLSurface registers itself on the engine's
     * surface holder, so it hears the surface's creation, changes and destruction from there.
     */
    public class BaseEngine extends Engine {
        private final GLSurface glSurface = new GLSurface(BaseWallpaperService.this) {
            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }
        };
        private GLSurface.SurfaceListener renderer;

        public void setEGLContextClientVersion(int version) {
            glSurface.setEGLContextClientVersion(version);
        }

        public void setRenderer(GLSurface.SurfaceListener renderer) {
            this.renderer = renderer;
            glSurface.setRenderer(renderer);
        }

        public void setRenderMode(int renderMode) {
            glSurface.setRenderMode(renderMode);
        }

        public void requestRender() {
            glSurface.requestRender();
        }

        public void pause() {
            glSurface.onPause();
            renderer.onPause();
        }

        public void resume() {
            glSurface.onResume();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurface.destroy();
        }
    }
}
