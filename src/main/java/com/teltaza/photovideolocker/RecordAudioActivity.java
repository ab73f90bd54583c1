package com.teltaza.photovideolocker;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.teltaza.photovideolocker.dialog.SaveRecordingDialog;
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.RippleBackground;
import com.teltaza.photovideolocker.listener.TextListener;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone into a temporary file while the ripple runs; a second press stops
 * and asks for a name, and the named recording is moved to the folder from INTENT_FOLDER_NAME as
 * "<name>.m4a".
 */
public class RecordAudioActivity extends Activity implements View.OnClickListener, TextListener {

    RippleBackground rippleBackground;
    // Non-null only while recording.
    MediaRecorder recorder;
    File recordingFile;
    private String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio);

        Typeface tf1 = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(tf1);

        folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");
        // In the app's external cache, so that it moves into the vault by a rename on the same
        // storage.
        recordingFile = new File(getExternalCacheDir(), "recording.m4a");

        rippleBackground = (RippleBackground) findViewById(R.id.rippleRecord);
        findViewById(R.id.btnRecord).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack: {
                onBackPressed();
                break;
            }
            case R.id.btnRecord: {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                    new SaveRecordingDialog(this, this, 0).show();
                }
                break;
            }
        }
    }

    private void startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 301);
            return;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordingFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            rippleBackground.startAnimation();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
        rippleBackground.stopAnimation();
    }

    /**
     * Answers of SaveRecordingDialog: save moves the recording into the folder under the given
     * name, dismiss deletes it.
     */
    @Override
    public void onDialogResult(int id, String name) {
        if (id == R.id.btnDialogSaveRecordingSave) {
            File folder = new File(AppConfig.storageDir + folderName);
            folder.mkdirs();
            recordingFile.renameTo(new File(folder, name + ".m4a"));
        } else {
            recordingFile.delete();
        }
    }

    /**
     * Closes the screen when "LOCAL_BROADCAST_MANAGER_INTENT" is sent locally.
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
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // Closing while recording (back, or the broadcast) stops and drops the recording.
        if (recorder != null) {
            stopRecording();
            recordingFile.delete();
        }
        super.onDestroy();
    }

}
