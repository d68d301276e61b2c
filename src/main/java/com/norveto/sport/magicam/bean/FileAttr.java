/*
 * Models one entry of a file list and builds such lists from the camera's JSON directory listing.
 * The static helpers then filter a list by media type, find an entry's index by uri and remove
 * entries by uri. A camera entry's uri is Constants.AMBA_URL plus its name, so uri is the key that
 * the lookup and removal helpers match on.
 */
package com.norveto.sport.magicam.bean;

import com.alibaba.fastjson.JSON;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.PublicUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One file or folder, on the camera or on the phone. A local entry has its absolute path as uri.
 */
public class FileAttr {
	private String name;
	private String uri;
	private boolean folder;
	private boolean localFile;
	/**
	 * The constructor does not set this, so every new entry starts unselected.
	 */
	private boolean selected;
	/** The camera's "SIZE bytes|date" (a folder's date) or the local file's size. */
	private String info;

	public FileAttr(String name, String uri, boolean folder, boolean localFile, String info) {
		this.name = name;
		this.uri = uri;
		this.folder = folder;
		this.localFile = localFile;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

	public boolean isFolder() {
		return folder;
	}

	public boolean isLocalFile() {
		return localFile;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * Reads the camera's ls listing: [{"NAME/":"date"}, {"NAME":"SIZE bytes|date"}, ...]. A name
	 * ending in "/" is a folder and is kept without the slash.
	 */
	public static List<FileAttr> getFileAttr(Object listing) {
		List<FileAttr> list = new ArrayList<FileAttr>();
		// A listing that fastjson has already parsed arrives as a List; any other object is parsed
		// from its string form.
		List<Object> entries = listing instanceof List ? (List<Object>) listing
				: JSON.parseArray(listing.toString());
		for (Object entry : entries) {
			// Every key of an entry's map is one file, so an entry with two keys yields two
			// FileAttr.
			for (Map.Entry<String, Object> e : ((Map<String, Object>) entry).entrySet()) {
				String name = e.getKey();
				boolean folder = name.endsWith("/");
				if (folder) {
					// For example, "clip/" becomes name "clip" and uri AMBA_URL + "clip".
					name = name.substring(0, name.length() - 1);
				}
				list.add(new FileAttr(name, Constants.AMBA_URL + name, folder, false, String.valueOf(e.getValue())));
			}
		}
		return list;
	}

	/** type 0 keeps photos, 1 videos. */
	public static List<FileAttr> getSpecifiedFileAttr(List<FileAttr> list, int type) {
		// Any type other than 0 selects videos. Folders never pass, and the input order is kept.
		String wanted = type == 0 ? "image/*" : "video/*";
		List<FileAttr> result = new ArrayList<FileAttr>();
		for (FileAttr f : list) {
			if (!f.isFolder() && PublicUtils.thisFileType(f.getName()).equals(wanted)) {
				result.add(f);
			}
		}
		return result;
	}

	public static int getPosition(String uri, List<FileAttr> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		// A uri that is not in the list also gives 0, the same result as a match on the first
		// entry.
		return 0;
	}

	public static void removePositionFileAttr(String uri, List<FileAttr> list) {
		// Removing through the iterator lets every entry with that uri go without a
		// ConcurrentModificationException.
		Iterator<FileAttr> it = list.iterator();
		while (it.hasNext()) {
			if (it.next().getUri().equals(uri)) {
				it.remove();
			}
		}
	}
}
