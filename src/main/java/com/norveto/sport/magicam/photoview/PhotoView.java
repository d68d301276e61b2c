/*
 * An ImageView with only the two-argument constructor that layout inflation uses, and no behaviour
 * of its own.
 */
package com.norveto.sport.magicam.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of image_view.xml.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
