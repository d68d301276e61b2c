/*
 * Stand-in for xUtils' validity check with its maker, a service that can't be had here. It grants
 * nothing: it never marks the app valid, and the app reads nothing from it.
 */
package com.lidroid.xutils;

import android.content.Context;

public class CheckValidity {

	public CheckValidity(String appKey, Context context) {
	}
}
