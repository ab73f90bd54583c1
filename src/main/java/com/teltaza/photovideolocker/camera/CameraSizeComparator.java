/*
 * Comparator for lists of Camera.Size: compare hands off to compareArea, which subtracts the first
 * size's width*height from the second's. For example, 640x480 (307200) sorts ahead of 320x240
 * (76800).
 */
package com.teltaza.photovideolocker.camera;

import android.hardware.Camera;

import java.util.Comparator;

// Orders camera sizes from largest to smallest area.
class CameraSizeComparator implements Comparator<Camera.Size>
{
    public int compareArea(Camera.Size sz1, Camera.Size sz2)
    {
        return (sz2.width * sz2.height) - (sz1.width * sz1.height);
    }

    @Override
    public int compare(Camera.Size first, Camera.Size second) {
        return compareArea(first, second);
    }
}
