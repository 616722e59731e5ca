/*
 * Reports each failed banner ad load to the wallpaper settings as a logged "banner" event.
 */
package com.pelbetia.xmas3dads;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final WallpaperSettings settings;

    BannerAdListener(WallpaperSettings wallpaperSettings) {
        settings = wallpaperSettings;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is appended to the action, so code 3 logs "failed_3".
        settings.logEvent("banner", "failed_" + errorCode);
    }
}
