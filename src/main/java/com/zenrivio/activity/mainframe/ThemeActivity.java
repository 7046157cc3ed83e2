/*
 * Shows a home list of route entries that it loads from the server or from a cached copy of the
 * last good response, and opens a route's detail screen when a row is tapped. GetDataFromNet picks
 * cache or network; GetData fetches a token first if needed, then posts the request. The response
 * goes through PaserJson into mData, and results travel as messages to mHandler, which refreshes
 * the list or retries. mData is the same list the ThemeAdapter draws, so it is changed in place
 * and never replaced. EventBus login events and notification intents also go through this screen.
 */
package com.zenrivio.activity.mainframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.activity.login.RegisterActivity;
import com.zenrivio.activity.route.RouteDetailActivity;
import com.zenrivio.activity.setting.InformationNotifyActivity;
import com.zenrivio.activity.setting.MySettingActivity;
import com.zenrivio.activity.setting.SettingActivity;
import com.zenrivio.model.HomeDataBean;
import com.zenrivio.utils.ApkUpdateUtil;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.SharePrefUtil;
import com.zenrivio.utils.Utils;
import com.zenrivio.utils.ValidateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;

public class ThemeActivity extends Activity implements  AdapterView.OnItemClickListener, View.OnClickListener{

	private ListView mListView;
	private RelativeLayout mEmptyLayout;
	private LinearLayout mLayoutLogin;
	private LinearLayout mLayoutLoginFrame;
	private ThemeAdapter mAdapter;
	
	private final int MSG_ID_GET_DATA_OK = 1;
	private final int MSG_ID_GET_DATA_FAIL = 2;
	private final int MSG_ID_GET_TOKEN = 3;
	private final int MSG_ID_NOTIFICATION_OPEN = 4;
	
	private final String DATA_TAG = "ThemeActivityData";
	private ArrayList<HomeDataBean> mData = new ArrayList<HomeDataBean>();
	private int mErrorTime=0;
	private boolean mIsLoading = false;
	private boolean isNewVersion = true;
	private boolean mIsExit = false;
	
