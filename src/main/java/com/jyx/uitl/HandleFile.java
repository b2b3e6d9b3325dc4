/*
 * Moves a file into a folder by renaming it, through one shared instance.
 */
package com.jyx.uitl;

import java.io.File;

public class HandleFile {

	private static HandleFile instance;

	public static synchronized HandleFile getinstance() {
		if (instance == null) {
			instance = new HandleFile();
		}
		return instance;
	}

	/**
	 * Moves the file at path into folder (made when missing) under newName and returns its new
	 * path. When the move fails the file stays where it was, and that path is returned.
	 */
	public String moveTotherFolders(String path, String newName, String folder) {
		File dir = new File(folder);
		dir.mkdirs();
		File target = new File(dir, newName);
		// renameTo fails across file systems, for example between internal and external storage,
		// and then the old path is returned.
		if (new File(path).renameTo(target)) {
			return target.getAbsolutePath();
		}
		return path;
	}
}
