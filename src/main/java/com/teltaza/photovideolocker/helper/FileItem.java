/*
 * Holds one listed entry: a display name with two shortened forms, a separate title, its absolute
 * path, a type code and a selection flag.
 */
package com.teltaza.photovideolocker.helper;

public class FileItem {
	private String fullName;
	private String shortName;
	private String mediumName;
	private String title;
	private String path;
	private int type;
	private boolean selected = false;

	public FileItem(String fullName, String title, String path, int type) {
		this.fullName = fullName;
		this.title = title;
		this.path = path;
		this.type = type;

		// Names over 10 characters keep 8 plus "...", names over 17 keep 17 plus "..."; a
		// 12-character name becomes 11 characters short but stays whole at medium length.
		// setFullName repeats this, while setTitle and setPath change nothing else.
		if (fullName.length() > 10)
			shortName = fullName.substring(0, 8) + "...";
		else
			shortName = fullName;

		if (fullName.length() > 17)
			mediumName = fullName.substring(0, 17) + "...";
		else
			mediumName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;

		if (fullName.length() > 10)
			shortName = fullName.substring(0, 8) + "...";
		else
			shortName = fullName;

		if (fullName.length() > 17)
			mediumName = fullName.substring(0, 17) + "...";
		else
			mediumName = fullName;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getFullName() {
		return fullName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMediumName() {
		return mediumName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}
}
