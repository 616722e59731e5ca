/*
 * Opens StartActivity when the user double-taps, but only while the engine's doubleTapEnabled flag
 * is set; the engine's scene supplies the context that starts the activity.
 */
package com.pelbetia.xmas3dads;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final PelbeTiaWallpaperService.WallpaperEngine engine;

    DoubleTapListener(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }
	
	    @Override
	    public boolean onDoubleTap(MotionEvent event) {
            if (engine.doubleTapEnabled) {
                Intent intent = new Intent().setClass(engine.scene.context, StartActivity.class);
                // The new-task flag is needed because the activity is started from a context that
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                engine.scene.context.startActivity(intent);
	       }
        return true;
	    }
}
