package com.teltaza.photovideolocker.listener;

/**
 * Start and stop callbacks for an animation.
 */
public interface AnimationListener {
    void onStart();

    void onStop();
}
