/*
 * Lists the installed apps that have a launch intent, except this app, with a search field, so the
 * user can choose apps to lock. AppLoadTask queries the package manager off the UI thread behind a
 * loading dialog, and buildAppList filters the results into AppItems. The resulting AppLockAdapter
 * then receives later search text as filter input. onDialogResult answers a dialog's OK button by
 * opening the usage access settings on Lollipop and later. A local broadcast received while
 * registered closes the screen.
 */
package com.teltaza.photovideolocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.adapter.AppLockAdapter;
import com.teltaza.photovideolocker.helper.AppItem;
import com.teltaza.photovideolocker.listener.TextListener;

import java.util.ArrayList;
import java.util.List;

public class LockAppsActivity extends Activity implements TextListener {

    EditText searchField;
    RecyclerView appList;
    ProgressDialog loadingDialog;
    AppLockAdapter appAdapter;
    /**
     * Read from the starting intent. It decides whether the settings icon is shown and is passed
     * on to the adapter.
     */
    boolean fromLockScreen;
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Runs on AppLoadTask's background thread. Each app is checked on its own, so an exception for
     * one package is logged and that package skipped without losing the rest.
     */
    private ArrayList<AppItem> buildAppList(List<ApplicationInfo> applications) {
        ArrayList<AppItem> data = new ArrayList<>();
        PackageManager manager = getPackageManager();


        for (ApplicationInfo info : applications) {

            try {
                // Only list launchable apps, excluding this app itself
                if (manager.getLaunchIntentForPackage(info.packageName) != null
                        && !info.packageName.equals(getPackageName())) {
                    // Label and icon are loaded here, on the background thread, so the adapter
                    // receives ready values.
                    data.add(new AppItem(info.loadLabel(getPackageManager()).toString(), info.packageName, info.loadIcon(getPackageManager())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public void onDialogResult(int id, String message) {
        // Only the OK button acts and other ids are ignored. Below Lollipop nothing happens,
        // because the usage access settings screen is opened only on API 21 and up.
        if (id == R.id.btnOk) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent myIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(myIntent);
                Toast.makeText(this, getString(R.string.usage_access_permission, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_apps);

        Typeface interfaceFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface interfaceFont1 = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        TextView titleTextView = (TextView) findViewById(R.id.txtTittle);
        titleTextView.setTypeface(interfaceFont1);

        // A missing extra counts as true, so the settings icon shows unless the caller passes
        // false.
        fromLockScreen = getIntent().getBooleanExtra("INTENT_OPEN_LOCK_APPS", true);

        appList = (RecyclerView) findViewById(R.id.recyclerLockApps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appList.setLayoutManager(layoutManager);
        loadingDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        loadingDialog.setMessage(getString(R.string.loading_apps));
        loadingDialog.setCancelable(false);
        searchField = (EditText) findViewById(R.id.etxSearch);
        searchField.setTypeface(interfaceFont);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before loading finishes is not applied, because the adapter does not
                // exist yet. Filtering happens only on edits made after the adapter is set.
                if (appAdapter != null) {
                    appAdapter.getFilter().filter(s.toString());
                }
            }
        });

        findViewById(R.id.imgSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockAppsActivity.this, SettingsActivity.class);
                intent.putExtra("INTENT_OPEN_SETTINGS_FROM_LOCK_APPS ", true);
                startActivity(intent);
            }
        });

        if (!fromLockScreen) {
            findViewById(R.id.imgSettings).setVisibility(View.GONE);
        }

        View backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Started once per creation. Both the list and the search filter above depend on its
        // result.
        new AppLoadTask().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed while its window stands, so AppLoadTask's later dismiss has nothing to do.
        loadingDialog.dismiss();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    private class AppLoadTask extends AsyncTask<Void, Void, ArrayList<AppItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected ArrayList<AppItem> doInBackground(Void... params) {
            try {
                // GET_META_DATA asks the package manager to include each app's meta-data in the
                // returned ApplicationInfo objects.
                return buildAppList(getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result makes onPostExecute skip building the adapter and only dismiss the
            // dialog, which leaves the list empty.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<AppItem> data) {
            super.onPostExecute(data);
            if (data != null) {
                appAdapter = new AppLockAdapter(data, LockAppsActivity.this, fromLockScreen);
                appList.setAdapter(appAdapter);
            }
            // Dismissed whether or not loading succeeded.
            loadingDialog.dismiss();
        }
    }
}
