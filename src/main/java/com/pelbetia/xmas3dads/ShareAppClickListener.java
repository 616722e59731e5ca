/*
 * Starts sharing this app through AppUtils when a preference is clicked, then logs a "shareApp"
 * event; returning false leaves the click to default handling.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

import com.pelbetia.xmas3dads.utils.AppUtils;

class ShareAppClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    ShareAppClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.shareApp(this.settings);
        this.settings.logEvent("shareApp", "true");
        return false;
    }
}
