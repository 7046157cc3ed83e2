/*
 * Shows AMap's navigation view and starts GPS navigation along the route AMapNavi holds when the
 * screen opens. Navigation stops when the screen is destroyed. Each lifecycle callback is
 * forwarded to the AMapNaviView, which needs them to run its map.
 */
package com.zenrivio.activity.natived;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.zenrivio.MyApplication;
import com.zenrivio.R;

/**
 * 步行导航 (the walk route AMapNavi has just calculated)
 */
public class SimpleNaviActivity extends Activity {
	private AMapNaviView mAMapNaviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that MyApplication.exit() can close this screen with the others.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_simplenavi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		mAMapNaviView.onCreate(savedInstanceState);
		// 开始导航
		AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAMapNaviView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the navigation session begun in onCreate, so leaving the screen ends the guidance.
		AMapNavi.getInstance(this).stopNavi();
		mAMapNaviView.onDestroy();
	}
}
