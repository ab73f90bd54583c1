/*
 * Lists one folder under AppConfig.storageDir and turns its entries into FileItem objects classed
 * by MIME type. A caller runs loadFiles on the shared instance, then reads getItems; each load
 * assigns a new list, so references taken earlier keep the old contents. Entries whose paths are
 * keys of the passed map, or contain the intruder marker, are skipped. Media (types 0 to 3) and
 * type-4 entries are gathered apart, each sorted by title ignoring case, and showFilesFirst sets
 * which group leads.
 */
package com.teltaza.photovideolocker.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FileBrowser {

    private ArrayList<FileItem> items = new ArrayList<FileItem>();

    private ArrayList<String> names = new ArrayList<String>();

    private static FileBrowser instance = null;

    /**
     * Creates the shared instance on first call; later calls return the same object, so items and
     * names persist across callers.
     */
    public static FileBrowser getInstance() {
        if (instance == null) {
            instance = new FileBrowser();
        }

        return instance;
    }

    /**
     * Content URIs ask the ContentResolver; other URIs map the lowercased extension, so "clip.MP4"
     * gives "video/mp4". An unknown type yields null, which loadFiles files as type 4. A
     * NullPointerException, such as from a URI without a scheme, returns an empty string instead,
     * which falls through to type 3.
     */
    private String getMimeType(Context context, Uri uri) {
        try {
            String mimeType = "";
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(
                        uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
            }
            return mimeType;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void loadFiles(Context context,
                          String currentPath,
                          HashMap<String, FileItem> fileItems,
                          boolean showFilesFirst) {
        items = new ArrayList<FileItem>();

        final ArrayList<FileItem> mediaFiles = new ArrayList<FileItem>();
        final ArrayList<FileItem> otherFiles = new ArrayList<FileItem>();

        String path = "";

        // An empty currentPath lists the storage root and resets names; any other value is
        // appended to storageDir, which already ends with a slash.
        if (currentPath.length() == 0) {
            path = AppConfig.storageDir;
            names = new ArrayList<String>();
        } else
            path = AppConfig.storageDir + currentPath;

        File f = new File(path);
        // listFiles returns null when the path is missing or not a directory; items then stays
        // empty.
        File files[] = f.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Uri uri = Uri.fromFile(files[i]);
                // skip files already listed and intruder snapshots
                // && binds tighter than ||, so paths with the intruder marker are skipped even
                // when fileItems is null.
                if (fileItems != null && fileItems.containsKey(files[i].getAbsolutePath()) || files[i].getAbsolutePath().contains("0_0_0_0intruder_")) {
                    continue;
                }
                String mimeType = getMimeType(context, uri);
                // A null type joins the type-4 group with its name unchanged as both display name
                // and title.
                if (mimeType == null) {
                    otherFiles.add(new FileItem(files[i].getName(),
                            files[i].getName(),
                            files[i].getAbsolutePath(),
                            4));
                } else {
                    // Generic binary files are kept only when their name contains the marker: the
                    // display name drops as many leading characters as the marker has, while the
                    // title keeps the stored name. Binary files without the marker are left out.
                    // Images, videos and audio map to 0, 1 and 2, any other type to 3.
                    if (mimeType.contains("application/octet-stream")) {
                        if (files[i].getName().contains("1_4_3_2")) {
                            otherFiles.add(new FileItem(files[i].getName().substring("1_4_3_2".length(), files[i].getName().length()),
                                    files[i].getName(),
                                    files[i].getAbsolutePath(),
                                    4));
                        }
                    } else if (mimeType.contains("image/"))
                        mediaFiles.add(new FileItem(files[i].getName(),
                                files[i].getName(),
                                files[i].getAbsolutePath(),
                                0));
                    else if (mimeType.contains("video/"))
                        mediaFiles.add(new FileItem(files[i].getName(),
                                files[i].getName(),
                                files[i].getAbsolutePath(),
                                1));
                    else if (mimeType.contains("audio/"))
                        mediaFiles.add(new FileItem(files[i].getName(),
                                files[i].getName(),
                                files[i].getAbsolutePath(),
                                2));
                    else
                        mediaFiles.add(new FileItem(files[i].getName(),
                                files[i].getName(),
                                files[i].getAbsolutePath(),
                                3));
                }
            }

            // Sorting uses the title, so marked files order by their stored name with the marker,
            // not by the shorter name shown.
            Collections.sort(otherFiles, new Comparator() {
                public int compareByTitle(FileItem fileItem1, FileItem fileItem2) {
                    return fileItem1.getTitle().compareToIgnoreCase(fileItem2.getTitle());
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByTitle((FileItem) lhs, (FileItem) rhs);
                }
            });

            Collections.sort(mediaFiles, new Comparator() {
                public int compareByTitle(FileItem fileItem1, FileItem fileItem2) {
                    return fileItem1.getTitle().compareToIgnoreCase(fileItem2.getTitle());
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByTitle((FileItem) lhs, (FileItem) rhs);
                }
            });

            // showFilesFirst puts the type-4 group ahead of media; otherwise media comes first.
            if (showFilesFirst) {
                items.addAll(otherFiles);
                items.addAll(mediaFiles);
            } else {
                items.addAll(mediaFiles);
                items.addAll(otherFiles);
            }
        }
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    /**
     * Clears the flag on the current items only; lists returned by earlier loads are untouched.
     */
    public void clearSelection() {
        for (FileItem item : items) {
            item.setSelected(false);
        }
    }
}
