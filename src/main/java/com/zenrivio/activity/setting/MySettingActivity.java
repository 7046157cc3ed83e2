/*
 * A settings screen with a single switch for the global "only wifi" flag in Constant. Each tap
 * flips the flag, swaps the switch image and writes the flag back to Constant at once. The value
 * is saved to shared preferences under WIFI_SWITCH when the screen is destroyed.
 */
package com.zenrivio.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.utils.SharePrefUtil;

public class MySettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Preference key under which onDestroy saves the flag.
	 */
	public static String WIFI_SWITCH = "WIFI_SWITCH";

	private boolean mIsOnlyWifi;
	private ImageView mIamgeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		
		InitView();
	}
	
	private void InitView() {
		// A local copy of the global flag, written back to Constant on every tap.
		mIsOnlyWifi = Constant.g_WIFI_Switch;
		
		// 开关
		mIamgeView = (ImageView)findViewById(R.id.imageSwitch);
		mIamgeView.setOnClickListener(this);
		
		findViewById(R.id.back).setOnClickListener(this);		
		
		// Only the off image is set here; when the flag is true, the view keeps the image given in
		// the layout.
		if (mIsOnlyWifi == false)
			mIamgeView.setImageResource(R.drawable.icon_switch_off);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.imageSwitch:
			if (mIsOnlyWifi) {
				mIsOnlyWifi = false;
				mIamgeView.setImageResource(R.drawable.icon_switch_off);
			} else {
				mIsOnlyWifi = true;
				mIamgeView.setImageResource(R.drawable.icon_switch_on);
			}				
			
			// Updated at once, so other code reading Constant sees the change before the
			// preference is saved.
			Constant.g_WIFI_Switch = mIsOnlyWifi;
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Persisted once, when the screen is destroyed, not on each tap; an exception here is
			// ignored.
			SharePrefUtil.saveBoolean(this, WIFI_SWITCH, mIsOnlyWifi);
					
		}catch(Exception ex) {
			
		}
	}
}
