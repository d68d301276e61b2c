/*
 * Extends the get-file request with the local file's size and MD5, placed after offset in the
 * JSON.
 */
package com.norveto.sport.magicam.bean;

import com.norveto.sport.magicam.utils.FileUtils;

import java.io.File;
import java.util.Map;

/**
 * AMBA_PUT_FILE: the camera takes the local file's bytes for param over its data port.
 */
public class FileSendMsg extends FileReceiveMsg {
	private File file;

	public FileSendMsg(int msgId, String param, String type, int offset, String localPath) {
		super(msgId, param, type, offset);
		this.file = new File(localPath);
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> map = super.fields();
		// Both values are measured each time toJson runs, not at construction, so they describe
		// the file as it is when sent.
		map.put("size", file.length());
		map.put("md5sum", FileUtils.getFileMD5(file));
		return map;
	}
}
