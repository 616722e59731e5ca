/*
 * Logs the background preference's current value when a preference is clicked; concatenating with
 * "" turns a null value into the text "null".
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

class SetBackgroundClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SetBackgroundClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.logEvent("setBackground", "" + this.settings.backgroundPreference.getValue());
        return false;
    }
}
