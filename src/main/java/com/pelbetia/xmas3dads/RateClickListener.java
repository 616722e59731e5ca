/*
 * Opens this app's store page through AppUtils when a preference is clicked, then logs a "rate"
 * event; returning false leaves the click to default handling.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

import com.pelbetia.xmas3dads.utils.AppUtils;

class RateClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    RateClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.openOwnAppInMarket(this.settings);
        this.settings.logEvent("rate", "true");
        return false;
    }
}
