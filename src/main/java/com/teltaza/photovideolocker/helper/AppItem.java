/*
 * Holds a list entry's name, subtitle and icon, and builds shortened display copies of both
 * strings once in the constructor so that getters return them without further work.
 */
package com.teltaza.photovideolocker.helper;

import android.graphics.drawable.Drawable;

/**
 * App item
 */
public class AppItem {
    private final String name;
    private final String subtitle;
    private String shortName;
    private String shortSubtitle;
    private final Drawable icon;


    public AppItem(String name, String subtitle, Drawable icon) {
        this.name = name;
        // A name longer than 18 characters keeps its first 15 and gains "...", so the short form
        // is exactly 18 characters; a 20-character name becomes 15 + 3. A null name throws a
        // NullPointerException here.
        if (name.length() > 18) {
            shortName = name.substring(0, 15) + "...";
        } else
            shortName = name;

        this.subtitle = subtitle;
        // A subtitle over 27 characters keeps all 27 and gains "...", giving 30; a 40-character
        // subtitle becomes 27 + 3.
        if (subtitle.length() > 27) {
            StringBuilder shortSubtitle = new StringBuilder().append(subtitle.substring(0, 27)).append("...");
            this.shortSubtitle = shortSubtitle.toString();
        } else {
            shortSubtitle = subtitle;
        }


        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortSubtitle() {
        return shortSubtitle;
    }

    public Drawable getIcon() {
        return icon;
    }
}
