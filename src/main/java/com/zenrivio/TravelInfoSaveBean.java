/*
 * Holds app-wide values in public static fields that any code can read or overwrite; each starts
 * as null or false and lasts for the process lifetime.
 */
package com.zenrivio;

import android.graphics.Bitmap;

import com.amap.api.services.core.LatLonPoint;

// 存储所需属性的静态字段
public class TravelInfoSaveBean {
	public static LatLonPoint lp;
	public static String regDestCode;
	public static String regDestName;
	public static String currentCity;
	public static Bitmap thumbBmp;
	/**
	 * Stays false until a caller sets it.
	 */
	public static boolean isCollectLineCode;
	public static String collectLineCode;
	public static String jpushNotify;
	public static String jpushCustomMessage;
	public static String jpushCustomExtras;
	public static String isWxShare;
	public static String isOldWxShare;
}
