/*
 * Robolectric tests drive the settings activity through its preference list. Each test builds a
 * fresh activity in open, clicks rows by list position, and checks stored preference keys, fields
 * of a running wallpaper engine, started intents and recorded analytics lines. AnalyticsRecorder
 * replaces FirebaseAnalytics.logEvent, so logged parameters land in a static list that open clears
 * first. Both click helpers idle the main looper after each click, so posted work such as dialogs
 * and listeners has run before the asserts. The positions used throughout follow the key order
 * checked in the first test.
 */
package com.pelbetia.xmas3dads;

import static com.pelbetia.xmas3dads.WallpaperEngineTest.settings;
import static com.pelbetia.xmas3dads.WallpaperEngineTest.startEngine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperSettingsTest.AnalyticsRecorder.class, instrumentedPackages = "com.google.firebase.analytics")
public class WallpaperSettingsTest {

    /** Records what reaches FirebaseAnalytics.logEvent as "name key=value". */
    @Implements(FirebaseAnalytics.class)
    public static class AnalyticsRecorder {
        /**
         * Static and shared by every test, so open must clear it; each bundle key adds one line,
         * so an event with two parameters adds two lines.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle parameters) {
            // For example logEvent("custom_event", bundle with fps=30) adds "custom_event fps=30".
            for (String key : parameters.keySet()) events.add(name + " " + key + "=" + parameters.get(key));
        }
    }

    private WallpaperSettings screen;

    @Before
    public void open() {
        AnalyticsRecorder.events.clear();
        // setup takes the activity through create, start, resume and visible, so the preference
        // list and the banner frame exist before any test step.
        screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    private void click(int position) {
        // The position counts every row of the list, including rows without a key.
        shadowOf(screen.getListView()).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int position, int item) {
        click(position);
        // Relies on the click having just opened a list preference's dialog, so the latest dialog
        // is that one; item is the index inside its choices.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithToolbarPreferencesAndBanner() {
        assertEquals("Settings", ((TextView) screen.findViewById(R.id.actionbar_textview)).getText().toString());
        int options = screen.getSupportActionBar().getDisplayOptions();
        // The mask keeps both flags, so the assert passes only when home-as-up is on and the
        // built-in title is off; the title comes from the custom text view checked above.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, options & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE));

        PreferenceScreen preferences = screen.getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < preferences.getPreferenceCount(); i++) keys.add(preferences.getPreference(i).getKey());
        // Fifteen rows, positions 0 to 14; null marks a row with no key, such as the link rows at
        // 10 to 14.
        assertEquals(Arrays.asList("Thunder", "Snow", "Rain", "alignTree", "starToys", "isGarland", null, "Use_Gyro",
                "doubleTap", "fps_key", null, null, null, null, null), keys);
        assertEquals(screen.getString(R.string.pelbetia), preferences.getPreference(14).getTitle());

        FrameLayout frame = screen.findViewById(R.id.adFrameView);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof AdView);
        assertTrue(screen.getListView().getChildCount() > 0);
        // The banner's no-fill failure, error code 3, must already have been logged by the time
        // setup returns.
        assertTrue(AnalyticsRecorder.events.contains("custom_event banner=failed_3"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The home item is handled and finishes the activity.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkBoxesAndListsStoreTheirKeysAndReachTheEngine() {
        // The engine is started first, so the test can check that each stored change also reaches
        // its fields.
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        // Positions 0, 1 and 8 are the Thunder, Snow and doubleTap check boxes.
        click(0);
        click(1);
        click(8);
        // The fallback is true, so only a stored false passes.
        assertFalse(settings().getBoolean("Thunder", true));
        assertFalse(settings().getBoolean("Snow", true));
        assertFalse(settings().getBoolean("doubleTap", true));
        // Thunder maps to drawBlur and Snow to drawSparkles on the engine's scene.
        assertFalse(engine.scene.drawBlur);
        assertFalse(engine.scene.drawSparkles);
        assertFalse(engine.doubleTapEnabled);

        // Position 4 toggles starToys: the first click turns it off and disables the star colour
        // preference, the second turns both back on.
        click(4);
        assertFalse(settings().getBoolean("starToys", true));
        assertFalse(screen.starColorPreference.isEnabled());
        click(4);
        assertTrue(screen.starColorPreference.isEnabled());

        // Position 3 is alignTree; choice 1 stores the string "true" rather than a boolean, and
        // the scene becomes mirrored.
        choose(3, 1);
        assertEquals("true", settings().getString("alignTree", null));
        assertTrue(engine.scene.mirrored);
        // Position 9 is fps_key; choice 1 stores "60", which becomes the scene's frame rate of 60.
        choose(9, 1);
        assertEquals("60", settings().getString("fps_key", null));
        assertEquals(60, engine.scene.frameRate);
        // contains does not fix the order, so these lines may have been logged at any point since
        // open, setup included.
        assertTrue(AnalyticsRecorder.events.contains("custom_event Left_side=false"));
        assertTrue(AnalyticsRecorder.events.contains("custom_event fps=30"));
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls give successive starts.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirPages() {
        String storePage = "https://play.google.com/store/apps/details?id=com.pelbetia.xmas3dads";
        // Position 11 shares: a chooser wraps a send intent whose text is the store page followed
        // by "&" and further parameters.
        click(11);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(storePage + "&"));

        click(12);
        // With nothing able to open the market intent, rate falls back to the web store page.
        assertEquals(Uri.parse(storePage), nextStarted().getData());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registering a resolver for the market intent makes the second rate click target the
        // store package instead.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelbetia.xmas3dads")), store);
        click(12);
        Intent rate = nextStarted();
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
        assertEquals("market://details?id=com.pelbetia.xmas3dads", rate.getDataString());

        click(13);
        Intent facebook = nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/ExampleDev", facebook.getDataString());
        // Position 14 is the row whose title was checked in the first test.
        click(14);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev", nextStarted().getDataString());

        // The last four lines in order: rate appears twice because it was clicked twice, and no
        // line comes from the click at position 14.
        assertEquals(Arrays.asList("custom_event shareApp=true", "custom_event rate=true", "custom_event rate=true",
                "custom_event facebook=true"), AnalyticsRecorder.events.subList(AnalyticsRecorder.events.size() - 4, AnalyticsRecorder.events.size()));
    }
}
