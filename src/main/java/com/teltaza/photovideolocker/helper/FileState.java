package com.teltaza.photovideolocker.helper;

import java.util.ArrayList;

/**
 * One gallery folder: its name, the paths of its files and, for sounds and documents, their
 * titles; every field stays null until its setter runs.
 */
public class FileState {
	private ArrayList<String> titles = null;
	private String name = null;
	private String shortName = null;
	private ArrayList<String> paths = null;

	public FileState() {
	}

	public String getName() {
		return name;
	}

	/**
	 * Also derives shortName: a name over 15 characters keeps its first 15 plus "...", so a
	 * 20-character name shows as 18. A null name throws here.
	 */
	public void setName(String name) {
		this.name = name;
		this.shortName = name.length() > 15 ? name.substring(0, 15) + "..." : name;
	}

	public void setPaths(ArrayList<String> paths) {
		this.paths = paths;
	}

	public ArrayList<String> getPaths() {
		return paths;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	public ArrayList<String> getTitles() {
		return titles;
	}

	public String getShortName() {
		return shortName;
	}
}