	/**
	 * Every load result passes through here: success resets the error count, and each failure
	 * counts up. The first and second failures retry at once, and the third shows the message and
	 * resets the count to 0. Token replies and notification taps are also routed here.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case MSG_ID_GET_DATA_OK:
				mErrorTime = 0;
				UpdateUI();
				break;
			case MSG_ID_GET_DATA_FAIL:
				mErrorTime++;
				// msg.obj is always a String here, either the server's "msg" text or the network
				// failure string.
				if(mErrorTime<3)//出错超过3次不在重新加载
					GetData();
				else
				{
					mErrorTime = 0;
					Toast.makeText(ThemeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_ID_GET_TOKEN:
				if(msg.arg1==1)
					GetData();
				else
					Toast.makeText(ThemeActivity.this, "\u83b7\u53d6\u79d8\u94a5\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u7f51\u7edc\u540e\u91cd\u65b0\u83b7\u53d6!", Toast.LENGTH_LONG).show();
				break;
			case MSG_ID_NOTIFICATION_OPEN:
				// openNoticeActivity uses neither the code nor these extras; it always starts the
				// notification screen.
				Bundle extras = msg.getData();
				openNoticeActivity(msg.arg1, extras);
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_activity);

		try
		{
			
			if(isNewVersion)
			{
				isNewVersion = false;
				new ApkUpdateUtil(this,false);
			}
			
			// This must be read before GetDataFromNet, which checks Constant.g_WIFI_Switch to
			// choose between the cache and a fresh request.
			Constant.g_WIFI_Switch = SharePrefUtil.getBoolean(this, MySettingActivity.WIFI_SWITCH, true);
			InitView();
			GetDataFromNet();
			EventBus.getDefault().register(this);
		}catch(Exception ex)
		{
		}
	}

	private void InitView()
	{
		mListView = (ListView) findViewById(R.id.listView1);
		// The adapter gets mData itself, so filling this list and calling notifyDataSetChanged is
		// all a refresh needs. With isMine false, tapping a row's author area opens that author's
		// routes.
		mAdapter = new ThemeAdapter(ThemeActivity.this,mData,false);
		mListView.setAdapter(mAdapter);	
		mListView.setOnItemClickListener(this);
		
		mEmptyLayout = (RelativeLayout) findViewById(R.id.layoutEmpty);
		mLayoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);
		mLayoutLoginFrame = (LinearLayout) findViewById(R.id.layoutLoginFrame);
		mEmptyLayout.setOnClickListener(this);
		mLayoutLogin.setOnClickListener(this);
		findViewById(R.id.imageSetting).setOnClickListener(this);	
		
		if(ValidateUtil.validateLogin(this))
		{
			mLayoutLoginFrame.setVisibility(View.GONE);
		}
	}
	

	private void UpdateUI() {
		// The empty layout doubles as a retry button, because onClick reloads when it is tapped.
		if(mData.size()==0)
			mEmptyLayout.setVisibility(View.VISIBLE);
		else
			mEmptyLayout.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any tap clears the pending back-press, so exiting needs two back presses in a row.
		mIsExit = false;
		switch(v.getId())
		{
		case R.id.layoutEmpty:
			GetData();
			break;
		case R.id.imageSetting:
			GotoSetting();
			break;
		case R.id.layoutLogin:
			GotoLogin();
			break;
		}
	}

	// 开启登录界面
	private void GotoLogin()
	{
		Intent intent = new Intent(this,RegisterActivity.class);		
		startActivity(intent);

		// 设置开启界面时的动画
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}
	
	// 开启设置界面
	private void GotoSetting()
	{
		Intent intent = new Intent(this,SettingActivity.class);		
		startActivity(intent);
	
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		mIsExit = false;
		switch(parent.getId())
		{
		case R.id.listView1:
			GotoDest(position);
			break;
		}
	}
	
	private void GotoDest(int position)
	{
		Intent intent = new Intent(this, RouteDetailActivity.class);
		// position indexes mData directly because the list view draws that same list.
		intent.putExtra("travelRouteCode",mData.get(position).travelRouteCode);
		startActivity(intent);
	}
	
	//登录消息
	public void onEvent(String message)
	{
		// EventBus delivers posted Strings here; only "logined" hides the login prompt and reloads
		// the list.
		if("logined".equals(message))
		{
			mLayoutLoginFrame.setVisibility(View.GONE);
			GetDataFromNet();
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlerNoticeMessage(intent);
    }
	
	private void handlerNoticeMessage(Intent intent)
	{
		try {
	        // A jpushCode of 0, or no extras at all, means there is no notification to open.
	        if (null != intent && intent.getExtras()!=null && intent.getExtras().getInt("jpushCode", 0) != 0) {
	        	int jpushCode = intent.getExtras().getInt("jpushCode", 0);
	        	Message msg = new Message();
	        	msg.what = MSG_ID_NOTIFICATION_OPEN;
	        	msg.arg1 = jpushCode;
	        	msg.setData(intent.getExtras());
	        	mHandler.sendMessage(msg);
	        	
	        	// Resetting the code on the Intent makes a later pass over the same Intent skip
	        	// it, so the screen opens once.
	        	intent.putExtra("jpushCode", 0);
	        }
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void openNoticeActivity(int jpushCode,Bundle bundle)
	{
		startActivity(new Intent(this, InformationNotifyActivity.class));
	}
	
	
	private void GetDataFromNet()
	{
		String ret = SharePrefUtil.getString(this, DATA_TAG, "");
		int netType = Utils.GetNetype(this);
		// The choice depends only on the value from Utils.GetNetype. For 1 it always fetches. For
		// -1 it only uses the cache and shows nothing if the cache is empty. For any other value
		// it fetches when nothing is cached, and otherwise uses the cache if the switch is on and
		// fetches if it is off.
		if(1==netType)
		{
			GetData();
		}else if(-1==netType)
		{
			if(!ret.isEmpty())
			{
				PaserJson(ret);
			}
		}else
		{
			if(ret.isEmpty())
				GetData();
			else
			{
				if(Constant.g_WIFI_Switch)
				{
					PaserJson(ret);
				}else
					GetData();
			}
		}
	}
	
	private void GetData() {
		// This flag is set in onStarted and cleared on error, finish or success, so calls made
		// while a request is running are dropped.
		if(!mIsLoading)
		{
			if(HttpUtilsBase.GetValidToken().isEmpty())
			{
				// The token reply comes back as MSG_ID_GET_TOKEN, and its handler calls GetData
				// again once arg1 is 1.
				HttpUtilsBase.GetDefaultToken(mHandler, MSG_ID_GET_TOKEN, this);
			}else{
				
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("memberNo", Constant.getMemberNo());
				// Adding the current time in milliseconds gives each request different parameters.
				params.put("tick", ""+System.currentTimeMillis());
				
				HttpUtilsBase.httpPost(Constant.getHomeInfo, params, new ProgressCallback<String>() {
					private ProgressDialog dialog;
					public void onLoading(long total, long current,boolean isUploading) {
					}

					public void onStarted() {
						if(dialog==null)
						{
							if(ThemeActivity.this==null)
								return;
							dialog = new ProgressDialog(ThemeActivity.this);
						}
						dialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
						// The dialog the user sees is the one returned by show(). Because it is
						// cancelable, the user can close it while the request keeps running.
						dialog = ProgressDialog.show(ThemeActivity.this, getString(R.string.app_tip),
								 "\u6b63\u5728\u83b7\u53d6\u6570\u636e\uff01");
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						mIsLoading = true;
					}

					public void onCancelled(CancelledException cex) {
					}
					public void onError(Throwable throwable, boolean isOnCallback) {				
						mIsLoading = false;			
						// This feeds the retry count in mHandler, so a network error is retried up
						// to two times.
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_ID_GET_DATA_FAIL,getString(R.string.http_fail)));
					}

					public void onFinished() {
						// mIsLoading is cleared here as well as in onError and onSuccess, so the
						// flag resets whichever callbacks run.
						mIsLoading = false;
						if(dialog!=null)
							dialog.dismiss();
					}

					public void onSuccess(String responseInfo) {									
						if(dialog!=null)
							dialog.dismiss();
						mIsLoading = false;
						try{
							PaserJson(responseInfo);
						}catch(Exception ex)
						{
							ex.printStackTrace();
						}
						}
					public void onWaiting() {
					}
				});
			}
		}
	}

	/**
	 * Parses a server response or the cached copy. Only statusCode "1" updates the list. Otherwise
	 * "msg" is shown through the failure path; if it is absent, or the text is not JSON, the network
	 * failure message takes that path.
	 */
	protected void PaserJson(String result) {		
		try
		{
			JSONObject obj = new JSONObject(result);
			String statusCode = obj.optString("statusCode");
			if("1".equals(statusCode))//正确则保存到本地
			{					
				
				if(!obj.optString("data").isEmpty())
					PaserJsonSeasonTheme(obj.getJSONArray("data"));
				
				// The cache is written only if the parsed list has entries. For example, "data":[]
				// gives the non-empty text "[]", leaves mData at size 0, and skips the save, so an
				// older good copy stays. If "data" is missing, mData keeps its old rows and the
				// success message still fires.
				if(!obj.optString("data").isEmpty() && mData.size()>0)
					SharePrefUtil.saveString(ThemeActivity.this, DATA_TAG, result);
				
				mHandler.sendEmptyMessage(MSG_ID_GET_DATA_OK);
			}else
			{
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL,obj.getString("msg")));
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL,getString(R.string.http_fail)));
		}
	}
	
	private void PaserJsonSeasonTheme(JSONArray jsonArray)
	{
		try {
			// Clearing first makes each parse replace the list rather than append to it. If an
			// element fails partway, the entries read so far remain.
			mData.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each array element is turned back into JSON text and mapped onto a HomeDataBean
				// by Gson.
				HomeDataBean seasonTheme = GsonTools
						.changeGsonToBean(jsonArray.get(i).toString(),
								HomeDataBean.class);
				mData.add(seasonTheme);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			EventBus.getDefault().unregister(this);
		}catch(Exception ex)
		{
			
		}
	}

	//双击退出
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The flag has no timeout, so it stays set until the next back press, a tap, or
				// another key clears it.
				if (mIsExit) {
					finish();
				} else {
					mIsExit = true;
					Toast.makeText(ThemeActivity.this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u5c06\u9000\u51fa!", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				mIsExit = false;
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}
}
