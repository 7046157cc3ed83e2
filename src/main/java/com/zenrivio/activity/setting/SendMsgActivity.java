/*
 * Lets a member send a travel route to a phone number: the message text comes prefilled from the
 * intent, and the number is typed or picked from contacts. Send validates both fields, then
 * SendMsg posts MSG_ID_SEND_OK to mHandler, which runs SubmitData to post the route code, member
 * number and phone to the server. Success closes the screen; failures show a toast through the
 * handler. Two SMSReceiver instances listen for custom send and delivery actions. A send broadcast
 * with RESULT_OK also leads to SubmitData.
 */
package com.zenrivio.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.utils.HttpUtilsBase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONObject;
import org.xutils.common.Callback.ProgressCallback;

public class SendMsgActivity extends Activity implements View.OnClickListener {

	/**
	 * What codes for mHandler; SUBMIT_FAIL and SEND_FAIL messages carry their text in obj.
	 */
	private final int MSG_ID_SUBMIT_OK = 1;
	private final int MSG_ID_SUBMIT_FAIL = 2;
	private final int MSG_ID_PHONE_BOOK_OK = 3;
	private final int MSG_ID_SEND_OK = 4;
	private final int MSG_ID_SEND_FAIL = 5;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private final int NEW_PHONE_BOOK = 1;

	// 手机号码
	private EditText mEditPhone;
	// 留言
	private EditText mEditMsg;
	// 正则表达式
	private Matcher matcher = null;
	// 短信内容
	private String mSendMsg = "";
	// 旅游路线编号
	private String mTravelRouteCode = "";

