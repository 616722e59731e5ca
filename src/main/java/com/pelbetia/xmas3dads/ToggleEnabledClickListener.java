package com.pelbetia.xmas3dads;

import android.preference.Preference;

class ToggleEnabledClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    ToggleEnabledClickListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    /**
     * The box has already toggled when this runs, so the star colour list follows its new state.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.starColorPreference.setEnabled(settings.starToysPreference.isChecked());
        return false;
    }
}
