/*
 * Forwards a preference click to PreferenceActions.handleClick with the settings screen, and
 * returns false so the click is not reported as handled.
 */
package com.pelbetia.xmas3dads;

import android.preference.Preference;

import com.pelbetia.xmas3dads.utils.PreferenceActions;

class SettingsClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SettingsClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PreferenceActions.handleClick(this.settings);
        return false;
    }
}
