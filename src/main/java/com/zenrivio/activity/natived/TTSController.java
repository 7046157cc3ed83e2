/*
 * Speaks AMap navigation prompts aloud through the platform TextToSpeech engine. It is a
 * process-wide singleton that keeps the application context. init() must run before the first
 * prompt, because onGetNavigationText speaks through mTts, which only init creates. The language
 * is set to Chinese only after the engine reports success. Of the AMapNaviListener callbacks, only
 * onGetNavigationText does anything.
 */
package com.zenrivio.activity.natived;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.Locale;

/**
 * 导航语音播报
 */
public class TTSController implements AMapNaviListener {
	private static TTSController ttsManager;
	private Context mContext;
	private TextToSpeech mTts;

	private TTSController(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the activity
		// that first asked for it.
		mContext = context.getApplicationContext();
	}

	public static TTSController getInstance(Context context) {
		// The instance is created on first use. The context given by later callers is ignored.
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	/**
	 * 初始化语音
	 */
	public void init() {
		mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					mTts.setLanguage(Locale.CHINA);
				}
			}
		});
	}

	/**
	 * QUEUE_ADD plays each prompt after the ones still speaking instead of cutting them off.
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
		// 播报导航文字
		mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int waypointNo) {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
	}
}
