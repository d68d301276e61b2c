/*
 * Builds local FileAttr lists, newest first. getLocalFiles gathers either each subfolder's files,
 * through sortFolderCreateTimeToFiles, or the files directly in the folder. It then sorts the
 * whole set by modification time and wraps each file with its absolute path as uri and its byte
 * size as info.
 */
package com.norveto.sport.magicam.utils;

import com.norveto.sport.magicam.bean.FileAttr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Local file lists, newest first.
 */
public class SortFiles {

	/**
	 * withFolders walks the numbered folders under path (AEE/Camera/100/...); otherwise the files
	 * of path itself are listed.
	 */
	public static List<FileAttr> getLocalFiles(boolean withFolders, String path) {
		List<File> all = new ArrayList<File>();
		File[] children = new File(path).listFiles();
		// listFiles gives null for a missing folder, which yields an empty list.
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Only one level is walked. With folders, top-level files are skipped; without
					// folders, subfolders are skipped.
					if (withFolders) {
						all.addAll(Arrays.asList(sortFolderCreateTimeToFiles(child.getAbsolutePath())));
					}
				} else if (!withFolders) {
					all.add(child);
				}
			}
		}
		File[] files = all.toArray(new File[0]);
		// Sorting after merging orders the files across folders, not folder by folder.
		sortNewestFirst(files);
		List<FileAttr> list = new ArrayList<FileAttr>();
		for (File f : files) {
			list.add(new FileAttr(f.getName(), f.getAbsolutePath(), false, true, String.valueOf(f.length())));
		}
		return list;
	}

	/** The files of one folder, newest first. */
	public static File[] sortFolderCreateTimeToFiles(String path) {
		List<File> files = new ArrayList<File>();
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isFile()) {
					files.add(child);
				}
			}
		}
		File[] result = files.toArray(new File[0]);
		sortNewestFirst(result);
		return result;
	}

	private static void sortNewestFirst(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Long.compare avoids the overflow that subtracting two times could cause. Equal
				// times keep the listFiles order, because the object sort is stable.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
	}
}
