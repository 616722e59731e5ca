/*
 * Opens a fixed web page when a settings entry is clicked, then logs the click through the
 * settings screen.
 */
package com.pelbetia.xmas3dads;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class SocialLinkPreferenceListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SocialLinkPreferenceListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ACTION_VIEW with an https Uri lets the system choose an app to show the page.
        this.settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleDev")));
        this.settings.logEvent("facebook", "true");
        // Returning false reports the click as unhandled, so the preference's default click
        // handling still runs.
        return false;
    }
}
