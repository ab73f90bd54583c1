/*
 * Shows an info screen whose body is the info_text resource filled in with the app name, using
 * asset fonts and a back button. Like GalleryActivity, it finishes when a local broadcast with
 * action LOCAL_BROADCAST_MANAGER_INTENT arrives while registered.
 */
package com.teltaza.photovideolocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


        // interface_font styles the body and welcome text, and interface_font1 styles the title.
        Typeface normalFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface titleFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));

        ((TextView) findViewById(R.id.txtTittle)).setTypeface(titleFont);
        ((TextView) findViewById(R.id.txtInfoBody)).setTypeface(normalFont);
        ((TextView) findViewById(R.id.txtWelcome)).setTypeface(normalFont);

        ((TextView) findViewById(R.id.txtInfoBody)).setText(getString(R.string.info_text, getString(R.string.app_name)));
        // The back button behaves like the system back key.
        findViewById(R.id.imgBack).setOnClickListener(new InfoBackClickListener());
    }

    class InfoBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onResume() {
        // Registered on each resume and unregistered only in onDestroy.
        super.onResume();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(closeReceiver,
                        new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    /**
     * Created with the instance, so it exists before onResume registers it.
     */
    private BroadcastReceiver closeReceiver = new CloseReceiver();

    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
