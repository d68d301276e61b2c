/*
 * A plain holder that fastjson fills from one camera reply. Names with underscores, such as msg_id
 * and param_size, follow the reply's JSON keys. A number missing from the reply stays 0.
 */
package com.norveto.sport.magicam.bean;

/**
 * One reply of the camera, as fastjson or ControlCMD's setters fill it.
 */
public class ReceiveMsg {
	private int rval;
	private int msg_id;
	private String param;
	private int param_size;
	/**
	 * Typed as Object because the listing may arrive as an already parsed array;
	 * FileAttr.getFileAttr accepts that as well as text.
	 */
	private Object listing;

	public int getRval() {
		return rval;
	}

	public void setRval(int rval) {
		this.rval = rval;
	}

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getParam_size() {
		return param_size;
	}

	public void setParam_size(int param_size) {
		this.param_size = param_size;
	}

	public Object getListing() {
		return listing;
	}

	public void setListing(Object listing) {
		this.listing = listing;
	}
}
