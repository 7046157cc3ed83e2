/*
 * Draws an ImageView as a triangle filled with mColor, with its base on the left edge and its tip
 * at the middle of the right edge. onDraw never calls super, so no image drawable is painted. For
 * a 40x20 view the points are (0,20), (0,0) and (40,10).
 */
package com.zenrivio.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义类 ，将imageview改造为三角形
 */
public class TriangImageView extends ImageView {

	private int mColor = Color.parseColor("#434A54");

	public TriangImageView(Context context) {
		super(context);
	}

	public TriangImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TriangImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/***
	 *设置背景颜色
	 */
	public void SetColor(int color) {
		this.mColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setColor(mColor);
		Path mPath = new Path();
		mPath.moveTo(0, getHeight());
		mPath.lineTo(0f, 0f);
		mPath.lineTo(getWidth(), getHeight() * 0.5f);
		mPath.lineTo(0f, getHeight());

		// Clipping to the same path limits drawing to the triangle's area.
		canvas.clipPath(mPath);

		canvas.drawPath(mPath, mPaint);

	}

}
