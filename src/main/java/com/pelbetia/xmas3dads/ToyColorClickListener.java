/*
 * Logs the toy colour list's stored value as parameter "toyColor" when tapped, before any new
 * pick. It then returns false so the list's dialog still opens.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

class ToyColorClickListener implements Preference.OnPreferenceClickListener{
    final WallpaperSettings settings;

    ToyColorClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("toyColor", "" + settings.toyColorPreference.getValue());
        return false;
    }
}
