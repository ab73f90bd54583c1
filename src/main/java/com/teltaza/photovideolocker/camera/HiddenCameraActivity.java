package com.teltaza.photovideolocker.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Activity that takes photos with a camera it never shows: the preview runs on a 1x1 pixel
 * surface. A photo is handed to onIntruderPhoto, a failure to onCameraError with an error code.
 */
public abstract class HiddenCameraActivity extends Activity {
    public static final int ERROR_CAMERA_PERMISSION_NOT_AVAILABLE = 1;
    /** No camera of the configured facing, or it could not be opened or previewed. */
    public static final int ERROR_CAMERA_OPEN_FAILED = 2;
    /** The picture could not be decoded or written. */
    public static final int ERROR_IMAGE_WRITE_FAILED = 3;

    private Camera camera;
    private CameraConfig config;

    protected void startCamera(CameraConfig config) {
        this.config = config;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            onCameraError(ERROR_CAMERA_PERMISSION_NOT_AVAILABLE);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == config.facing) {
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException e) {
                    break; // in use by another app
                }
            }
        }
        if (camera == null) {
            onCameraError(ERROR_CAMERA_OPEN_FAILED);
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (config.resolution == CameraConfig.RESOLUTION_MEDIUM) {
            // Sorted from the largest to the smallest area.
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            Collections.sort(sizes, new CameraSizeComparator());
            Camera.Size size = sizes.get(sizes.size() / 2);
            parameters.setPictureSize(size.width, size.height);
        }
        if (config.imageFormat == CameraConfig.IMAGE_FORMAT_JPEG) {
            parameters.setPictureFormat(ImageFormat.JPEG);
        }
        camera.setParameters(parameters);

        // The camera takes pictures only while it previews, and the preview needs a surface.
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(new PreviewSurfaceCallback());
        addContentView(preview, new ViewGroup.LayoutParams(1, 1));
    }

    /** Does nothing when the camera was not started. */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera takenBy) {
                // Taking a picture stops the preview; the next picture needs it again.
                takenBy.startPreview();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        savePicture(data);
                    }
                }).start();
            }
        });
    }

    /** Turns the JPEG by the configured rotation and writes it to a file of the app's own. */
    private void savePicture(byte[] data) {
        final File file = new File(getFilesDir(), "intruder_" + System.currentTimeMillis() + ".jpeg");
        boolean written = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(config.imageRotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try {
                FileOutputStream out = new FileOutputStream(file);
                written = rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                written = false;
            }
        }
        final boolean saved = written;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saved) {
                    onIntruderPhoto(file);
                } else {
                    onCameraError(ERROR_IMAGE_WRITE_FAILED);
                }
            }
        });
    }

    protected void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Called on the main thread with the saved photo. */
    public abstract void onIntruderPhoto(File file);

    /** Called on the main thread with one of the ERROR_ codes. */
    public abstract void onCameraError(int errorCode);

    class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                onCameraError(ERROR_CAMERA_OPEN_FAILED);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.stopPreview();
            }
        }
    }
}
