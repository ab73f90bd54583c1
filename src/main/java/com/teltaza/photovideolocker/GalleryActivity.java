/*
 * Lists the device's photos, videos, sounds or documents grouped into folders, and moves the files
 * a user selects into the app's storage directory. A background LoadFoldersTask first moves any
 * selected paths, then rebuilds the shared folders list from the media store. When it finishes, a
 * fade-out animation swaps in the new folder list. Tapping a folder fades into a three-column grid
 * of its files with selection buttons, and back returns to the folder list or finishes the
 * activity. The showingFolders flag, the static select-all state and the current adapter tie these
 * steps together, and a local broadcast with action LOCAL_BROADCAST_MANAGER_INTENT finishes the
 * activity.
 */
package com.teltaza.photovideolocker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.Group;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.adapter.MediaGridAdapter;
import com.teltaza.photovideolocker.adapter.SelectableFileAdapter;
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.FileState;
import com.teltaza.photovideolocker.helper.TextItem;
import com.teltaza.photovideolocker.listener.RotationListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class GalleryActivity extends Activity implements View.OnClickListener, RotationListener {

    /**
     * Chooses what is listed: 0 photos, 1 videos, 2 sounds, any other value documents; read from
     * the GALLERY_TYPE extra, defaulting to 0.
     */
    int galleryType;
    /**
     * Written on the background thread by LoadFoldersTask and read on the UI thread after it
     * finishes; onItemClick indexes it by the tapped row.
     */
    ArrayList<FileState> folders;
    /**
     * True while the folder list is shown; onBackPressed finishes the activity only in that state,
     * otherwise it returns to the folders.
     */
    boolean showingFolders = true;
    /**
     * Static, so it is shared across instances; it is reset to false whenever the grid is left or
     * a lock starts.
     */
    public static boolean allSelected;
    RecyclerView recycler;

    TextView titleView;

    Group buttonsGroup;

    /**
     * Subfolder of AppConfig.storageDir that locked files go into; an empty string puts them
     * directly in storageDir.
     */
    String folderName;

    /**
     * Static so the static updateSelectIcon can change its icon without an instance.
     */
    static ImageButton selectAllButton;

    /**
     * Stays null until a folder is opened; its selected paths are what the next LoadFoldersTask
     * moves.
     */
    SelectableFileAdapter adapter;

    /**
     * Not cancelable, so the user waits while files are moved and folders reloaded.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font1));
        titleView = findViewById(R.id.txtTittle);
        titleView.setTypeface(typeface);

        galleryType = getIntent().getIntExtra("GALLERY_TYPE", 0);
        folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");

        findViewById(R.id.imgLock).setOnClickListener(this);
        selectAllButton = findViewById(R.id.imgSelectAll);
        selectAllButton.setOnClickListener(this);

        buttonsGroup = findViewById(R.id.groupButtons);
        // Selection buttons stay hidden until a folder's files are shown.
        buttonsGroup.setVisibility(View.GONE);

        recycler = findViewById(R.id.recyclerGallery);

        // The folder list is a vertical list; only an opened folder uses a grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        findViewById(R.id.imgBack).setOnClickListener(new GalleryBackClickListener());

        // On this first run the adapter is still null, so the task only loads folders.
        new LoadFoldersTask().execute();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }


    class GalleryBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Runs the lock-and-reload sequence off the UI thread, with the progress dialog shown from
     * start to finish.
     */
    private class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Moving comes before reloading, so locked files, which moveToStorage deletes and
            // removes from the media store, no longer appear in the rebuilt list.
            if (adapter != null) {
                ArrayList<String> imageFiles = adapter.getSelectedPaths();
                for (String path : imageFiles) {
                    GalleryActivity.this.moveToStorage(path);
                }
            }

            // 0 and 1 are photo and video galleries, 2 is sounds, anything else is documents
            if (galleryType == 2)
                folders = loadAudioItems();
            else if (galleryType != 0 && galleryType != 1)
                folders = loadDocumentItems();
            else
                folders = loadMediaFolders(galleryType);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fade-out's end listener installs the new folders list, so the list changes only
            // after the recycler is invisible.
            fadeOutRecycler();
            // Any exception from dismissing the dialog is printed and ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
    }



    private void fadeOutRecycler() {
        recycler.animate().alpha(0)
                .setDuration(150)
                .setListener(new FoldersAnimationListener());
    }

    /**
     * Groups images (mediaType 0) or videos (any other value) by media store bucket name.
     */
    public ArrayList<FileState> loadMediaFolders(int mediaType) {
        ArrayList<FileState> list = new ArrayList<>();
        Uri contentUri;
        if (mediaType == 0) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // Sorting by datetaken descending makes each folder's paths run newest first, and folders
        // appear in the order of their newest item.
        String order = "datetaken DESC";
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, projection, null, null, order);
        int column_data;
        int column_name;
        if (cursor != null) {
            column_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            column_name = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            String path;
            Boolean found;
            int position = 0;
            while (cursor.moveToNext()) {
                path = cursor.getString(column_data);

                found = false;

                // Linear search by bucket name; position is only read when a match sets it.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(cursor.getString(column_name))) {
                        found = true;
                        position = i;
                        break;
                    }
                }

                if (found) {
                    // Copies the path list before adding, then stores the copy back with setPaths.
                    ArrayList<String> pathList = new ArrayList<>(list.get(position).getPaths());
                    pathList.add(path);
                    list.get(position).setPaths(pathList);
                } else {
                    // A bucket is only created when its first path exists on disk; later paths for
                    // the same bucket are appended without this check.
                    if (new File(path).exists()) {
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(path);
                        FileState state = new FileState();
                        state.setName(cursor.getString(column_name));
                        state.setPaths(pathList);
                        list.add(state);
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Groups tracks by getDescription(), sorted by title. Each group's paths and titles are
     * parallel, so index i of both refers to the same track.
     */
    private ArrayList<FileState> loadAudioItems() {
        ArrayList<FileState> list = new ArrayList<>();
        ContentResolver audioResolver = getContentResolver();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String order = MediaStore.Audio.Media.TITLE;
        String[] projection = {MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID};
        Cursor listCursor = audioResolver.query(audioUri, projection, null, null, order);
        if (listCursor != null) {
            int position = 0;
            Boolean found;
            while (listCursor.moveToNext()) {
                // Columns 0, 1, 2 and 4 follow the projection order: title, artist, album and
                // data; getLink() is then used as the file path.
                TextItem track = new TextItem((listCursor.getString(0)),
                        (listCursor.getString(1)),
                        (listCursor.getString(2)),
                        (listCursor.getString(4)));

                found = false;

                for (int i = 0; i < list.size(); i++) {
                    // Linear search for the track's group; position is only read when a match sets
                    // it.
                    if (list.get(i).getName().equals(track.getDescription())) {
                        found = true;
                        position = i;
                        break;
                    }
                }
                if (found) {

                    // Both lists are copied and extended together so index i keeps pointing at the
                    // same track in each.
                    ArrayList<String> pathList = new ArrayList<>(list.get(position).getPaths());
                    ArrayList<String> titleList = new ArrayList<>(list.get(position).getTitles());
                    pathList.add(track.getLink());
                    titleList.add(track.getTitle());
                    list.get(position).setPaths(pathList);
                    list.get(position).setTitles(titleList);
                } else {
                    // A new group needs its first track's file to exist; later tracks join without
                    // that check.
                    if (new File(track.getLink()).exists()) {
                        ArrayList<String> pathList = new ArrayList<>();
                        ArrayList<String> titleList = new ArrayList<>();
                        pathList.add(track.getLink());
                        titleList.add(track.getTitle());
                        FileState state = new FileState();
                        state.setName(track.getDescription());
                        state.setPaths(pathList);
                        state.setTitles(titleList);
                        list.add(state);
                    }
                }
            }
            listCursor.close();

        }
        return list;
    }

    /**
     * Runs once the recycler has faded out, then shows the folder list for the current galleryType
     * and fades it back in.
     */
    class FoldersAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Set here so a back press from this view finishes the activity.
            showingFolders = true;
            // galleryType values other than 0 to 3 leave the title unchanged.
            switch (galleryType) {
                case 0:
                    titleView.setText(R.string.photos);
                    break;
                case 1:
                    titleView.setText(R.string.videos);
                    break;
                case 2:
                    titleView.setText(R.string.sounds);
                    break;
                case 3:
                    titleView.setText(R.string.files);
                    break;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(GalleryActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(layoutManager);
            // Rebuilt from folders on every return, so the results of a lock appear in the list.
            recycler.setAdapter(new MediaGridAdapter(folders,
                    GalleryActivity.this,
                    GalleryActivity.this,
                    galleryType));

            // The folder list has nothing to select, so the selection buttons are hidden again.
            buttonsGroup.setVisibility(View.GONE);

            recycler.animate().alpha(1)
                    .setDuration(150)
                    .setListener(new GridAnimationListener());
        }



        /**
         * Has no work to do when the fade-in ends.
         */
        class GridAnimationListener extends AnimatorListenerAdapter {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        }
    }

    @Override
    public void onItemLongClick(int viewId, int position) {

    }

    /**
     * Fades out the folder list, then opens the folder at position as a 3-column grid with
     * selection; viewId is not used.
     */
    @Override
    public void onItemClick(int viewId, int position) {
        recycler.animate().alpha(0)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Set before the grid appears, so back returns to the folder list instead
                        // of finishing.
                        showingFolders = false;
                        titleView.setText(folders.get(position).getShortName());
                        String folderTitle = folders.get(position).getShortName();

                        // Paths and titles come from the same FileState; loadMediaFolders never
                        // sets titles, so for photos and videos the adapter gets FileState's unset
                        // titles value.
                        adapter = new SelectableFileAdapter(folders.get(position).getPaths(),
                                folders.get(position).getTitles(),
                                GalleryActivity.this,
                                galleryType,
                                folderTitle);
                        recycler.setLayoutManager(new GridLayoutManager(GalleryActivity.this, 3));
                        recycler.setAdapter(adapter);
                        // Shows the select-all and lock buttons for this grid.
                        buttonsGroup.setVisibility(View.VISIBLE);
                        recycler.animate().alpha(1)
                                .setDuration(150)
                                .setListener(new ItemsAnimationListener());


                    }

                    class ItemsAnimationListener extends AnimatorListenerAdapter {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    }
                });
    }

    /**
     * Resets the select-all state first, so a reopened folder starts with the select-all icon;
     * FoldersAnimationListener sets showingFolders back to true after the fade.
     */
    @Override
    public void onBackPressed() {
        allSelected = false;
        selectAllButton.setImageResource(R.drawable.img_select_all);
        if (showingFolders) {
            finish();
        } else
            fadeOutRecycler();
    }

    /**
     * Shows the select-all icon when arraySize is 0 and the deselect icon for any other size.
     */
    public static void updateSelectIcon(int arraySize) {
        if (arraySize == 0) {
            selectAllButton.setImageResource(R.drawable.img_select_all);
        } else {
            selectAllButton.setImageResource(R.drawable.img_deselect);
        }
    }



    /**
     * Handles the select-all and lock buttons, which are only visible while a folder's grid is
     * shown.
     */
    @Override
    public void onClick(View v) {
        int r = v.getId();
        if (r == R.id.imgSelectAll) {
            // Toggles between selecting every file and clearing the selection; the icon then shows
            // the opposite action.
            allSelected = !allSelected;
            if (allSelected) {
                adapter.selectAll();
                selectAllButton.setImageResource(R.drawable.img_deselect);
            } else {
                adapter.clearSelection();
                selectAllButton.setImageResource(R.drawable.img_select_all);
            }
        } else if (r == R.id.imgLock) {
            // Locking reruns LoadFoldersTask, which moves the selection and then rebuilds the
            // folder list. Like back, it leaves the grid, so the select-all state starts afresh.
            if (adapter.hasSelection()) {
                allSelected = false;
                selectAllButton.setImageResource(R.drawable.img_select_all);
                new LoadFoldersTask().execute();
            } else {
                // With nothing selected nothing is moved, and the grid stays as it is.
                Toast.makeText(this, getString(R.string.You_need_to_select_at_least_one_image), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Moves the file into the vault folder and remembers where it came from.
    private void moveToStorage(String path) {
        // Does nothing if the source file is already gone.
        File source = new File(path);
        if (source.exists()) {
            try {
                MimeTypeMap.getFileExtensionFromUrl(getPathFromUri(Uri.fromFile(source)));

                File file;
                if (folderName.equals("")) {
                    file = new File(AppConfig.storageDir);
                } else {
                    file = new File(AppConfig.storageDir + folderName + "/");
                }

                if (!file.exists()) {
                    // mkdirs also creates any missing parent folders.
                    file.mkdirs();
                }

                // A name already in the target folder gets a number in front, so no locked file
                // is overwritten.
                File destination = new File(file.getAbsolutePath() + "/" + source.getName());
                // Example: if a.jpg is taken the loop tries 1_a.jpg, then 2_a.jpg, until a free
                // name is found.
                for (int i = 1; destination.exists(); i++) {
                    destination = new File(file.getAbsolutePath() + "/" + i + "_" + source.getName());
                }

                // The streams and channels are closed when the copy fails as well.
                try (FileInputStream fileInputStream = new FileInputStream(source);
                     FileChannel sourceChannel = fileInputStream.getChannel();
                     FileOutputStream fileOutputStream = new FileOutputStream(destination);
                     FileChannel destChannel = fileOutputStream.getChannel()) {
                    if (sourceChannel != null) {
                        // Copies the whole file in one transfer starting at position 0 of the
                        // destination.
                        destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                    }
                }

                // Stored in the preferences file named after the package.
                SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // Keyed by the vault path, with the original path as value.
                sharedPreferences.edit().putString(destination.getAbsolutePath(), source.getAbsolutePath()).apply();

                // Runs only after the copy, so a failed copy leaves the original and its media
                // store entry in place.
                deleteFromMediaStore(getContentResolver(), source);
                // If any step above throws, the catch below prints it and the original file stays
                // where it was.
                source.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Removes the file's entry from the media store, falling back to its canonical path.
    public static void deleteFromMediaStore(final ContentResolver contentResolver, final File file) {
        // Stays null if resolving fails, which skips the retry below.
        String canonicalPath = null;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String fileAbsolutePath = file.getAbsolutePath();
        Uri uri = MediaStore.Files.getContentUri("external");
        // Matches rows whose data column equals the absolute path.
        int del = contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{fileAbsolutePath});
        // Retries only when nothing was deleted and the canonical path differs, for example when
        // the path goes through a symbolic link.
        if (del == 0) {
            if (canonicalPath != null && !canonicalPath.equals(fileAbsolutePath)) {
                contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
            }
        }
    }

    /**
     * Groups non-media files from the media store by capitalized extension; for example
     * /sdcard/Docs/report.pdf joins group "Pdf" with title "report".
     */
    private ArrayList<FileState> loadDocumentItems() {
        ArrayList<FileState> list = new ArrayList<>();

        Uri uri = MediaStore.Files.getContentUri("external");

        ContentResolver resolver = getContentResolver();
        // A null projection returns every column; column 7 is read as a type string and column 1
        // as the file path.
        Cursor cursor = resolver.query(uri, null, null, null, null);

        if (cursor != null) {
            String path;
            Boolean found;
            int position = 0;
            while (cursor.moveToNext()) {
                // Rows with no value in column 7 are skipped, as are image, video and audio types
                // and application/zip.
                if (cursor.getString(7) == null) {
                    continue;
                }
                if (cursor.getString(7).contains("image/") || cursor.getString(7).contains("video/")
                        || cursor.getString(7).contains("audio/")
                        || cursor.getString(7).equals("application/zip")) {
                    continue;
                }
                path = cursor.getString(1);
                if (!new File(path).exists()) {
                    continue;
                }
                // With no dot in the path, the extension is the unknow string resource.
                int lastIndex = path.lastIndexOf(".");
                String extension;
                if (lastIndex != -1) {
                    extension = path.substring(lastIndex + 1, path.length());
                } else
                    extension = getString(R.string.unknow);

                // Capitalizes only the first letter: "docx" becomes "Docx".
                extension = extension.substring(0, 1).toUpperCase() + extension.substring(1);
                found = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(extension)) {
                        found = true;
                        position = i;
                        break;
                    }
                }
                String name;
                // An existing group accepts any file with its extension; the title is the file
                // name without its extension.
                if (found) {
                    ArrayList<String> pathList = new ArrayList<>(list.get(position).getPaths());
                    ArrayList<String> titleList = new ArrayList<>(list.get(position).getTitles());

                    int indexStart = path.lastIndexOf("/") + 1;
                    int indexEnd = path.lastIndexOf(".");
                    if (indexStart != -1 && indexEnd != -1) {
                        name = path.substring(indexStart, indexEnd);
                    } else {
                        name = "Unknown";
                    }

                    pathList.add(path);
                    titleList.add(name);
                    list.get(position).setPaths(pathList);
                    list.get(position).setTitles(titleList);
                } else {
                    if (new File(path).exists()) {
                        String fileName = new File(path).toString();
                        lastIndex = fileName.lastIndexOf(".");
                        String fileExtension;
                        // lastIndex > 0 ignores a dot at the very start of the path.
                        if (lastIndex > 0) {
                            fileExtension = fileName.substring(lastIndex + 1);
                        } else
                            fileExtension = "";
                        // A group is only created for these lowercase extensions; "a.PDF" gives
                        // "PDF", which is not listed, so it starts no group.
                        if (fileExtension.equals("pdf") || fileExtension.equals("ppt") || fileExtension.equals("pptx")
                                || fileExtension.equals("txt") || fileExtension.equals("doc") || fileExtension.equals("docx")
                                || fileExtension.equals("xls") || fileExtension.equals("xlsx")
                                || fileExtension.equals("apk")) {
                            ArrayList<String> pathList = new ArrayList<>();
                            ArrayList<String> titleList = new ArrayList<>();
                            int indexStart = path.lastIndexOf("/") + 1;
                            int indexEnd = path.lastIndexOf(".");
                            if (indexStart != -1 && indexEnd != -1) {
                                name = path.substring(indexStart, indexEnd);
                            } else {
                                name = "Unknown";
                            }
                            pathList.add(path);
                            titleList.add(name);
                            FileState state = new FileState();
                            state.setName(extension);
                            state.setPaths(pathList);
                            state.setTitles(titleList);
                            list.add(state);
                        }
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Looks up the data column for uri; if the query returns no cursor or no rows, the URI's
     * string form is returned.
     */
    public String getPathFromUri(Uri uri) {
        String filePath = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};

        //finds cursor with correct path
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        //check if cursor is valid
        if(cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            filePath = cursor.getString(column_index);
            cursor.close();
        }

        return filePath != null ? filePath : uri.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onResume.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(finishReceiver);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // While registered, any LOCAL_BROADCAST_MANAGER_INTENT broadcast finishes this activity.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(finishReceiver,
                        new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }



    /**
     * Created with the instance, so it exists before onResume registers it.
     */
    private BroadcastReceiver finishReceiver = new FinishReceiver();

    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
