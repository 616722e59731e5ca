/*
 * Handles taps on the gyro checkbox by returning false, which lets the checkbox toggle and store
 * its value as usual.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

class GyroClickListener implements Preference.OnPreferenceClickListener{
    final WallpaperSettings settings;

    GyroClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
