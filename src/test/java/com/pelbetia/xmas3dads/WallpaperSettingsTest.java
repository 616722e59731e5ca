package com.pelbetia.xmas3dads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    @Test
    public void smoke() {
        ShadowLog.stream = System.out; ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
        WallpaperSettings activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        ListView list = activity.getListView();
        System.out.println("ITEMS " + list.getAdapter().getCount() + " children " + list.getChildCount());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.logEvent("x", "y"); try { Thread.sleep(2000); } catch (Exception e) {} shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Thunder " + activity.getSharedPreferences("xmas3dsettings", 0).getAll());
    }
}
