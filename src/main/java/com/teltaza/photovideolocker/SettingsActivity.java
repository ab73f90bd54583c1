/*
 * Settings screen where each row's click opens another screen, shows a dialog or flips a flag in
 * the shared preferences named after the package. The face-down action dialog reports back through
 * onDialogResult: its "OPEN_INTENT" answer opens LockAppsActivity, and on return onActivityResult
 * sets the close-app flag according to whether an app to open was stored. Opening the tutorial
 * also shows a progress dialog, which DelayedDismissTask hides three seconds later before starting
 * an interstitial load that InterstitialAdLoader shows as soon as it arrives. A local broadcast
 * with the action "LOCAL_BROADCAST_MANAGER_INTENT" finishes the screen while its receiver is
 * registered.
 */
package com.teltaza.photovideolocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltaza.photovideolocker.dialog.FacedownActionDialog;
import com.teltaza.photovideolocker.dialog.SecurityQuestionDialog;
import com.teltaza.photovideolocker.listener.TextListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SettingsActivity extends Activity implements View.OnClickListener, TextListener {
    /**
     * Mirrors the face-down enable preference; its current state is what the toggle inverts.
     */
    CheckBox facedownCheckBox;
    /**
     * Chooses pattern or passcode wording and icon for the change-password row.
     */
    boolean openedFromLockApps;
    /**
     * Shown when the tutorial opens and dismissed by DelayedDismissTask or onDestroy.
     */
    ProgressDialog adProgressDialog;
    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * looper.
     */
    Handler uiHandler = new Handler();
    InterstitialAdLoader fullScreenAd;

    @Override
    public void onDialogResult(int id, String text) {
        // Any text other than exactly "OPEN_INTENT", including empty text, is ignored; the id is
        // not read.
        if (text.length() > 0) {
            if (text.equals("OPEN_INTENT")) {
                Intent intent = new Intent(this, LockAppsActivity.class);
                intent.putExtra("INTENT_OPEN_LOCK_APPS", false);
                // Request code 4321 ties the return to onActivityResult below; LockAppsActivity
                // receives false for INTENT_OPEN_LOCK_APPS.
                startActivityForResult(intent, 4321);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the result code nor the data is read, only whether a selected app is stored.
        // Example: nothing stored (the empty default) sets close-app to true, and any stored value
        // sets it to false.
        if (requestCode == 4321) {
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").equals("")) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false).apply();

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangePassword:
                startActivity(new Intent(this, SetClockPasswordActivity.class));
                break;
            case R.id.btnSecurityQuestion:
                (new SecurityQuestionDialog(this, true, this)).show();
                break;
            case R.id.btnIntruderSelfie:
                startActivity(new Intent(this, IntruderSelfieActivity.class));
                break;
            case R.id.btnFacedownAction:
                new FacedownActionDialog(this, this).show();
                break;
            case R.id.btnUninstallProtection:
                startActivity(new Intent(this, UninstallProtectionActivity.class));
                break;
            case R.id.btnFacedownLock:
                // Stores the inverse of the box's state, then reads the preference back so box and
                // stored value agree; a click on an unchecked box stores true and checks it.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", !facedownCheckBox.isChecked()).apply();
                facedownCheckBox.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
                break;
            case R.id.btnTutorial:
                startActivity(new Intent(this, TutorialInfoActivity.class));
                // From Honeycomb on, plain execute queues tasks one at a time, so the thread pool
                // executor is named to keep this task from waiting behind others.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    adProgressDialog.show();
                    new DelayedDismissTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    adProgressDialog.show();
                    new DelayedDismissTask().execute();
                }
                break;
            case R.id.imgInfo:
                startActivity(new Intent(this, InfoActivity.class));
                break;
            case R.id.btnRateThisApp: {
                String appPackage = getPackageName();
                try {
                    // Tries the store app's market scheme first; if no activity handles it,
                    // ActivityNotFoundException falls back to the web page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                }
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The banner loads right away; the interstitial loader is only built here and loads later
        // from DelayedDismissTask.
        new BannerAdLoader(this,this, getResources().getString(R.string.fb_banner)).loadAd();
        fullScreenAd = new InterstitialAdLoader(this, getResources().getString(R.string.fb_full));
        adProgressDialog = new ProgressDialog(this);
        adProgressDialog.setMessage("Ads loading");

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface tf1 = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(tf1);
        // The key must match the caller's key character for character; when the extra is absent
        // the screen uses passcode wording.
        openedFromLockApps = getIntent().getBooleanExtra("INTENT_OPEN_SETTINGS_FROM_LOCK_APPS ", false);
        findViewById(R.id.btnChangePassword).setOnClickListener(this);
        findViewById(R.id.btnIntruderSelfie).setOnClickListener(this);
        findViewById(R.id.btnUninstallProtection).setOnClickListener(this);
        findViewById(R.id.btnSecurityQuestion).setOnClickListener(this);
        findViewById(R.id.btnFacedownLock).setOnClickListener(this);
        findViewById(R.id.btnFacedownAction).setOnClickListener(this);
        findViewById(R.id.btnTutorial).setOnClickListener(this);
        findViewById(R.id.btnRateThisApp).setOnClickListener(this);
        findViewById(R.id.imgInfo).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtChangePassword)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtIntruderSelfie)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtUninstallProtection)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtSecurityQuestion)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtFacedownLock)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtFacedownAction)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtTutorial)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtRateThisApp)).setTypeface(tf);

        facedownCheckBox = (CheckBox) findViewById(R.id.cbxEnableFacedownLock);
        // The checkbox starts from the stored preference, or unchecked when it was never set.
        facedownCheckBox.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
        if (openedFromLockApps) {
            ((TextView) findViewById(R.id.txtChangePassword)).setText(getString(R.string.change_pattern));
            findViewById(R.id.imgChangePassword).setBackgroundResource(R.drawable.settings_pattern);
        } else {
            ((TextView) findViewById(R.id.txtChangePassword)).setText(getString(R.string.change_password));
            findViewById(R.id.imgChangePassword).setBackgroundResource(R.drawable.settings_passcode);
        }

        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void onDestroy() {
        if (fullScreenAd != null)
            fullScreenAd.destroyAd();
        // Dismissed while its window stands, and DelayedDismissTask's late dismiss and ad load are
        // dropped with the screen.
        adProgressDialog.dismiss();
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed only in onDestroy, so the broadcast also finishes the screen
        // while it is paused behind another screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }


    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back arrow behaves like the system back key.
            onBackPressed();
        }
    }

    /**
     * Hides the progress dialog and loads the interstitial after a short delay
     */
    class DelayedDismissTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground runs on a worker thread and only posts here; uiHandler runs the body
            // on the main thread 3000 ms later, where the dialog and the ad may be touched.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adProgressDialog != null) {
                        adProgressDialog.dismiss();
                    }
                    fullScreenAd.loadAd();

                }
            }, 3000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private BroadcastReceiver finishReceiver = new FinishReceiver();

    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast delivered to this receiver closes the screen; the intent's contents
            // are not read.
            finish();
        }
    }

    public class InterstitialAdLoader {
        /**
         * Holds only the latest instance; loadAd replaces it.
         */
        private InterstitialAd adInstance;
        Activity activity;
        String placementId;

        public InterstitialAdLoader(Activity ac, String placementId) {
            activity = ac;
            this.placementId = placementId;
        }

        public void destroyAd() {
            if (adInstance != null)
                adInstance.destroy();
        }

        /**
         * A new instance is built on every call and replaces the previous one, which is destroyed
         * first.
         */
        public void loadAd() {

            destroyAd();
            adInstance = new InterstitialAd(activity, placementId);
            adInstance.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the ad as soon as it loads, so it appears by itself after the delay; a
                    // load error does nothing.
                    adInstance.show();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
            // The listener is set before the load starts, so the loaded callback reaches it.
            adInstance.loadAd();
        }
    }
}
