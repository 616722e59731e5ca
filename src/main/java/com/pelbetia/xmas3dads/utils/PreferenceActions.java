package com.pelbetia.xmas3dads.utils;

import com.pelbetia.xmas3dads.WallpaperSettings;

/**
 * What the settings screen's developer entry does.
 */
public class PreferenceActions {
    public static void handleClick(WallpaperSettings settings) {
        AppUtils.openDeveloperPage(settings);
    }
}
