package com.pelbetia.xmas3dads;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final WallpaperSettings settings;

    PreferenceChangeListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    /**
     * Logs the key with its new value and lets the change be stored.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        settings.logEvent(preference.getKey(), "" + newValue);
        return true;
    }
}
