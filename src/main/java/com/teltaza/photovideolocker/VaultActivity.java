package com.teltaza.photovideolocker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.adapter.IntruderSelfieAdapter;
import com.teltaza.photovideolocker.dialog.FolderNameDialog;
import com.teltaza.photovideolocker.dialog.SettingsDialog;
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.FileBrowser;
import com.teltaza.photovideolocker.helper.FileItem;
import com.teltaza.photovideolocker.helper.WrapContentLinearLayoutManager;
import com.teltaza.photovideolocker.listener.RotationListener;
import com.teltaza.photovideolocker.listener.TextListener;
import com.teltaza.photovideolocker.services.AccelerometerSensorService;
import com.teltaza.photovideolocker.services.HomePressListenService;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The vault: lists storageDir and its folders through FileBrowser, whose names list holds the
 * opened folders. A long press selects items for the SettingsDialog actions. While it is open the
 * Home/screen-off service (and the facedown one when enabled) close the vault screens.
 */
public class VaultActivity extends Activity implements View.OnClickListener, TextListener, RotationListener {

    IntruderSelfieAdapter adapter;
    RecyclerView recycler;
    TextView titleText;
    View optionsButton;
    // Which question the FolderNameDialog answers: imgNewFolder, btnRename or btnMove.
    int question;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFiles();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);

        titleText = (TextView) findViewById(R.id.txtTittle);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1)));
        optionsButton = findViewById(R.id.imgOptions);
        optionsButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgNewFolder).setOnClickListener(this);
        findViewById(R.id.imgAdd).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);
        recycler = (RecyclerView) findViewById(R.id.recyclerVault);
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));

        new File(AppConfig.storageDir).mkdirs();
        // FileBrowser is process-wide: a new vault starts at the top.
        FileBrowser.getInstance().getNames().clear();
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));

        startService(new Intent(this, HomePressListenService.class));
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        if (prefs.getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false)) {
            prefs.edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false).apply();
            startActivity(new Intent(this, IntruderSelfieActivity.class));
        }
    }

    private String currentPath() {
        return TextUtils.join("/", FileBrowser.getInstance().getNames());
    }

    // Folders have no extension, so FileBrowser lists them with the unknown types, put first.
    private void loadFiles() {
        FileBrowser.getInstance().loadFiles(this, currentPath(), null, true);
        adapter = new IntruderSelfieAdapter(this, FileBrowser.getInstance().getItems(), this);
        recycler.setAdapter(adapter);
        ArrayList<String> names = FileBrowser.getInstance().getNames();
        titleText.setText(names.isEmpty() ? getString(R.string.vault) : names.get(names.size() - 1));
        optionsButton.setVisibility(View.GONE);
    }

    private ArrayList<File> selectedFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (FileItem item : adapter.getItems()) {
            if (item.isSelected()) {
                files.add(new File(item.getPath()));
            }
        }
        return files;
    }

    private Uri uriFor(File file) {
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.imgAdd) {
            Intent intent = new Intent(this, AddItemsActivity.class);
            intent.putExtra("INTENT_FOLDER_NAME", currentPath());
            startActivity(intent);
        } else if (id == R.id.imgNewFolder) {
            question = id;
            new FolderNameDialog(this, this, "").show();
        } else if (id == R.id.imgSettings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.imgOptions) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean canShare = true, canUnhide = true;
            for (File file : selectedFiles()) {
                canShare &= !file.isDirectory();
                canUnhide &= prefs.contains(file.getAbsolutePath());
            }
            new SettingsDialog(this, this, canShare, canUnhide).show();
        }
    }

    @Override
    public void onBackPressed() {
        ArrayList<String> names = FileBrowser.getInstance().getNames();
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.clearSelection();
            optionsButton.setVisibility(View.GONE);
        } else if (!names.isEmpty()) {
            names.remove(names.size() - 1);
            loadFiles();
        } else {
            finish();
        }
    }

    @Override
    public void onItemLongClick(int viewId, int position) {
        optionsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int viewId, int position) {
        if (viewId == -1) {
            optionsButton.setVisibility(View.GONE);
            return;
        }
        FileItem item = adapter.getItems().get(position);
        File file = new File(item.getPath());
        String name = file.getName();
        if (file.isDirectory()) {
            FileBrowser.getInstance().getNames().add(name);
            loadFiles();
        } else if (item.getType() == 0) {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("INTENT_FILE_PATH", item.getPath());
            intent.putExtra("INTENT_FILE_NAME", item.getFullName());
            startActivity(intent);
        } else if (name.endsWith(".txt")) {
            Intent intent = new Intent(this, CreateFileActivity.class);
            intent.putExtra("INTENT_FILE_PATH", item.getPath());
            intent.putExtra("INTENT_FILE_NAME", name);
            intent.putExtra("INTENT_FOLDER_NAME", currentPath());
            startActivity(intent);
        } else {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uriFor(file), mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDialogResult(int id, String text) {
        ArrayList<File> selected = selectedFiles();
        if (id == R.id.btnRename || id == R.id.btnMove) {
            question = id;
            new FolderNameDialog(this, this, id == R.id.btnRename ? selected.get(0).getName() : "").show();
        } else if (id == R.id.btnDialogFolderOK && text.length() > 0) {
            if (question == R.id.imgNewFolder) {
                new File(AppConfig.storageDir + currentPath(), text).mkdirs();
            } else if (question == R.id.btnRename) {
                // Only the first selected item is renamed; FolderNameDialog showed it without its
                // extension, which is put back.
                File file = selected.get(0);
                int dot = file.getName().lastIndexOf('.');
                moveFile(file, new File(file.getParent(), text + (dot == -1 ? "" : file.getName().substring(dot))));
            } else {
                File folder = new File(AppConfig.storageDir + text);
                folder.mkdirs();
                for (File file : selected) {
                    moveFile(file, new File(folder, file.getName()));
                }
            }
            loadFiles();
        } else if (id == R.id.btnDelete) {
            for (File file : selected) {
                delete(file);
                carryOrigins(file, null);
            }
            Toast.makeText(this, selected.size() == 1 ? getString(R.string.file_deleted) : getString(R.string.files_deleted),
                    Toast.LENGTH_SHORT).show();
            loadFiles();
        } else if (id == R.id.btnUnhide) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            for (File file : selected) {
                File original = new File(prefs.getString(file.getAbsolutePath(), ""));
                original.getParentFile().mkdirs();
                if (file.renameTo(original)) {
                    carryOrigins(file, null);
                    MediaScannerConnection.scanFile(this, new String[]{original.getAbsolutePath()}, null, null);
                }
            }
            loadFiles();
        } else if (id == R.id.btnShare) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : selected) {
                uris.add(uriFor(file));
            }
            Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }

    private void moveFile(File from, File to) {
        if (from.renameTo(to)) {
            carryOrigins(from, to);
        }
    }

    /**
     * Moves the original paths stored for a file, or for everything under a folder, to their keys
     * under the new path; a null target drops them.
     */
    private void carryOrigins(File from, File to) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String old = from.getAbsolutePath();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.equals(old) || key.startsWith(old + "/")) {
                editor.remove(key);
                if (to != null) {
                    editor.putString(to.getAbsolutePath() + key.substring(old.length()), (String) entry.getValue());
                }
            }
        }
        editor.apply();
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
        // Reloads on every return, e.g. after a note was saved under a new title.
        loadFiles();
        // Follows the facedown lock as settings last saved it.
        Intent facedown = new Intent(this, AccelerometerSensorService.class);
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false)) {
            startService(facedown);
        } else {
            stopService(facedown);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        stopService(new Intent(this, HomePressListenService.class));
        stopService(new Intent(this, AccelerometerSensorService.class));
        super.onDestroy();
    }
}
