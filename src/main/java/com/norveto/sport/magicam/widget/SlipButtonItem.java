/*
 * Adds only the inflation constructor to SlipButton, so it draws and toggles exactly as SlipButton
 * does.
 */
package com.norveto.sport.magicam.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The switch of a list_item_switch row; it works as SlipButton does.
 */
public class SlipButtonItem extends SlipButton {

	public SlipButtonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
