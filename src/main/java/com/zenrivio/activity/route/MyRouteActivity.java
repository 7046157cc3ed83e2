/*
 * Lists the signed-in member's own routes and opens RouteDetailActivity for the route that is
 * tapped. GetDataFromNet chooses between a cached JSON reply, stored per member number, and a
 * fresh request, based on network type and Constant.g_WIFI_Switch. GetData fetches a token first
 * when none is valid, then posts the request. PaserJson fills mData and reports through mHandler,
 * which refreshes the list on success and retries on failure. mData is the same list object given
 * to AuthorRouteAdapter, so refilling it and calling notifyDataSetChanged is how the list updates.
 */
package com.zenrivio.activity.route;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.activity.login.RegisterActivity;
import com.zenrivio.model.HomeDataBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.SharePrefUtil;
import com.zenrivio.utils.Utils;
import com.zenrivio.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRouteActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView mTextEmpty;
	private RelativeLayout mEmptyLayout;
	private ImageView mImageSetting;
	private LinearLayout mLayoutLogin, mLayoutLoginFrame;
	private ListView mListView;
	private AuthorRouteAdapter mAdapter;

	//与服务器交互的消息类型
	private final int MSG_ID_GET_DATA_OK = 1;
	private final int MSG_ID_GET_DATA_FAIL = 2;
	private final int MSG_ID_GET_TOKEN = 3;

	//本地存储数据的tag
	private final String DATA_TAG = "MyRouteData";
	private ArrayList<HomeDataBean> mData = new ArrayList<HomeDataBean>();
	//网络请求错误次数
	private int mErrorTime = 0;
	//请求网络数据标志位，判断当前线程是否在获取网络消息
	private boolean mIsLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_activity);
		InitView();
		GetDataFromNet();
	}

	private void InitView() {
		((TextView) findViewById(R.id.textTitle)).setText("我的作品");
		mListView = (ListView) findViewById(R.id.listView1);
		mAdapter = new AuthorRouteAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mEmptyLayout = (RelativeLayout) findViewById(R.id.layoutEmpty);
		mLayoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);
		mLayoutLoginFrame = (LinearLayout) findViewById(R.id.layoutLoginFrame);
		mEmptyLayout.setOnClickListener(this);
		mLayoutLogin.setOnClickListener(this);

		mTextEmpty = (TextView) findViewById(R.id.textEmpty);
		mTextEmpty.setText("您当前还没有创建过作品，加油哦");

		mImageSetting = (ImageView) findViewById(R.id.imageSetting);
		mImageSetting.setImageResource(R.drawable.icon_close);
		mImageSetting.setOnClickListener(this);

		// When a login is present the login prompt is hidden; otherwise layoutLogin stays tappable
		// and leads to RegisterActivity.
		if (ValidateUtil.validateLogin(this)) {
			mLayoutLoginFrame.setVisibility(View.GONE);
		}
	}

	//更新用户界面数据
	private void UpdateUI() {
		// The empty view also acts as a reload button, since tapping it calls GetData.
		if (mData.size() == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutEmpty:
				GetData();
				break;
			case R.id.imageSetting:
				Exit();
				break;
			case R.id.layoutLogin:
				GotoLogin();
				break;
		}
	}

	//退出
	private void Exit() {
		finish();
	}

	//跳转登录页面
	private void GotoLogin() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
			case R.id.listView1://跳转路线详情页
				GotoDeTail(position);
				break;
			default:
				break;
		}
	}

	private void GotoDeTail(int position) {
		Intent intent = new Intent(this, RouteDetailActivity.class);
		intent.putExtra("travelRouteCode", mData.get(position).travelRouteCode);
		startActivity(intent);
	}

	public void onEvent(String str) {

	}

	private void GetDataFromNet() {
		String ret = SharePrefUtil.getString(MyRouteActivity.this, DATA_TAG + Constant.getMemberNo(), "");
		int netType = Utils.GetNetype(this);
		// Type 1 always fetches. For any type other than 1 or -1, the code fetches when nothing is
		// cached, shows the cache when g_WIFI_Switch is set, and fetches otherwise.
		if (1 == netType) {
			GetData();
		} else if (-1 == netType) {
			if (ret.isEmpty())//无网络
			{} else {
				PaserJson(ret);
			}
		} else {
			if (ret.isEmpty())//有网络 无缓存
			{
				GetData();
			} else//有网络 Wifi缓存
			{
				if (Constant.g_WIFI_Switch)//wifi 下
				{
					PaserJson(ret);
				} else {
					GetData();
				}
			}
		}
	}

	//获取我的作品网络数据
	private void GetData() {
		//判断 正在请求网络消息
		if (!mIsLoading) {
			// With no valid token the request is deferred; the token call answers on
			// MSG_ID_GET_TOKEN, and success there calls GetData again.
			if (HttpUtilsBase.GetValidToken().isEmpty()) {
				HttpUtilsBase.GetDefaultToken(mHandler, MSG_ID_GET_TOKEN, MyRouteActivity.this);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("memberNo", "" + Constant.getMemberNo());
				// tick differs on every call, so no two request bodies are identical.
				params.put("tick", "" + System.currentTimeMillis());

				HttpUtilsBase.httpPost(Constant.getMyRoutes, params,
						new org.xutils.common.Callback.ProgressCallback<String>() {
					private ProgressDialog dialog;

					public void onLoading(long total, long current, boolean isUploading) {
					}

					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}

					public void onWaiting() {
					}

					public void onStarted() {
						if (dialog == null) {
							if (MyRouteActivity.this == null)
								return;

							dialog = new ProgressDialog(MyRouteActivity.this);
						}
						dialog.setMessage("正在加载...");
						dialog = ProgressDialog.show(MyRouteActivity.this, getString(R.string.app_tip), "正在获取数据！");
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();

						// mIsLoading is raised only once the request has started and is cleared in
						// onError, onSuccess and onFinished, so a GetData call in between is
						// ignored.
						mIsLoading = true;
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						mIsLoading = false;
						// Network errors take the same retry path as a failure status from the
						// server.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, getString(R.string.http_fail)));
					}

					@Override
					public void onFinished() {
						mIsLoading = false;
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(String responseInfo) {
						if (dialog != null) {
							dialog.dismiss();
						}
						mIsLoading = false;
						try {
							PaserJson(responseInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	//解析数据
	protected void PaserJson(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String statusCode = obj.optString("statusCode");
			// statusCode is compared as the string "1". A success reply with an empty "data"
			// leaves mData as it was.
			if ("1".equals(statusCode)) {
				if (!obj.optString("data").isEmpty()) {
					PaserJsonSeasonTheme(obj.getJSONArray("data"));
				}
				// The reply is cached only when the list is non-empty, so an empty result never
				// replaces an earlier cache.
				if (mData.size() > 0) {
					SharePrefUtil.saveString(MyRouteActivity.this, DATA_TAG + Constant.getMemberNo(), result);
				}
				mHandler.sendEmptyMessage(MSG_ID_GET_DATA_OK);
			} else {
				// The server's "msg" text becomes the toast once the retries run out.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, obj.getString("msg")));
			}
		} catch (JSONException e) {
			// After a JSONException no message is sent, so the screen is not refreshed.
			e.printStackTrace();
		}
	}

	private void PaserJsonSeasonTheme(JSONArray jsonArray) {
		try {
			// Cleared before refilling; if parsing stops part way, the entries read so far remain.
			mData.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				HomeDataBean seasonTheme = GsonTools.changeGsonToBean(jsonArray.get(i).toString(),
						HomeDataBean.class);
				mData.add(seasonTheme);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_ID_GET_DATA_OK:
					mErrorTime = 0;
					UpdateUI();
					break;
				case MSG_ID_GET_DATA_FAIL:
					// Example: the first and second failures each retry GetData, and the third
					// shows the toast and resets the count to 0. Any success also resets it.
					mErrorTime++;
					if (mErrorTime < 3) {
						GetData();
					} else {
						mErrorTime = 0;
						Toast.makeText(MyRouteActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;
				case MSG_ID_GET_TOKEN:
					// arg1 == 1 marks a token as obtained, so the original request is retried.
					if (msg.arg1 == 1) {
						GetData();
					} else {
						Toast.makeText(MyRouteActivity.this, "获取秘钥失败，请确认网络后重新获取!", Toast.LENGTH_LONG).show();
					}
					break;
			}
		};
	};

}
