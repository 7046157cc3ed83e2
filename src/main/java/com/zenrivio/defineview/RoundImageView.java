/*
 * Turns the rounded view into a circle, or a capsule for a non-square view, by using half the
 * shorter side as the radius. A 50x80 view gets a radius of 25.
 */
package com.zenrivio.defineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片
 */
public class RoundImageView extends RoundCornerImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
