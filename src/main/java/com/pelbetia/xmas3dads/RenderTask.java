/*
 * Runnable that asks the wallpaper engine to schedule its next frame each time it runs.
 */
package com.pelbetia.xmas3dads;

class RenderTask implements Runnable {
        final PelbeTiaWallpaperService.WallpaperEngine engine;

        RenderTask(PelbeTiaWallpaperService.WallpaperEngine engine) {
            this.engine = engine;
        }

        @Override
        public void run() {
        	engine.scheduleFrame();
        }
}
