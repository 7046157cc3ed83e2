/*
 * Shows a web page full screen with a back button. The title and page address come from the intent
 * extras "title" and "url". The WebView has JavaScript and DOM storage turned on so scripted pages
 * can run.
 */
package com.zenrivio.activity.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrivio.R;

/**
 * 全屏地图网页: 标题为 extra "title", 加载 extra "url"
 */
public class JourneyWebMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		((TextView) findViewById(R.id.textTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.layoutBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
