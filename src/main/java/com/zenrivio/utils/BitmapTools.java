package com.zenrivio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.amap.api.maps.model.BitmapDescriptor;

import java.io.ByteArrayOutputStream;

public class BitmapTools {

	/**
	 * 图片转PNG字节, needRecycle 为 true 时回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 地图标记: a 40x40 circle with the white text starting x px left of the centre, its baseline
	 * y px below it.
	 */
	public static BitmapDescriptor drawBitmap(Context context, String text, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0xE8, 0x5A, 0x1E));
		canvas.drawCircle(20, 20, 20, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(16);
		canvas.drawText(text, 20 - x, 20 + y, paint);
		return new BitmapDescriptor(bitmap);
	}
}
