/*
 * Static, mutable settings read across the app; storageDir is the folder under external storage
 * that FileBrowser lists and joins to relative paths.
 */
package com.teltaza.photovideolocker.helper;

import android.os.Environment;

public class AppConfig {
	public static String documentType = "";
	public static boolean showLoadingOverlay = true; // shown by default
	public static boolean showThumbnails = true;
	public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
			"com.teltaza.photovideolocker" + "/hidevideolocker/";
	public static int rippleColorIndex = 0;
}
