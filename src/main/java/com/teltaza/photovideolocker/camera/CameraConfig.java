package com.teltaza.photovideolocker.camera;

import android.content.Context;

// PLACEHOLDER
public class CameraConfig {
    public Builder getBuilder(Context context) {
        return new Builder();
    }

    public class Builder {
        public Builder setCameraFacing(int facing) { return this; }
        public Builder setResolution(int resolution) { return this; }
        public Builder setImageFormat(int format) { return this; }
        public Builder setImageRotation(int rotation) { return this; }
        public CameraConfig build() { return CameraConfig.this; }
    }
}
