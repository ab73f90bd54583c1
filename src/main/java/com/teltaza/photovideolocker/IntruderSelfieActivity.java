/*
 * Shows the intruder photos found in the app's storage directory as a three-column grid, and lets
 * the user turn intruder capture on or off and delete selected photos. loadPhotos rebuilds the
 * intruderPhotos list and a new adapter from disk on every resume and after each deletion. The
 * adapter reports taps and long clicks through the RotationListener methods, which swap the delete
 * button and the enable checkbox. Deletion runs in DeleteSelfiesTask, which reads the selected
 * flags on intruderPhotos, so that list must hold the adapter's items before the task starts. A
 * local broadcast received while registered closes the screen.
 */
package com.teltaza.photovideolocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.adapter.IntruderSelfieAdapter;
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.FileItem;
import com.teltaza.photovideolocker.listener.RotationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class IntruderSelfieActivity extends Activity implements View.OnClickListener, RotationListener {

    ImageView deleteButton;
    CheckBox enableCheckBox;
    Toast toast;
    /**
     * Items currently shown. onItemClick indexes it by adapter position and DeleteSelfiesTask
     * reads its selected flags, so it must stay the same list the adapter holds.
     */
    ArrayList<FileItem> intruderPhotos;
    IntruderSelfieAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Finishes the screen when the local broadcast registered in onResume arrives, which lets
     * other screens close this one.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);

        Typeface interfaceFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        Typeface interfaceFont1 = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        TextView titleTextView = (TextView) findViewById(R.id.txtTittle);
        titleTextView.setTypeface(interfaceFont);
        TextView txtIntruderSelfie = (TextView) findViewById(R.id.txtIntruderSelfie);
        txtIntruderSelfie.setTypeface(interfaceFont);


        TextView txtIntruderSelfietitle = (TextView) findViewById(R.id.txtIntruderSelfietitle);
        txtIntruderSelfietitle.setTypeface(interfaceFont1);

        enableCheckBox = (CheckBox) findViewById(R.id.cbxEnableIntruderSelfie);
        enableCheckBox.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.imgDelete);
        deleteButton.setOnClickListener(this);

        // Defaults to enabled when nothing has been saved yet. It reads the same key that onClick
        // writes, so the box shows the stored choice.
        enableCheckBox.setChecked(this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true));


        findViewById(R.id.imgBack).setOnClickListener(this);

        // Built once and reused by every DeleteSelfiesTask. It cannot be cancelled, so the grid
        // stays covered while files are being removed.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);


        View backButton = findViewById(R.id.imgBack);
        // Replaces the activity as the click handler that imgBack was given above. Both handlers
        // end in onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode and brings the checkbox back. A later
        // press, when nothing is selected, closes the screen.
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.clearSelection();
            deleteButton.setVisibility(View.GONE);
            enableCheckBox.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void loadPhotos() {
        deleteButton.setVisibility(View.GONE);
        enableCheckBox.setVisibility(View.VISIBLE);
        // A fresh list on each call, so items from earlier loads, including deleted ones, are not
        // carried over.
        intruderPhotos = new ArrayList<>();

        File storageDir = new File(AppConfig.storageDir);
        File files[] = storageDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read. The list then
        // stays empty and the placeholder is shown.
        if (files != null) {
            for (File file : files) {
                // Intruder photos are stored with a "0_0_0_0" prefix that is stripped for display
                if (file.getAbsolutePath().contains("0_0_0_0intruder_")) {
                    intruderPhotos.add(new FileItem(file.getName().replace("0_0_0_0", ""),
                            file.getName().replace("0_0_0_0", ""), file.getAbsolutePath(), 0));
                }
            }
        }

        if (intruderPhotos.size() > 0) {
            findViewById(R.id.imgIntruderSelfie).setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerIntruderSelfie);
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The activity is passed as the RotationListener that receives the adapter's click and
            // long-click callbacks. Because each load builds a new adapter, any earlier selection
            // is dropped.
            adapter = new IntruderSelfieAdapter(this, intruderPhotos, this);
            recyclerView.setAdapter(adapter);
        } else {
            findViewById(R.id.imgIntruderSelfie).setVisibility(View.VISIBLE);
            findViewById(R.id.txtIntruderSelfie).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclerIntruderSelfie).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cbxEnableIntruderSelfie) {
            // The choice is saved as soon as the box is toggled. apply writes the change
            // asynchronously.
            this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", enableCheckBox.isChecked()).apply();

            // Cancelling the previous toast stops rapid toggles from queuing several messages.
            if (toast != null) {
                toast.cancel();
            }
            if (enableCheckBox.isChecked()) {
                toast = Toast.makeText(this, getString(R.string.intruder_selfie_enabled), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, getString(R.string.intruder_selfie_disabled), Toast.LENGTH_SHORT);
            }
            toast.show();
        } else if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.imgDelete) {
            // Takes the adapter's current items so the task sees the selected flags set in the
            // grid.
            intruderPhotos = adapter.getItems();
            new DeleteSelfiesTask().execute();
        }
    }

    @Override
    public void onItemLongClick(int viewId, int position) {
        // A long click starts selection, so the delete button takes the checkbox's place. It stays
        // until selection ends through back, a -1 click or the reload after a deletion.
        deleteButton.setVisibility(View.VISIBLE);
        enableCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int viewId, int position) {
        // A view id of -1 ends the selection without opening a preview. Any other value opens
        // the item at position, which indexes the list given to the adapter.
        if (viewId == -1) {
            deleteButton.setVisibility(View.GONE);
            enableCheckBox.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("INTENT_FILE_PATH", intruderPhotos.get(position).getPath());
            intent.putExtra("INTENT_FILE_NAME", intruderPhotos.get(position).getTitle());
            intent.putExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY", true);
            startActivity(intent);
        }
    }

    class DeleteSelfiesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and only removes files. The list itself is left for
            // onPostExecute, which runs on the UI thread, to change.
            for (int i = 0; i < intruderPhotos.size(); i++) {
                if (intruderPhotos.get(i).isSelected()) {
                    File selectedFile = new File(intruderPhotos.get(i).getPath());
                    selectedFile.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Counts and drops the selected items. A count of 1 shows the singular message and any
            // other count, including 0, shows the plural one; for example, 3 selected items show
            // files_deleted.
            int toBeDeleted = 0;
            for (Iterator<FileItem> iterator = intruderPhotos.iterator(); iterator
                    .hasNext(); ) {
                FileItem fileItem = iterator.next();
                if (fileItem.isSelected()) {
                    toBeDeleted++;
                    iterator.remove();
                }
            }
            Toast.makeText(IntruderSelfieActivity.this, toBeDeleted == 1 ? getString(R.string.file_deleted) : getString(R.string.files_deleted),
                    Toast.LENGTH_SHORT).show();
            // Reloads from disk, which replaces both the list and the adapter and hides the delete
            // button again.
            loadPhotos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onDestroy. Calling loadPhotos here refreshes
        // the grid after returning from the preview screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
        loadPhotos();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

}
