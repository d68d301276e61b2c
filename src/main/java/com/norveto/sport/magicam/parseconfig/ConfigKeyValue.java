/*
 * Holds one parsed camera setting: its name, current value, allowed options and permission, or a
 * bare standalone name with none of these.
 */
package com.norveto.sport.magicam.parseconfig;

public class ConfigKeyValue {
	public String group = null;
	public String name = null;
	public String stateVal = null;
	
	public int type = -1;
	public boolean isStandalone = false;
	public String[] option = null;
	public String permission = null;
	public int index = -1;

	public ConfigKeyValue(ParseConfig parseConfig) {
	}
	
	public String toString() {
		return ("name = " + name + "; stateVal = " + stateVal);
	}
}
