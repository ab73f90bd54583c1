package com.teltaza.photovideolocker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the privacy policy. Opened from the clock before unlocking, so it has no close receiver.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Typeface normalFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface titleFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(titleFont);
        ((TextView) findViewById(R.id.txtPrivacyPolicyText)).setTypeface(normalFont);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
