package com.pelbetia.xmas3dads;

import android.preference.Preference;

class SpeedPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SpeedPreferenceClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    /**
     * Logs the stored frame rate before the dialog opens; an unset value is sent as "null".
     * Returning false lets the dialog open.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("fps", "" + settings.fpsPreference.getValue());
        return false;
    }
}
