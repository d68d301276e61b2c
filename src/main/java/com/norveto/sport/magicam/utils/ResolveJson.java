package com.norveto.sport.magicam.utils;

import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class ResolveJson {

	/**
	 * Return List<T> from JSON string.
	 * 
	 * @param array
	 * @param classOfT
	 */
	private static <T> List<T> getArrayList(String array, Class<T> classOfT) {
		return JSON.parseArray(array, classOfT);
	}

	/**
	 * Return Class instance from JSON string.
	 * 
	 * @param json
	 * @param classOfT
	 */
	private static <T> T getClass(String json, Class<T> classOfT) {
		return JSON.parseObject(json, classOfT);
	}

	/**
	 * Returns null instead of throwing when parsing fails.
	 */
	public static <T> T resolveNormalInfo(String jsonstr, Class<T> classOfT) {
		T t = null;
		try {
			t = ResolveJson.getClass(jsonstr, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;

	}

	/**
	 * 
	 * @param receiveMsg
	 * @param msg_id
	 * @return true : success false : error
	 */
	public static boolean checkRval(Object receiveMsg, int msg_id) {
		if (receiveMsg == null) {
			return false;
		}
		try {
			if (receiveMsg instanceof ReceiveMsg) {
				ReceiveMsg msg = (ReceiveMsg) receiveMsg;
				if (msg.getRval() != 0) {
					// Any nonzero rval is failure; -4 also calls startSesstion(null) before
					// returning.
					if (msg.getRval() == -4) {
						ControlCMD.getInstance().startSesstion(null);
					}
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
