/*
 * Logs the align-tree list's stored value under the parameter key "Left_side" when the list is
 * tapped, then returns false so its choice dialog still opens.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

class AlignTreeClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    AlignTreeClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("Left_side", "" + settings.alignTreePreference.getValue());
        return false;
    }
}
