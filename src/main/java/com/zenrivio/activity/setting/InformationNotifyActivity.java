/*
 * Loads the member's notice list with an HTTP POST when the screen opens and shows it in a list.
 * The "set all" button collects the ids of every unread notice and posts them to the server. On
 * success, the local copies are flipped to read, the list is redrawn, and the count is broadcast
 * over EventBus. Network callbacks reach the UI only through mHandler messages. mData is the state
 * they share: the load callback writes it, and the mark-read path reads and changes it.
 */
package com.zenrivio.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.model.InfomationNotifyBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.ProgressCallback;

public class InformationNotifyActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Stored under "msgTag" in the map that ClearAllRedMsgID posts, so subscribers can tell the
	 * red-dot count event from other HashMap events.
	 */
	public final static String EVENT_RED_TAG = "NOTICE_RED_TAG";

	/**
	 * What codes for mHandler; a MSG_ID_GET_DATA_FAIL message must carry its text in obj, because
	 * the handler calls toString on it.
	 */
	private final int MSG_ID_GET_DATA_OK = 1;
	private final int MSG_ID_GET_DATA_FAIL = 2;
	private final int MSG_ID_CANCEL_RED = 3;

	// 用listView来做布局
	private ListView mListView;
	// 用adtapter对dataList进行处理
	private InfomationNotifyAdapter mAdapter;

	/**
	 * Null until the first response parses; it is replaced by each parsed response, and entries
	 * are changed in place when they are marked read.
	 */
	private InfomationNotifyBean mData;

	/**
	 * Set true in onStarted and false in onSuccess and onFinished of both requests.
	 */
	private boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);

		// InitView must run before GetData so mAdapter exists when the load result arrives; any
		// exception skips the remaining steps, including EventBus registration.
		try {
			InitView();
			GetData();
			// 注册event
			EventBus.getDefault().register(this);
		} catch (Exception ex) {

		}
	}

	private void InitView() {
		mListView = (ListView) findViewById(R.id.listView1);

		mAdapter = new InfomationNotifyAdapter(this);
		mListView.setAdapter(mAdapter);

		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.lv_setAll).setOnClickListener(this);
	}

	/**
	 * Precondition: mData is non-null; the only caller runs after a response parsed with
	 * statusCode "1".
	 */
	private void UpdateUI() {
		mAdapter.SetData(mData.msgList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
		case R.id.lv_setAll:
			CancelAllRedPoint();
			break;
		default:
			break;
		}
	}

	/**
	 * Greenrobot EventBus needs an onEvent method to register a subscriber; this one drops every
	 * HashMap event, including the one ClearAllRedMsgID posts while registered.
	 */
	public void onEvent(HashMap<String, String> event) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Wrapped in try because registration may have been skipped if onCreate threw.
		try {
			// 反注册event
			EventBus.getDefault().unregister(this);

		} catch (Exception ex) {

		}
	}

	private void GetData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberNo", Constant.getMemberNo());
		// The current time in milliseconds makes each request's parameters differ.
		params.put("tick", "" + System.currentTimeMillis());
		HttpUtilsBase.httpPost(Constant.getInfomationNotice, params,
				new ProgressCallback<String>() {
					private ProgressDialog dialog;

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStarted() {
						dialog = new ProgressDialog(
								InformationNotifyActivity.this);
						dialog.setMessage("正在加载...");
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();

						mIsLoading = true;
					}

					// Any response that parses replaces mData, even if statusCode is not "1"; only
					// "1" redraws the list, other codes are ignored silently, and a missing
					// statusCode throws into the catch.
					@Override
					public void onSuccess(String responseInfo) {
						if (dialog != null)
							dialog.dismiss();

						mIsLoading = false;
						try {
							mData = GsonTools.changeGsonToBean(responseInfo,
									InfomationNotifyBean.class);
							if (mData.statusCode.equals("1"))
								mHandler.sendEmptyMessage(MSG_ID_GET_DATA_OK);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Only a toast here; onFinished closes the dialog and clears the flag.
						Toast.makeText(InformationNotifyActivity.this,
								getString(R.string.http_fail), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinished() {
						mIsLoading = false;
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onWaiting() {

					}

				});
	}

	/**
	 * Created when the activity is constructed, so handleMessage runs on the UI thread, where
	 * adapter and toast calls belong.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_ID_GET_DATA_OK:
				UpdateUI();
				break;
			case MSG_ID_GET_DATA_FAIL:
				Toast.makeText(InformationNotifyActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case MSG_ID_CANCEL_RED:
				// Marks the entries read before the adapter refresh, so the redrawn rows show the
				// new status.
				ClearAllRedMsgID();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Joins the SysMessgeID of every entry with MessageStatus "0", in list order: statuses
	 * "0","1","0" with ids 5,7,9 give "5,9"; returns "" if none or nothing is loaded.
	 */
	private String GetAllRedMsgID() {
		String ret = "";

		// 数据尚未加载时没有可处理的消息
		if (mData == null || mData.msgList == null)
			return ret;

		for (int i = 0; i < mData.msgList.size(); i++) {
			if ("0".equals(mData.msgList.get(i).MessageStatus)) {
				// The separator goes only before the second and later ids, so the result has no
				// leading comma.
				if (!ret.isEmpty())
					ret += ",";

				ret += mData.msgList.get(i).SysMessgeID;
			}
		}
		return ret;
	}

	// 将未读消息标记为已读，并通知红点数量
	private void ClearAllRedMsgID() {
		int unReadNum = 0;
		for (int i = 0; i < mData.msgList.size(); i++) {
			if ("0".equals(mData.msgList.get(i).MessageStatus)) {
				mData.msgList.get(i).MessageStatus = "1";
				unReadNum++;
			}
		}
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("msgTag", EVENT_RED_TAG);
		event.put("num", "" + unReadNum);
		EventBus.getDefault().post(event);
	}

	/**
	 * No request is sent when nothing is unread.
	 */
	private void CancelAllRedPoint() {
		String msgIds = GetAllRedMsgID();
		// Also returns when the list has not loaded yet, since GetAllRedMsgID gives "" for a null
		// mData.
		if (msgIds.isEmpty())
			return;

		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the same comma-joined id string built above; unlike GetData, no memberNo is sent.
		params.put("SysMessgeID", msgIds);
		params.put("tick", "" + System.currentTimeMillis());
		HttpUtilsBase.httpPost(Constant.msgRedStatusUrl, params,
				new ProgressCallback<String>() {
					private ProgressDialog dialog;

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStarted() {
						dialog = new ProgressDialog(
								InformationNotifyActivity.this);
						dialog.setMessage("正在加载...");
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();

						mIsLoading = true;
					}

					@Override
					public void onSuccess(String responseInfo) {
						if (dialog != null)
							dialog.dismiss();

						mIsLoading = false;
						try {
							JSONObject json = new JSONObject(responseInfo);
							// getString throws JSONException when statusCode is missing, so that
							// case only prints a trace; a non-"1" code shows the server's msg, or
							// "" if absent.
							if (json.getString("statusCode").equals("1")) {
								mHandler.sendEmptyMessage(MSG_ID_CANCEL_RED);
							} else {
								Toast.makeText(InformationNotifyActivity.this,
										json.optString("msg"),
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Toast.makeText(InformationNotifyActivity.this,
								getString(R.string.http_fail), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinished() {
						if (dialog != null) {
							dialog.dismiss();
						}

						mIsLoading = false;
					}

					@Override
					public void onWaiting() {

					}

				});
	}
}
