/*
 * Draws an ImageView clipped to a rounded rectangle the size of the view. The corner radius comes
 * from getRadius(), which subclasses can override.
 */
package com.zenrivio.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundCornerImageView extends ImageView {

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角半径(像素) */
	protected float getRadius() {
		// 8 dp in pixels, for example 16 px at density 2.
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getRadius(), getRadius(), Path.Direction.CW);
		// Clipping before super.onDraw makes the image drawing itself follow the corners.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
