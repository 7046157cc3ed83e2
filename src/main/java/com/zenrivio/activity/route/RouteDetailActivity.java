/*
 * Shows the detail screen for one travel route. onCreate reads the route code from the Intent,
 * builds the views and an embedded map WebView, then takes route JSON from a per-route
 * SharedPreferences cache or from a POST to the server. Both the network callbacks and PaserJson
 * post results to mHandler, which calls UpdateUI to fill the preparation HTML, the title, cover
 * and author, and the journey list. The journey adapter and the route-select popup report clicks
 * through the same handler; the results scroll the page, open the full-screen map or open the
 * share popup.
 */
package com.zenrivio.activity.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.activity.login.RegisterActivity;
import com.zenrivio.activity.setting.SettingActivity;
import com.zenrivio.defineview.ListViewForScrollView;
import com.zenrivio.defineview.MyCustomPopupWindowToRouteSelect;
import com.zenrivio.defineview.MyCustomPopupWindowToShare;
import com.zenrivio.model.TravelRouteInfoBean;
import com.zenrivio.model.TravelShareBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.SharePrefUtil;
import com.zenrivio.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;

public class RouteDetailActivity extends Activity implements OnClickListener,OnTouchListener
{
	/**
	 * mHandler dispatches on these ids, so each one must stay distinct; the adapter and the popup
	 * receive some of them and send them back with arg1 and arg2 filled in.
	 */
	private final int MSG_ID_GET_DATA_OK = 1;
	private final int MSG_ID_GET_DATA_FAIL = 2;
	private final int MSG_ID_GET_TOKEN = 3;
	private final int MSG_ID_ITEM_CLICK = 4;
	private final int MSG_ID_POPUP = 5;	
	
	/**
	 * DATA_TAG is joined with the route code to form the preference key, so each route caches its
	 * own JSON: for route code "R12" the key is "ROUTE_DETAIL_DATAR12".
	 */
	private final String DATA_TAG = "ROUTE_DETAIL_DATA";
	private TravelRouteInfoBean mData;

	private ListViewForScrollView mListViewXingCheng;
	private JourneyListAdapter mAdapterXingCheng;

	private WebView mWebViewPrepare;
	
	private TextView mTextAuthor;
	private TextView mTextRouteTitle;
	private ScrollView mScrollView;
	private ImageView mImageFace;
	
	private int mErrorTime = 0;
	/**
	 * mIsLoading keeps GetData from starting overlapping requests; onStarted sets it, and
	 * onSuccess, onError and onFinished clear it.
	 */
	private boolean mIsLoading = false;
	
	private String mTravelRouteCode = "";
	
	private WebView mWebViewMap;
	private LinearLayout mLayoutMenu;
	
