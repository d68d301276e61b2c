/*
 * Adds offset to SendMsg's JSON fields. Because the map keeps insertion order, the request reads
 * token, msg_id, param, type and then offset.
 */
package com.norveto.sport.magicam.bean;

import java.util.Map;

/**
 * AMBA_GET_FILE: the camera sends the file at param, from offset, over its data port.
 */
public class FileReceiveMsg extends SendMsg {
	private int offset;

	public FileReceiveMsg(int msgId, String param, String type, int offset) {
		super(msgId, param, type);
		this.offset = offset;
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> map = super.fields();
		map.put("offset", offset);
		return map;
	}
}
