package com.teltaza.photovideolocker.listener;

/**
 * Callbacks with a mode and an angle in degrees, sent while rotating and once rotation ends.
 */
public interface RotationListener {
    void onRotationChanged(int mode, int angle);

    void onRotationFinished(int mode, int angle);
}
