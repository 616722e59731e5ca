package com.pelbetia.xmas3dads;

import android.preference.Preference;

class SetBackgroundClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SetBackgroundClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WallpaperSettings wallpaperSettings = this.settings;
        wallpaperSettings.logEvent("setBackground", "" + wallpaperSettings.backgroundPreference.getValue());
        return false;
    }
}
