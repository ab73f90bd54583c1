package com.teltaza.photovideolocker.listener;

/**
 * Callbacks for the recent-apps and Home keys.
 */
public interface AnimationListener {
    void onRecentAppsPressed();

    void onHomePressed();
}
