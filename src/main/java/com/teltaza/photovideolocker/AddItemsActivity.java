package com.teltaza.photovideolocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.listener.TextListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

/**
 * Screen listing the ways to add content to the folder passed as INTENT_FOLDER_NAME. Every screen
 * it opens returns through onActivityResult, which handles all returns the same way.
 */
public class AddItemsActivity extends Activity implements View.OnClickListener, TextListener {

    ImageButton galleryPictureButton, galleryVideoButton, cameraPictureButton, cameraVideoButton, galleryAudioButton, recordAudioButton, galleryFileButton, createFileButton;
    /**
     * fileName and filePath stay null until startCapture sets them. onActivityResult moves a file
     * only when filePath is non-null.
     */
    String folderName, fileName = null, filePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_items);

        folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");


        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface tf1 = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(tf1);
        ((TextView) findViewById(R.id.txtGalleryPicture)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtGalleryVideo)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtCameraPicture)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtCameraVideo)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtGalleryAudio)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtRecordAudio)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtCreateFile)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtGalleryFile)).setTypeface(tf);

        galleryPictureButton = (ImageButton) findViewById(R.id.btnGalleryPicture);
        galleryPictureButton.setOnClickListener(this);

        galleryVideoButton = (ImageButton) findViewById(R.id.btnGalleryVideo);
        galleryVideoButton.setOnClickListener(this);

        cameraPictureButton = (ImageButton) findViewById(R.id.btnCameraPicture);
        cameraPictureButton.setOnClickListener(this);

        cameraVideoButton = (ImageButton) findViewById(R.id.btnCameraVideo);
        cameraVideoButton.setOnClickListener(this);

        galleryAudioButton = (ImageButton) findViewById(R.id.btnGalleryAudio);
        galleryAudioButton.setOnClickListener(this);

        recordAudioButton = (ImageButton) findViewById(R.id.btnRecordAudio);
        recordAudioButton.setOnClickListener(this);

        galleryFileButton = (ImageButton) findViewById(R.id.btnGalleryFile);
        galleryFileButton.setOnClickListener(this);

        createFileButton = (ImageButton) findViewById(R.id.btnCreateFile);
        createFileButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnGalleryPicture: {
                Intent galleryIntent = new Intent(AddItemsActivity.this, GalleryActivity.class);
                // The gallery buttons differ only in GALLERY_TYPE: 0 from pictures, 1 from video,
                // 2 from audio and 3 from files.
                galleryIntent.putExtra("GALLERY_TYPE", 0);
                galleryIntent.putExtra("INTENT_FOLDER_NAME", folderName);
                // All launches share request code 98765. onActivityResult does not check the code
                // or result, so every return runs the same move and refresh.
                startActivityForResult(galleryIntent, 98765);
                break;
            }
            case R.id.btnGalleryVideo: {
                Intent galleryIntent = new Intent(AddItemsActivity.this, GalleryActivity.class);
                galleryIntent.putExtra("GALLERY_TYPE", 1);
                galleryIntent.putExtra("INTENT_FOLDER_NAME", folderName);
                startActivityForResult(galleryIntent, 98765);
                break;
            }
            case R.id.btnCameraPicture: {
                startCapture(0);
                break;
            }
            case R.id.btnCameraVideo: {
                startCapture(1);
                break;
            }
            case R.id.btnGalleryAudio: {
                Intent galleryIntent = new Intent(AddItemsActivity.this, GalleryActivity.class);
                galleryIntent.putExtra("GALLERY_TYPE", 2);
                galleryIntent.putExtra("INTENT_FOLDER_NAME", folderName);
                startActivityForResult(galleryIntent, 98765);
                break;
            }
            case R.id.btnRecordAudio: {
                Intent recordIntent = new Intent(AddItemsActivity.this, RecordAudioActivity.class);
                recordIntent.putExtra("INTENT_FOLDER_NAME", folderName);
                recordIntent.putExtra("INTENT_RECORD_AUDIO_OPEN_FROM_GALLERY", true);
                startActivityForResult(recordIntent, 98765);
                break;
            }
            case R.id.btnGalleryFile: {
                Intent galleryIntent = new Intent(AddItemsActivity.this, GalleryActivity.class);
                galleryIntent.putExtra("GALLERY_TYPE", 3);
                galleryIntent.putExtra("INTENT_FOLDER_NAME", folderName);
                startActivityForResult(galleryIntent, 98765);
                break;
            }
            case R.id.btnCreateFile: {
                Intent createIntent = new Intent(AddItemsActivity.this, CreateFileActivity.class);
                createIntent.putExtra("INTENT_FOLDER_NAME", folderName);
                startActivityForResult(createIntent, 98765);
                break;
            }

        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Type 0 captures a still picture (.jpeg) and any other value captures a video (.mp4). Names
     * are "data_" plus the current time in milliseconds. Without any camera feature it does
     * nothing.
     */
    private void startCapture(int type) {

        PackageManager packageManager = this.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            Intent intent = null;
            File file = null;

            if (type == 0) {
                try {
                    fileName = "data_" + Calendar.getInstance().getTimeInMillis() + ".jpeg";
                    // The capture target is the storage root, not the folder; moveToFolder
                    // relocates it afterwards. The path is plain concatenation, so storageDir must
                    // end with a separator.
                    file = new File(AppConfig.storageDir + fileName);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                fileName = "data_" + Calendar.getInstance().getTimeInMillis() + ".mp4";
                file = new File(AppConfig.storageDir + fileName);
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            }

            filePath = file.getAbsolutePath();

            // EXTRA_OUTPUT makes the camera app write the full result into this file. The URI
            // comes from getUriForFile and is null if the lookup there threw.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(getPackageName(), file));

            startActivityForResult(intent, 98765);
        }

    }

    // Moves a freshly captured file from the storage root into the current folder
    private void moveToFolder(File src) {

        // The destination reuses fileName from the last capture. Nothing is copied when the source
        // is gone, for example after a cancelled capture, or when source and destination are the
        // same path.
        File des = new File(AppConfig.storageDir + folderName + File.separator + fileName);
        if (src.exists() && !src.getAbsolutePath().equals(des.getAbsolutePath())) {

            // The streams and channels are closed when the move fails as well.
            try (FileInputStream fIn = new FileInputStream(src);
                 FileChannel in = fIn.getChannel();

                 FileOutputStream fOut = new FileOutputStream(des);
                 FileChannel out = fOut.getChannel()) {

                if (in != null)
                    out.transferFrom(in, 0, in.size());

                if (in != null)
                    in.close();
                out.close();
                src.delete();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Uri getUriForFile(String packageName, File file) {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, packageName + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (NullPointerException e) {

        }
        return uri;
    }

    @Override
    public void onDialogResult(int id, String newText) {
        // Creates a subfolder named by the dialog text inside the current folder. This happens
        // only for the OK button id and non-empty text. An existing folder is left as is, and
        // mkdir creates just one level.
        if (id == R.id.btnDialogFacedownOK && newText.length() > 0) {

            File folder = new File(AppConfig.storageDir + folderName + File.separator + newText);
            if (!folder.exists()) {
                folder.mkdir();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs for every returning screen, including cancellations, and only moves a file
        // when a capture set filePath.
        if (filePath != null) {
            File file = new File(filePath);
            moveToFolder(file);
        }

        // The refresh is broadcast on every return, whether or not anything was added.
        Intent i = new Intent("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER");
        LocalBroadcastManager.getInstance(AddItemsActivity.this).sendBroadcast(i);

    }

    /**
     * Closes this screen when "LOCAL_BROADCAST_MANAGER_INTENT" is sent through
     * LocalBroadcastManager.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT");
        // The receiver stays registered while paused, so the broadcast can close this screen in
        // the background until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

}
