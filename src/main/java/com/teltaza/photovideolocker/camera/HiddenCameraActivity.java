package com.teltaza.photovideolocker.camera;

import android.app.Activity;

import java.io.File;

// PLACEHOLDER
public abstract class HiddenCameraActivity extends Activity {
    protected void startCamera(CameraConfig config) { }
    public void takePicture() { }
    protected void stopCamera() { }
    public abstract void onIntruderPhoto(File file);
    public abstract void onHandMoved(int errorCode);
}
