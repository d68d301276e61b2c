/*
 * Builds the JSON text of a request: fields() collects the values into an ordered map, and toJson
 * serialises that map with fastjson. FileReceiveMsg and FileSendMsg override fields() to append
 * their own keys after the base ones.
 */
package com.norveto.sport.magicam.bean;

import com.alibaba.fastjson.JSON;
import com.norveto.sport.magicam.AeeApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the camera. Without a token of its own it carries the application's token at
 * the time it is sent.
 */
public class SendMsg {
	private int msg_id;
	/**
	 * A boxed Integer so that null can mean "no token of its own". The constructors that take no
	 * token leave it null.
	 */
	private Integer token;
	private Object param;
	private String type;

	public SendMsg(int msgId, int token, String param, String type) {
		this.msg_id = msgId;
		this.token = token;
		this.param = param;
		this.type = type;
	}

	public SendMsg(int msgId, int token, int param) {
		this.msg_id = msgId;
		this.token = token;
		this.param = param;
	}

	public SendMsg(int msgId, String param, String type) {
		this.msg_id = msgId;
		this.param = param;
		this.type = type;
	}

	public SendMsg(String description, int msgId, String param, String type, int n) {
		this(msgId, param, type);
	}

	public int getMsg_id() {
		return msg_id;
	}

	/** Fields after token and msg_id; subclasses add their own. */
	protected Map<String, Object> fields() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// The application's token is read each time toJson is called, so a request built before
		// the token changed still sends the current one.
		map.put("token", token != null ? token : AeeApplication.getInstance().token);
		map.put("msg_id", msg_id);
		// A param or type that is null is left out of the map rather than written.
		if (param != null) {
			map.put("param", param);
		}
		if (type != null) {
			map.put("type", type);
		}
		return map;
	}

	public String toJson() {
		return JSON.toJSONString(fields());
	}
}
