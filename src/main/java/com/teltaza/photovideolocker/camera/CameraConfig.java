package com.teltaza.photovideolocker.camera;

import android.content.Context;

/**
 * What the hidden camera takes: which camera (a Camera.CameraInfo facing), the picture size, the
 * picture format and the rotation in degrees applied to the saved photo.
 */
public class CameraConfig {
    /** The middle one of the camera's picture sizes. */
    public static final int RESOLUTION_MEDIUM = 7895;
    public static final int IMAGE_FORMAT_JPEG = 849;

    int facing;
    int resolution;
    int imageFormat;
    int imageRotation;

    public Builder getBuilder(Context context) {
        return new Builder();
    }

    public class Builder {
        public Builder setCameraFacing(int facing) {
            CameraConfig.this.facing = facing;
            return this;
        }

        public Builder setResolution(int resolution) {
            CameraConfig.this.resolution = resolution;
            return this;
        }

        public Builder setImageFormat(int format) {
            CameraConfig.this.imageFormat = format;
            return this;
        }

        public Builder setImageRotation(int rotation) {
            CameraConfig.this.imageRotation = rotation;
            return this;
        }

        public CameraConfig build() {
            return CameraConfig.this;
        }
    }
}