	private LinearLayout mLayoutRouteMapTop;
	private LinearLayout mLayoutActivity;
	private LinearLayout mLayoutPrepare;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_detail_activity);
		// LoadBundleData must run before InitView and GetDataFromNet, because the adapter, the map
		// URL, the request and the cache key all read mTravelRouteCode.
		LoadBundleData();
		InitView(savedInstanceState);
		GetDataFromNet();
	}
	
	private void LoadBundleData()
	{	
		Intent intent = getIntent();		
		mTravelRouteCode = intent.getStringExtra("travelRouteCode");
	}

	private void InitView(Bundle savedInstanceState)
	{
		mListViewXingCheng = (ListViewForScrollView) findViewById(R.id.listActivity);
		mAdapterXingCheng = new JourneyListAdapter(this,mTravelRouteCode);
		mListViewXingCheng.setAdapter(mAdapterXingCheng);		
		// The adapter posts MSG_ID_ITEM_CLICK with the position in arg1 and a type in arg2; the
		// handler passes both to onDayClick.
		mAdapterXingCheng.setHandle(mHandler,MSG_ID_ITEM_CLICK);
		
		mLayoutPrepare= (LinearLayout) findViewById(R.id.layoutPrepare);
		mWebViewPrepare = (WebView) findViewById(R.id.webViewPrepare);
		mWebViewPrepare.getSettings().setDomStorageEnabled(true);//支持localstorage 　
		mWebViewPrepare.getSettings().setJavaScriptEnabled(true);
		
		mTextAuthor = (TextView)findViewById(R.id.textAuthor);
		mTextRouteTitle= (TextView)findViewById(R.id.textRouteTitle);
		mScrollView = (ScrollView)findViewById(R.id.scrollView1);
		mImageFace = (ImageView)findViewById(R.id.imageFace);
		mLayoutMenu = (LinearLayout)findViewById(R.id.layoutMenu);
		mLayoutActivity = (LinearLayout)findViewById(R.id.layoutActivity);
		
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutShare).setOnClickListener(this);
		mLayoutMenu.setOnClickListener(this);
		
		InitMap(savedInstanceState);
	}
	
	private void InitMap(Bundle savedInstanceState)
	{	
		mLayoutRouteMapTop = (LinearLayout) findViewById(R.id.layoutRouteMapTop);
		mLayoutRouteMapTop.setOnClickListener(this);
		
		mWebViewMap = (WebView)findViewById(R.id.route_mapview);
		mWebViewMap.getSettings().setDomStorageEnabled(true);//支持localstorage 　
		mWebViewMap.getSettings().setJavaScriptEnabled(true);
		// onTouch returns false for down and move events, so the WebView still receives them; only
		// the ACTION_UP event is consumed, and it opens the full map screen.
		mWebViewMap.setOnTouchListener(this);
		
		// isFixedMap=1 appears only in this embedded URL; GotoMapActivity loads the same page
		// without it.
		String url = Constant.testBaseUrl +"googleMap.html?routeCode="+mTravelRouteCode+"&isHideTopBar=1&isFixedMap=1";
		
		mWebViewMap.loadUrl(url);
	}
	
	/**
	 * The Handler is created with no Looper while the activity is being constructed, so it is
	 * bound to that thread's looper, and all UI updates from results run through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_ID_GET_DATA_OK:					
					UpdateUI();
					break;
				case MSG_ID_GET_DATA_FAIL:
					// msg.obj is either the server's "msg" text or the R.string.http_fail string.
					Toast.makeText(RouteDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSG_ID_GET_TOKEN:
					// GetData passes this id and mHandler to GetDefaultToken; receiving it runs
					// GetData again, which then checks the token again.
					GetData();
					break;
				case MSG_ID_ITEM_CLICK:
					onDayClick(msg.arg1,msg.arg2,false);
					break;
				case MSG_ID_POPUP:
					OnPopupSelect(msg.arg1,msg.arg2);
					break;
			}
		}
	};

	private void UpdateUI()
	{
		// mData stays null until PaserJson reads a response whose statusCode is "1"; until then
		// nothing is redrawn.
		if (mData != null)
		{
			UpdatePrePare();
			UpdateRouteBaseInfo();
			UpdateXingCheng();
		}
	}
	
	private void UpdatePrePare()
	{	
		// The section is hidden when there is no base info or the pre-info list is empty; only
		// entry 0 of that list is rendered.
		if(mData.routeBaseInfo ==null || mData.routeBaseInfo .routePreInfo.size() ==0){
			mLayoutPrepare.setVisibility(View.GONE);
			return;
		}
		
		mLayoutPrepare.setVisibility(View.VISIBLE);
		
		Element doc_Dis = Jsoup.parse(mData.routeBaseInfo .routePreInfo.get(0).TravelRoutePreDesc.toString());
		Elements ele_Img = doc_Dis.getElementsByTag("img");
		if (ele_Img.size() != 0)
		{
			// Each img element gets style="width:100%", which replaces any style it already had,
			// so images scale to the WebView width.
			for (Element element : ele_Img)
			{
				element.attr("style", "width:100%");
			}
		}

		String newHtmlContent = doc_Dis.toString();
		mWebViewPrepare.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebViewPrepare.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
	}
	
	private void UpdateRouteBaseInfo()
	{
		if (mData.routeBaseInfo != null && !mData.routeBaseInfo.toString().isEmpty())
		{

			mTextRouteTitle.setText(mData.routeBaseInfo.TravelRouteName);
			// The cover address is path plus file joined directly: "covers/" + "a.jpg" gives
			// "covers/a.jpg". Loading is skipped only when the joined string is empty.
			String pathFace = mData.routeBaseInfo.TravelRouteCoverPath+mData.routeBaseInfo.TravelRouteCoverFile;
			if (!pathFace.isEmpty())
			{
				MyApplication.display(mImageFace, pathFace);
			}
			mTextAuthor.setText(mData.routeBaseInfo.TravelRouteCreatorName);
		}
	}
	
	private void UpdateXingCheng()
	{
		// An empty or missing list returns early and leaves the adapter's earlier rows in place.
		if(mData.lstActivitys == null || mData.lstActivitys.size() == 0)
			return;
		
		mAdapterXingCheng.SetData(mData.lstActivitys, true);
		mAdapterXingCheng.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{	
		switch (v.getId())
		{
			case R.id.layoutBack:
				Exit();			
				break;
			case R.id.layoutEmpty:
				GetData();				
				break;
			case R.id.layoutShare:
				OpenShare(v);
				break;	
			case R.id.layoutRouteMapTop:
				GotoMapActivity();
				break;
			case R.id.layoutMenu:
				GotoDayActivity();
				break;	
			case R.id.imageSetting:
				GotoSetting();
				break;	
			case R.id.layoutLogin:
				GotoLogin();
				break;	
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean bre = false;
		// Returning true consumes the gesture after opening the map.
		if(MotionEvent.ACTION_UP == event.getAction())
		{
			GotoMapActivity();
			bre = true;
		}
		return bre;
	}	
	
	private void onDayClick(int nPosition,int nType,boolean bOffset)
	{
		// Only type 0 is handled. OnClickItem decides whether the page should scroll, and bOffset
		// is true only when the call comes from the popup.
		if(nType != 0)
			return;
		
		boolean bre = mAdapterXingCheng.OnClickItem(nPosition,bOffset);
		if(bre)
			GotoXingChengPosition(nPosition);
				
	}
	
	private void GotoXingChengPosition(int childIdx)
	{
		// The scroll is posted so that it runs later on the message queue, and then reads
		// mLayoutActivity's position and the title height.
		mScrollView.post(new Runnable() {

	        @Override
	        public void run() {
	        	int h1 = mLayoutActivity.getTop();	        	
	        	int h2 = childIdx * mAdapterXingCheng.GetTitleHeight();
	        	// The target offset is the list section's top plus one title height per row above
	        	// the row: with a top of 800, a title height of 120 and index 3, the page scrolls
	        	// to 1160.
	        	mScrollView.scrollTo(0, h1 + h2);
	        }
	    });
	}
	
	private void GotoLogin()
	{
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}
	
	private void GotoSetting()
	{		
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	private void GotoDayActivity()
	{	
		MyCustomPopupWindowToRouteSelect popupWindow = new MyCustomPopupWindowToRouteSelect(this,
				mAdapterXingCheng.getCount(),mAdapterXingCheng.getLatLngData().size() >0);
		popupWindow.SetHandler(mHandler, MSG_ID_POPUP);
		popupWindow.showAtLocation(mLayoutMenu, Gravity.BOTTOM, 0, 0);
	}
	
	private void GotoMapActivity()
	{
		String url = Constant.testBaseUrl +"googleMap.html?routeCode="+mTravelRouteCode+"&isHideTopBar=1";
		Intent intent = new Intent(this, JourneyWebMapActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "线路行程");
		startActivity(intent);
	}

	private void OpenShare(View v)
	{
		// Sharing needs loaded base info; before the first successful parse this does nothing.
		if (mData == null || mData.routeBaseInfo == null)
			return;

		TravelShareBean travelShareBean = new TravelShareBean();

		travelShareBean.TravelRouteCode = mData.routeBaseInfo.TravelRouteCode;
		travelShareBean.TravelRouteName = mData.routeBaseInfo.TravelRouteName;
		travelShareBean.TravelRouteDesc = mData.routeBaseInfo.TravelRouteDesc;
		travelShareBean.TravelRouteCoverPath  = mData.routeBaseInfo.TravelRouteCoverPath;
		travelShareBean.TravelRouteCoverFile  = mData.routeBaseInfo.TravelRouteCoverFile;
		
		String url = Constant.testBaseUrl + "routeInfo.html?routeCode="+mTravelRouteCode+
				"&memberNo="+Constant.getMemberNo()+"&share=1";
		travelShareBean.ShareUrl = url;
		travelShareBean.ShareType = "2";
				
		MyCustomPopupWindowToShare popupWindow = new MyCustomPopupWindowToShare(this,travelShareBean);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void Exit()
	{
		finish();
	}
	
	public void onEvent(String event)
	{

	}

	private void OnPopupSelect(int nType,int nPosition)
	{
		// Types 0 to 3 come from the route-select popup.
		if(nType == 0)
		{//置顶
			mScrollView.scrollTo(0, 0);
		}
		else if(nType == 1)
		{//查看地图
			GotoMapActivity();
		}
		else if(nType == 2)
		{//分享
			OpenShare(mLayoutMenu);
		}
		else if(nType == 3)
		{//跳转到制定Child
			// Type 0 is passed so that onDayClick's filter lets the call through, and bOffset is
			// true to mark it as a popup jump.
			onDayClick(nPosition,0,true);
		}
	}
	
	private void GetDataFromNet()
	{	
		String strJson = SharePrefUtil.getString(this, DATA_TAG+mTravelRouteCode, "");
		// With network type 1 a fetch always runs, and with -1 only the cache is used. With any
		// other type the cache is used only when it is non-empty and Constant.g_WIFI_Switch is
		// set; otherwise a fetch runs.
		int nNetType = Utils.GetNetype(this);
		
		if(1 == nNetType)
			GetData();
		else if(-1 == nNetType)
		{//无网络
			if(!strJson.isEmpty())
				PaserJson(strJson,false);
		}
		else //有网络
		{		
			if(strJson.isEmpty())
				GetData();
			else
			{					
				if(Constant.g_WIFI_Switch)
					PaserJson(strJson,false);
				else
					GetData();
			}
		}
	}
	
	private void GetData()
	{		
		if(mIsLoading)
			return;
		
		// An empty token starts the token request instead of the route request; MSG_ID_GET_TOKEN
		// then leads back here.
		String strToken = HttpUtilsBase.GetValidToken();
		if (strToken.isEmpty())
			HttpUtilsBase.GetDefaultToken(mHandler, MSG_ID_GET_TOKEN,this);
		else
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("travelRouteCode", mTravelRouteCode);	
			long lTime = System.currentTimeMillis();
			// "tick" adds the current time in milliseconds to the request parameters.
			params.put("tick", lTime+"");			
					
			HttpUtilsBase.httpPost(Constant.getRouteDetail, params,new ProgressCallback<String>()
			{			
				private ProgressDialog dialog;
				
				@Override
				public void onWaiting() {
				}

				@Override
				public void onStarted() {
					if (dialog == null)
	                {
						if(RouteDetailActivity.this == null)
							return;
	                	
	                	dialog = new ProgressDialog(RouteDetailActivity.this);
	                }
					
					dialog.setMessage("正在加载...");
					dialog = ProgressDialog.show(RouteDetailActivity.this, getString(R.string.app_tip), "正在获取数据！");
    				dialog.setCancelable(true);
    				dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					mIsLoading = true;
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				}

				@Override
				public void onSuccess(String responseInfo)
				{					
					if (dialog != null) {
        				dialog.dismiss();
                    }
					// The flag is cleared before parsing, so a failure inside PaserJson does not
					// block a later retry.
					mIsLoading = false;
					try {
						PaserJson(responseInfo,true);
					} catch (Exception ex) {
						ex.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, getString(R.string.http_fail)));
					}
				}

				@Override
				public void onError(Throwable error, boolean isOnCallback) {
					mIsLoading = false;
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, getString(R.string.http_fail)));
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}
				
				@Override
				public void onFinished() {
					// onFinished clears the flag and dismisses the dialog whatever the outcome,
					// which covers cancellation, where onCancelled does nothing.
					mIsLoading = false;
					if (dialog != null) {
        				dialog.dismiss();
                    }
				}});
		}
	}	
	
	/**
	 * Only statusCode "1" replaces mData. bSave is true only for network responses, so parsing the
	 * cached copy never rewrites it. If the failure body has no "msg", getString throws, and the
	 * network failure message is shown instead.
	 */
	protected void PaserJson(String strJSON,boolean bSave)
	{		
		try
		{
			JSONObject json = new JSONObject(strJSON);
			String statusCode = json.optString("statusCode");
			if ("1".equals(statusCode))
			{					
				// Gson maps the whole response onto TravelRouteInfoBean, and the old mData is
				// replaced only here.
				mData = GsonTools.changeGsonToBean(strJSON,TravelRouteInfoBean.class);
				if(bSave)
					SharePrefUtil.saveString(this, DATA_TAG+mTravelRouteCode, strJSON);
				// The UI refresh goes through mHandler, so UpdateUI runs on the handler's thread
				// and not inside the caller.
				mHandler.sendEmptyMessage(MSG_ID_GET_DATA_OK);
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, json.getString("msg")));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, getString(R.string.http_fail)));
		}
	}
}
