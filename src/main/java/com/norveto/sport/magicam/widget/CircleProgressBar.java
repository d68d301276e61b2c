/*
 * Draws a dark disc, a grey ring and a progress arc starting at the top, with the percentage or a
 * word in the middle. Both fields are volatile, and postInvalidate redraws on the UI thread.
 */
package com.norveto.sport.magicam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress with its percentage, or a word in place of the percentage.
 */
public class CircleProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile int progress;
	private volatile String info;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowInfo(String info) {
		this.info = info;
		postInvalidate();
	}

	/** Callable from any thread. */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		// New progress clears any word. setShowInfo keeps the progress, so the arc stays visible
		// under the word.
		this.info = null;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// A 200-pixel view gives a 20-pixel stroke and text size 40. Insetting the oval by the
		// stroke keeps the ring inside the view.
		float stroke = size / 10;
		RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
		// A dark disc keeps the white word readable on any picture behind it.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xCC000000);
		canvas.drawOval(oval, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.DKGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x21, 0x96, 0xf3));
		// Progress 25 sweeps 90 degrees clockwise from the top. Dividing by 100f keeps fractions,
		// so 33 gives 118.8 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(info != null ? info : progress + "%", size / 2, size / 2 + size / 15, paint);
	}
}
