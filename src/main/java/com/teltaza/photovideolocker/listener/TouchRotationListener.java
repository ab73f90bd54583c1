/*
 * ClockHands uses this callback to report the hand mode and the snapped clockwise angle in
 * degrees, both during a drag and on release.
 */
package com.teltaza.photovideolocker.listener;

public interface TouchRotationListener {
    void onTouchRotation(int mode, int angle);
}
