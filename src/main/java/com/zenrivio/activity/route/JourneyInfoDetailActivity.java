/*
 * Shows a trip activity's detail page: HTML from the launching Intent is cleaned with jsoup, its
 * images are stretched to full width, and it is rendered in a WebView, with a list of points of
 * interest from the same Intent shown below it. initData must fill mDataActivityDetail and
 * mDataPois before UpdateUI reads them. List rows report taps back through mHandler with
 * MSGID_LIST_ITEM, where arg1 picks navigation (0) or dialing (anything else) and arg2 carries the
 * row position. When started with "isGps" true and at least one POI, a delayed message either
 * scrolls to the list or starts navigation. A progress dialog opened during setup closes when the
 * WebView reports 100 percent.
 */
package com.zenrivio.activity.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TravelInfoSaveBean;
import com.zenrivio.defineview.ListViewForScrollView;
import com.zenrivio.utils.GPSLatLagUtil;
import com.zenrivio.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class JourneyInfoDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	
	private final int MSGID_GET_DATA_OK = 1;
	private final int MSGID_GET_DATA_FAIL = 2;
	private final int MSGID_SCROLL_TO_GPS = 3;
	// This id is passed to the adapter, which sends it back on every row tap, so the two must stay
	// equal.
	private final int MSGID_LIST_ITEM = 4;
	
	private TextView tv_title;
	private View iv_home;
	private TextView tv_homeText;
	private ProgressDialog dialog;
	private WebView contentWebView = null;
	private String url;
	private String phone;
	private String journeyType = "";
	
	private TextView mTextRouteNo;
	private ListViewForScrollView mListGps;
	private JourneyInfoGpsListAdapter mAdapter;
	private ScrollView mScrollView;
	private LinearLayout mLayoutListFrame;
	
	private String mDataActivityDetail = "";
	// Each map holds the keys read here and in the adapter: "poiName", "lat", "lng",
	// "contractPhone" and "address".
	ArrayList<HashMap<String, String>> mDataPois;
	
	// When true, UpdateUI schedules the automatic jump handled by ScrollToGps.
	private	boolean mIsGps = false;
	
	// Created on the main thread, so every message, including adapter taps and the delayed scroll,
	// is handled on the UI thread.
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSGID_GET_DATA_OK:
					UpdateUI();
					break;
				case MSGID_GET_DATA_FAIL:
					Toast.makeText(JourneyInfoDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSGID_SCROLL_TO_GPS:
					ScrollToGps();
					break;
					
				case MSGID_LIST_ITEM:
					// arg1 is 0 when the adapter's GPS area is tapped and 1 when its phone area is
					// tapped.
					if(msg.arg1 == 0) {
						GotoGPS(msg.arg2);
					}else {
						DialPhone(msg.arg2);
					}
					
					break;
			}
		}

	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_info_detail);
		// Any setup exception is only printed, which leaves the activity partly initialised
		// instead of closing it.
		try
		{
			journeyType = getIntent().getStringExtra("journeyType");
			mIsGps = getIntent().getBooleanExtra("isGps", false);
			
			mScrollView = (ScrollView) findViewById(R.id.scrollView1);
			initTitle();
			// Must run before UpdateUI at the end of this block, because UpdateUI reads the Intent
			// data that this call stores.
			initData();
			contentWebView = (WebView) findViewById(R.id.webview);
			contentWebView.getSettings().setDomStorageEnabled(true);
			contentWebView.getSettings().setJavaScriptEnabled(true);
			initCache();
			// The dialog must exist before the chrome client below can call onProgressChanged on
			// it.
			initdialog();
			contentWebView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					dialog.setProgress(newProgress);
					if (newProgress == 100)
					{

						dialog.dismiss();
					}
				}
			});

			// The name "imagelistner" must match window.imagelistner in the script injected by
			// addImageClickListner.
			contentWebView.addJavascriptInterface(new scriptInterface(this), "imagelistner");
			contentWebView.setWebViewClient(new MyWebViewClient());
			mLayoutListFrame = (LinearLayout) findViewById(R.id.layoutListFrame);
			mListGps = (ListViewForScrollView) findViewById(R.id.listViewGps);
			mAdapter = new JourneyInfoGpsListAdapter(mHandler, MSGID_LIST_ITEM, JourneyInfoDetailActivity.this);
			mListGps.setAdapter(mAdapter);
			mListGps.setOnItemClickListener(JourneyInfoDetailActivity.this);
			
			UpdateUI();
			
			EventBus.getDefault().register(JourneyInfoDetailActivity.this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void UpdateUI()
	{
		// Jsoup.clean drops tags outside the relaxed list while keeping style and class on every
		// tag, and the cleaned text is parsed again so that its img elements can be edited.
		Whitelist whitelist = Whitelist.relaxed().addAttributes(":all", "style", "class");
		Element doc_Dis = Jsoup.parse(Jsoup.clean(mDataActivityDetail, whitelist));
		Elements ele_Img = doc_Dis.getElementsByTag("img");
		if (ele_Img.size() != 0)
		{
			for (Element element : ele_Img)
			{
				// Replaces any existing inline style on each image, so earlier width or height
				// styles are lost and images scale to the page width.
				element.attr("style", "width:100%");
			}
		}
		String newHtmlContent = doc_Dis.toString();

		contentWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
		// With no POIs the whole list frame is hidden and the adapter keeps null data, so its
		// count stays 0.
		if(mDataPois.size() > 0) {
			mAdapter.SetData(mDataPois);
		}else {
			mLayoutListFrame.setVisibility(View.GONE);
		}
		
		// The one-second delay gives the page and list time to lay out before ScrollToGpsAction
		// reads the frame's top.
		if(mIsGps && mAdapter.getCount() > 0) {
			//跳转到 GPS
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSGID_SCROLL_TO_GPS), 1000);
		}
		
	}
	
	

	// Code -1 prefers cached content, codes 1 to 3 use the default mode, and any other value
	// leaves the cache settings untouched and skips initAppCache.
	private void initCache()
	{
		int netWorkType = Utils.GetNetype(this);
		switch (netWorkType)
		{
			case -1:
				contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				initAppCache();
				break;
			case 1:
				contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				initAppCache();
				break;
			case 2:
				contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				initAppCache();
				break;
			case 3:
				contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				initAppCache();
				break;
			default:
				break;
		}
	}

	// 设置应用程序缓存
	@SuppressWarnings("deprecation")
	private void initAppCache()
	{
		contentWebView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		contentWebView.getSettings().setAllowFileAccess(true);
		contentWebView.getSettings().setAppCachePath(cacheDirPath);
		contentWebView.getSettings().setAppCacheEnabled(true);
	}

	private void initdialog()
	{
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}



	private void initData()
	{
		Intent intent = getIntent(); 
		url = intent.getStringExtra("url");
		phone = intent.getStringExtra("phone");
		mDataActivityDetail = intent.getStringExtra("activityDetail");
		mDataPois = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("pois");
	}

	private void initTitle()
	{
		iv_home = findViewById(R.id.iv_home);
		iv_home.setVisibility(View.GONE);
		ImageView iv_homeIcon = (ImageView) findViewById(R.id.iv_homeIcon);
		iv_homeIcon.setImageResource(R.drawable.share_normal_new);

		iv_home.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("行程活动详情");
	}

	// Runs after each page finishes loading and gives every img an onclick that passes its src to
	// the bridge's openImage.
	private void addImageClickListner()
	{
		try
		{
			contentWebView
					.loadUrl("javascript:(function(){"
							+ "var objs = document.getElementsByTagName(\"img\"); "
							+ "for(var i=0;i<objs.length;i++)  " + "{"
							+ "    objs[i].onclick=function()  " + "    {  "
							+ "        window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	class scriptInterface
	{
		private Context context;

		public scriptInterface(Context context)
		{
			this.context = context;
		}

		/**
		 * Only prints the tapped image URL to standard output.
		 */
		public void openImage(String img)
		{
			System.out.println(img);
		}

	}
	
	

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.layoutGPS:
					ScrollToGps();
					break;
				case R.id.iv_back:
					finish();
					break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes a pending automatic scroll so ScrollToGps does not run against destroyed views.
		mHandler.removeMessages(MSGID_SCROLL_TO_GPS);
		dialog.dismiss();
		// Clears the shared static bitmap reference held by TravelInfoSaveBean.
		TravelInfoSaveBean.thumbBmp = null;
		
		try
		{
			// Any exception from unregistering is ignored.
			EventBus.getDefault().unregister(JourneyInfoDetailActivity.this);
		}
		catch (Exception e)
		{
		}
	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// The onclick handlers live in the loaded document, so they are attached again after
			// every load.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	

	// EventBus in this package finds subscriber methods named onEvent, so register needs this one;
	// String events are received and ignored.
	public void onEvent(String event)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch(parent.getId()) {
			
		}
		
	}
	
	// One POI navigates straight away, or scrolls if it has no usable coordinates. Several POIs
	// scroll to the list so the user can choose. No POIs shows a long toast saying the page cannot
	// navigate.
	private void ScrollToGps() {
		
		if(mAdapter.getCount() == 1) {
			GotoGPSOrScroll();
		}else if(mAdapter.getCount() > 1) {
			
			ScrollToGpsAction();
		}else { //提示
			Toast.makeText(JourneyInfoDetailActivity.this, "此页面为温馨提示，不能导航", Toast.LENGTH_LONG).show();
		}
	}
	
	// Missing, unparseable or zero coordinates fall back to scrolling. For example, lat "0" with
	// lng "116.4" scrolls, and a null lat makes parseDouble throw, which is caught below.
	private void GotoGPSOrScroll() {
		try {
			HashMap<String, String> item = mAdapter.getItem(0);
			if(item != null) {
				String lat = item.get("lat");
				String lng = item.get("lng");
				double dlLat = Double.parseDouble(lat);
				double dlLng = Double.parseDouble(lng);
				
				if(dlLat == 0 || dlLng == 0) {
					ScrollToGpsAction();
				}else {
					// StartGPS takes longitude first, then latitude.
					GPSLatLagUtil.StartGPS(dlLng, dlLat, JourneyInfoDetailActivity.this);
				}
			}
		}catch(Exception ex) {
			ScrollToGpsAction();
		}
	}
	
	// post runs the scroll after pending layout passes, so getTop reflects the frame's laid-out
	// position within its parent.
	private void ScrollToGpsAction() {
		mScrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
            	int top = mLayoutListFrame.getTop();
                mScrollView.setScrollY(top);
            }
        });
	}
	
	// Uses the same coordinate checks as GotoGPSOrScroll, but any failure shows a short toast
	// instead of scrolling.
	private void GotoGPS(int position) {
		
		HashMap<String, String> item = mAdapter.getItem(position);
		if(item != null) {
			
			try {
				String lat = item.get("lat");
				String lng = item.get("lng");
				
				double dlLat = Double.parseDouble(lat);
				double dlLng = Double.parseDouble(lng);
				
				if(dlLat == 0 || dlLng == 0) {
					Toast.makeText(JourneyInfoDetailActivity.this, "此页面为温馨提示，不能导航", Toast.LENGTH_SHORT).show();
				}else {
					GPSLatLagUtil.StartGPS(dlLng, dlLat, JourneyInfoDetailActivity.this);
				}
			}catch(Exception ex) {
				Toast.makeText(JourneyInfoDetailActivity.this, "此页面为温馨提示，不能导航", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	// contractPhone may hold several numbers separated by commas, and only the first is used. For
	// example, "0571-1234,0571-5678" becomes "0571-1234". A leading comma (idx 0) leaves the
	// string unchanged.
	private void DialPhone(int position) {
		HashMap<String, String> item = mAdapter.getItem(position);
		if(item != null) {
			
			String phonetemp = item.get("contractPhone");
			int idx = phonetemp.indexOf(",");
			
			//取第一个数
			if(idx > 0) {
				phonetemp = phonetemp.substring(0, idx);
			}
			final String phone = phonetemp;
			// The custom layout is put on the window after show(), because an AlertDialog installs
			// its own content when it is first shown.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			LayoutInflater factory = LayoutInflater.from(this);
			View inflate = factory.inflate(R.layout.dialog_phone, null);
			TextView text = (TextView) inflate.findViewById(R.id.textMsg);
			text.setText("咨询电话：" + phone);
			Button br_ok = (Button) inflate.findViewById(R.id.br_ok);
			br_ok.setBackgroundColor(0xFFFF6D00);
			br_ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// ACTION_CALL places the call directly rather than opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					JourneyInfoDetailActivity.this.startActivity(intent);
				}
			});

			Button br_cancel = (Button) inflate.findViewById(R.id.br_cancel);
			br_cancel.setBackgroundColor(0xff888888);
			br_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			dialog.getWindow().setContentView(inflate);
		}
	}
	
	// Uses the same dialog pattern as DialPhone, but calls Constant.ZYH_SERVER_PHONE and closes
	// the dialog after starting the call.
	private void DialServerPhone()
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		LayoutInflater factory = LayoutInflater.from(this);
		View inflate = factory.inflate(R.layout.service_call, null);
		Button br_ok = (Button) inflate.findViewById(R.id.br_ok);
		br_ok.setBackgroundColor(0xFFFF6D00);
		br_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.ZYH_SERVER_PHONE));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		Button br_cancel = (Button) inflate.findViewById(R.id.br_cancel);
		br_cancel.setBackgroundColor(0xff888888);
		br_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.getWindow().setContentView(inflate);
	}

	

}
