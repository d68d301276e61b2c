/*
 * A Dialog themed with MyDialog and filled with layout_progress in its constructor. Callers show
 * and dismiss it.
 */
package com.norveto.sport.magicam.widget;

import android.app.Dialog;
import android.content.Context;

import com.norveto.sport.magicam.R;

/**
 * A waiting dialog showing the progress layout.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.layout_progress);
	}
}
