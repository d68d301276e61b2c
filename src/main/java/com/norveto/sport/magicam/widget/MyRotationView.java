/*
 * Draws three equal cells across the lower four fifths of the view, with a label in the top fifth.
 * setTypeAndImgs swaps in a whole new array and type, both volatile, and postInvalidate redraws on
 * the UI thread.
 */
package com.norveto.sport.magicam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.norveto.sport.magicam.R;

/**
 * A playback tile: three thumbnails side by side under a label for its type (0 and 1 camera,
 * 2 downloaded, 3 phone gallery). A null thumbnail shows as a grey placeholder.
 */
public class MyRotationView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile int type;
	private volatile Bitmap[] imgs = new Bitmap[3];

	public MyRotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Callable from worker threads. */
	public void setTypeAndImgs(int type, Bitmap[] imgs) {
		this.type = type;
		this.imgs = imgs;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		int label = h / 5;
		// The array is read once, so a swap during drawing cannot mix two arrays in one frame.
		Bitmap[] shown = imgs;
		for (int i = 0; i < 3; i++) {
			// For a 300x100 view the label band is 20 high, and the cells span x 4-96, 104-196 and
			// 204-296 and y 24-96.
			Rect dst = new Rect(i * w / 3 + 4, label + 4, (i + 1) * w / 3 - 4, h - 4);
			Bitmap b = i < shown.length ? shown[i] : null;
			if (b != null) {
				canvas.drawBitmap(b, null, dst, paint);
			} else {
				paint.setColor(Color.LTGRAY);
				canvas.drawRect(dst, paint);
			}
		}
		// Any type up to 1, negatives included, takes the camera label; 2 takes the downloaded
		// label; anything above 2 takes the phone gallery label.
		int text = type <= 1 ? R.string.remote_gallery : type == 2 ? R.string.downLoaded : R.string.local_gallery;
		paint.setColor(Color.BLACK);
		paint.setTextSize(label * 0.7f);
		canvas.drawText(getResources().getString(text), 8, label * 0.8f, paint);
	}
}
