/*
 * Logs the tree colour list's stored value as parameter "treeColor" when tapped, before any new
 * pick. It then returns false so the list's dialog still opens.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

class TreeColorClickListener implements Preference.OnPreferenceClickListener{
    final WallpaperSettings settings;

    TreeColorClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("treeColor", "" + settings.treeColorPreference.getValue());
        return false;
    }
}