	// 选中的电话
	private String mSelectPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_activity);

		// LoadBundleData must come first because InitView reads mSendMsg; any exception skips the
		// later steps, including registration and InitMsg.
		try {
			LoadBundleData();
			InitView();

			// 注册event
			EventBus.getDefault().register(this);
			
			InitMsg();
		} catch (Exception ex) {

		}
	}

	/**
	 * The intent must carry sms_body, because InitView calls isEmpty on it and a null throws into
	 * onCreate's catch.
	 */
	private void LoadBundleData() {
		Intent intent = getIntent();

		mSendMsg = intent.getStringExtra("sms_body");
		mTravelRouteCode = intent.getStringExtra("travelRouteCode");

	}

	private void InitView() {
		mEditPhone = (EditText) findViewById(R.id.editPhone);
		mEditMsg = (EditText) findViewById(R.id.editSms);

		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutSend).setOnClickListener(this);
		findViewById(R.id.imageSelect).setOnClickListener(this);

		// 有消息直接显示
		if (!mSendMsg.isEmpty())
			mEditMsg.setText(mSendMsg);
	}
	
	private SMSReceiver sendReceiver;
	private SMSReceiver deliveryReceiver;
	/**
	 * Private action names; each receiver gets only broadcasts whose action matches its filter.
	 */
	private final static String ACTION_SMS_SEND = "lab.example.sms.send";
	private final static String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";
	
	/**
	 * Both receivers are SMSReceiver instances, and onReceive only acts on ACTION_SMS_SEND, so
	 * broadcasts reaching deliveryReceiver post no message.
	 */
	private void InitMsg() {
		// 实例化发送短信的广播
		sendReceiver = new SMSReceiver();
		IntentFilter sendIntentFilter = new IntentFilter(ACTION_SMS_SEND);
		// 注册短信发送的广播
		registerReceiver(sendReceiver, sendIntentFilter);
		
		// 实例化发送短信对方已接受的广播
		deliveryReceiver = new SMSReceiver();
		IntentFilter deliveryIntentFilter = new IntentFilter(ACTION_SMS_DELIVERY);
		// 注册接受短信的广播
		registerReceiver(deliveryReceiver, deliveryIntentFilter);
	}

	private void Exit() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through Exit, the same as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Exit();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			Exit();
			break;
		case R.id.layoutSend:
			if (CheckData()) {
				SendMsg();
			}
			break;
		case R.id.imageSelect:
			OpenPhoneBook();
			break;
		default:
			break;
		}
	}

	/**
	 * Present so EventBus will register this subscriber; every HashMap event it receives is
	 * ignored.
	 */
	public void onEvent(HashMap<String, String> event) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// 反注册event
			EventBus.getDefault().unregister(this);
			// 注销广播
			if (sendReceiver != null) {
				unregisterReceiver(sendReceiver);
				sendReceiver = null;
			}
			if (deliveryReceiver != null) {
				unregisterReceiver(deliveryReceiver);
				deliveryReceiver = null;
			}
		} catch (Exception ex) {

		}
	}

	private void OpenPhoneBook() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// This MIME type makes the picker return a single phone-number row, whose URI comes back
		// in onActivityResult.
		intent.setType("vnd.android.cursor.dir/phone_v2");// 开启联系人页面
		startActivityForResult(intent, NEW_PHONE_BOOK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		switch (requestCode) {
		// 响应电话本数据
		case NEW_PHONE_BOOK:
			// A cancelled pick gives a non-OK result and is ignored, because data.getData is read
			// only on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				uri = data.getData();
				getPhoneContacts(uri);

			}
			break;
		}
	}

	private void getPhoneContacts(Uri uri) {
		try {
			ContentResolver resolver = getContentResolver();

			// 获得电话的数据集
			Cursor phoneCursor = resolver.query(uri, null, null, null, null);

			if (phoneCursor != null) {
				phoneCursor.moveToFirst();
				// 联系人电话号码的索引
				int phoneNumberIdx = phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				// 取得电话号码
				mSelectPhone = phoneCursor.getString(phoneNumberIdx);

				phoneCursor.close();

				// The EditText is filled in the handler, and only when the number is not empty.
				mHandler.sendEmptyMessage(MSG_ID_PHONE_BOOK_OK);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads and trims both fields, overwriting mSelectPhone with what is typed. The number must be
	 * exactly 11 digits starting with 1: "13812345678" passes, "23812345678" and "+8613812345678"
	 * fail. An all-space message trims to empty and is rejected.
	 */
	private boolean CheckData() {
		// 选中的电话
		mSelectPhone = mEditPhone.getText().toString().trim();
		mSendMsg = mEditMsg.getText().toString().trim();

		if (mSelectPhone.length() != 11 || !mSelectPhone.matches("^[1]\\d{10}$")) {
			Toast.makeText(SendMsgActivity.this, "请输入正确的手机号码!",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (mSendMsg.isEmpty()) {
			Toast.makeText(this, "发送的信息不能为空!", Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Sends no SMS; it queues MSG_ID_SEND_OK straight away, and the handler turns that into
	 * SubmitData.
	 */
	private void SendMsg() {
		// 模拟发送成功
		mHandler.sendEmptyMessage(MSG_ID_SEND_OK);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_ID_PHONE_BOOK_OK:
				if (!mSelectPhone.isEmpty())
					mEditPhone.setText(mSelectPhone);
				break;
			case MSG_ID_SUBMIT_OK:	
				Exit();
				break;
			case MSG_ID_SUBMIT_FAIL:
				Toast.makeText(SendMsgActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();

				break;
			case MSG_ID_SEND_OK:
				// Reached from SendMsg or from a send broadcast with RESULT_OK.
				SubmitData();
				break;
			}
		}
	};
	
	/**
	 * Built lazily by showProgressDialog and shared by both dialog helpers.
	 */
	private ProgressDialog dialog = null;
	
	private void hideProgressDialog() {
		if (dialog != null) {
			// Nulled after cancel, so the next show builds a new dialog.
			dialog.cancel();
			dialog = null;
		}
	}

	private void showProgressDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Window features must be requested before the dialog is shown.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("请稍候...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
		}
		dialog.show();
	}
		
	private void SubmitData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("travelRouteCode", mTravelRouteCode);
		params.put("sendMemberNo", Constant.getMemberNo());
		// The number as validated by CheckData, or later changed by a contact pick.
		params.put("mobilePhone", mSelectPhone);
		params.put("tick", "" + System.currentTimeMillis());

		HttpUtilsBase.httpPost(Constant.sendRouteToUser, params,
				new ProgressCallback<String>() {
					@Override
					public void onStarted() {
						showProgressDialog();
					};

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(String responseInfo) {
						hideProgressDialog();
						try {
							JSONObject json = new JSONObject(responseInfo);
							// optString returns "" for a missing key, so a response without
							// statusCode counts as failure and the server's msg is shown.
							if ("1".equals(json.optString("statusCode"))) {
								mHandler.sendEmptyMessage(MSG_ID_SUBMIT_OK);
							} else {
								Message message = mHandler.obtainMessage(
										MSG_ID_SUBMIT_FAIL,
										json.optString("msg"));
								mHandler.sendMessage(message);

							}

						} catch (Exception ex) {
							// A body that is not JSON reports the exception message through the
							// same failure path.
							Message message = mHandler.obtainMessage(
									MSG_ID_SUBMIT_FAIL, ex.getMessage());
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Message message = mHandler.obtainMessage(
								MSG_ID_SUBMIT_FAIL, getString(R.string.http_fail));
						mHandler.sendMessage(message);
					}

					@Override
					public void onFinished() {
						// Runs after success or error as well; hideProgressDialog does nothing
						// once dialog is null.
						hideProgressDialog();
					}

					@Override
					public void onWaiting() {

					}
				});
	}
	
	/**
	 * 短信广播接收器
	 */
	public class SMSReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			// The code set by whoever completed the broadcast, read before switching on the
			// action.
			int resultCode = this.getResultCode();
			if (actionName.equals(ACTION_SMS_SEND)) {// 发送接受广播
				switch (resultCode) {
				// Sending counts as done, so this also leads to SubmitData through the handler.
				case Activity.RESULT_OK:// 短信发送成功并经移动网确认成功
					mHandler.sendEmptyMessage(MSG_ID_SEND_OK);
					break;
				// Each failure code posts MSG_ID_SEND_FAIL with its description in obj; codes not
				// listed post nothing.
				case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:// 短信发送失败
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SEND_FAIL, "发送短信失败"));					
					break;
				case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:// 短信发送失败，无线广播被明确地关闭
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SEND_FAIL, "发送短信失败，无线广播被明确地关闭"));					
					break;
				case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:// 短信发送失败，没有提供pdu
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SEND_FAIL, "发送短信失败，没有提供pdu"));					
					break;
				case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:// 短信发送失败，服务当前不可用
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SEND_FAIL, "发送短信失败，服务当前不可用"));					
					break;
				}
			}
		}
	}

}
