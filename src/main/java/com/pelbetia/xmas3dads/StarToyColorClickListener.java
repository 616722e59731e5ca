/*
 * Logs the star toy colour list's stored value as parameter "starToyColor" when tapped, before any
 * new pick. It then returns false so the list's dialog still opens.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

class StarToyColorClickListener implements Preference.OnPreferenceClickListener{
    final WallpaperSettings settings;

    StarToyColorClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("starToyColor", "" + settings.starColorPreference.getValue());
        return false;
    }
}
