/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view.
 */
package com.zenrano.backstageradio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded, by clipping the drawing.
 */
public class RoundedImageView extends ImageView {
	private final Path contour = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A tenth of the shorter side: a 200×100 view gets corners of radius 10.
		float rayon = Math.min(getWidth(), getHeight()) / 10f;
		// The path is rebuilt on every draw, so it follows size changes.
		contour.reset();
		contour.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rayon, rayon, Path.Direction.CW);
		canvas.clipPath(contour);
		super.onDraw(canvas);
	}
}
