/*
 * Holds four strings through plain getters and setters and has no logic. Each field stays null
 * until its setter is called.
 */
package com.norveto.sport.magicam.bean;

/**
 * One camera file row: its name, its folder's URL, its size and its download label.
 */
public class FileContent {
	private String name;
	private String url;
	private String size;
	private String down;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}
}
