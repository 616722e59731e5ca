/*
 * Data holder for one listed app (icon, image, name, subtitle, summary and store link), with the
 * two image URLs rewritten at construction to suit the device's Android version.
 */
package com.pelbetia.xmas3dads.utils;

import android.os.Build;

public class AppEntry {


    private String iconUrl;
    private String imageUrl;
    private String name;
    private String subtitle;
    private String summary;
    private String link;

    public AppEntry() {
    }

    public AppEntry(String iconUrl, String name, String imageUrl, String subtitle, String summary, String link) {
        String httpValue;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            httpValue = "http://";
        } else {
            httpValue = "https://";
        }
        // iconUrl and imageUrl must be non-null or replace throws NullPointerException; the other
        // fields are stored as given.
        this.iconUrl = iconUrl.replace("https://", httpValue);
        this.name = name;
        this.imageUrl = imageUrl.replace("https://", httpValue);
        this.subtitle = subtitle;
        this.summary = summary;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return name;
    }
}
