package com.teltaza.photovideolocker;

import android.app.Activity;

// PLACEHOLDER
public class UninstallProtectionActivity extends Activity {
}
