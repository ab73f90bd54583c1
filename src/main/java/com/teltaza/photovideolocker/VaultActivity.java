package com.teltaza.photovideolocker;

import android.app.Activity;

// PLACEHOLDER
public class VaultActivity extends Activity {
}
