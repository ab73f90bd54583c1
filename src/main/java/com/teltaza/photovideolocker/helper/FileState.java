package com.teltaza.photovideolocker.helper;

import java.util.ArrayList;

/**
 * Holds a browsing location plus its listed and selected names; every field stays null until its
 * setter runs.
 */
public class FileState {
	private ArrayList<String> items = null;
	private String path = null;
	private String shortPath = null;
	private ArrayList<String> selectedItems = null;

	public FileState() {
	}

	public String getPath() {
		return path;
	}

	/**
	 * Also derives shortPath: a path over 15 characters keeps its first 15 plus "...", so a
	 * 20-character path shows as 18. A null path throws here.
	 */
	public void setPath(String path) {
		this.path = path;
		this.shortPath = path.length() > 15 ? path.substring(0, 15) + "..." : path;
	}

	public void setSelectedItems(ArrayList<String> selectedItems) {
		this.selectedItems = selectedItems;
	}

	public ArrayList<String> getSelectedItems() {
		return selectedItems;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	public String getShortPath() {
		return shortPath;
	}
}
