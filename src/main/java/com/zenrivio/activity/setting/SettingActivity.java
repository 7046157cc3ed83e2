/*
 * Shows the settings menu: a header with the user's name, signature and photo, plus a badge with
 * the unread notice count. GetData posts to the user-info endpoint. PaserJson stores the parsed
 * bean and notice count, then asks mHandler to refresh the views on the main thread. When no valid
 * token exists, GetDefaultToken is handed mHandler and MSG_ID_GET_TOKEN, and the handler answers
 * that code by calling GetData again. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and onEvent lowers the badge count while registered. Most menu rows
 * open their screen only for a logged-in user and open RegisterActivity otherwise.
 */
package com.zenrivio.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.activity.login.RegisterActivity;
import com.zenrivio.activity.route.MyRouteActivity;
import com.zenrivio.defineview.RoundCornerImageView;
import com.zenrivio.model.UserInfoBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.ValidateUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;

public class SettingActivity extends Activity implements View.OnClickListener {
	private RoundCornerImageView mImageHead;
	private TextView mTextNoticeCenterNum;
	private TextView mTextUserName;
	private TextView mTextUserSign;
	/**
	 * Message codes shared by the network callbacks, PaserJson and mHandler; MSG_ID_GET_TOKEN is
	 * the code handed to GetDefaultToken so a fetched token restarts GetData.
	 */
	private final int MSG_ID_GET_TOKEN = 1;
	private final int MSG_ID_GET_DATA_OK = 2;
	private final int MSG_ID_GET_DATA_FAIL = 3;
	/**
	 * Unread notice count kept as the server's string. It starts at "0" so UpdateUI and onEvent
	 * can parse it before any response arrives; PaserJson sets it and onEvent lowers it.
	 */
	private String mNoticeNum = "0";
	/**
	 * Created on the main thread, so callbacks post here to update views or show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_GET_TOKEN:
				GetData();
				break;
			case MSG_ID_GET_DATA_OK:
				UpdateUI();
				break;
			case MSG_ID_GET_DATA_FAIL:
				// msg.obj holds the error text put in by onError or PaserJson.
				Toast.makeText(SettingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		// Views must be bound before GetData, because its result is shown through UpdateUI. Any
		// exception is swallowed, and one thrown by InitView or GetData also skips the EventBus
		// registration.
		try {
			InitView();
			GetData();
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	private void InitView() {
		mTextNoticeCenterNum = (TextView) findViewById(R.id.textNoticeCenterNum);
		mTextUserName = (TextView) findViewById(R.id.textUserName);
		mTextUserSign = (TextView) findViewById(R.id.textUserSign);
		mImageHead = (RoundCornerImageView) findViewById(R.id.imageHead);
		findViewById(R.id.layoutClose).setOnClickListener(this);
		findViewById(R.id.layoutUserCenter).setOnClickListener(this);
		findViewById(R.id.layoutMyProduct).setOnClickListener(this);
		findViewById(R.id.layoutNoticeCenter).setOnClickListener(this);
		findViewById(R.id.layoutEncourage).setOnClickListener(this);
		findViewById(R.id.layoutShare).setOnClickListener(this);
		findViewById(R.id.layoutSetting).setOnClickListener(this);
		findViewById(R.id.layoutHead).setOnClickListener(this);
		// A logged-in user sees the stored name at once, before the server response arrives.
		if (ValidateUtil.validateLogin(this)) {
			mTextUserName.setText(Constant.getMemberName());
			GetUserInfoData();
		}
	}

	private void UpdateUI() {
		try {
			// The badge is hidden first and shown only for a count above zero: "3" shows 3, while
			// "0" or "" keeps it hidden. A non-numeric count throws inside this try, which also
			// skips the name, signature and photo updates.
			mTextNoticeCenterNum.setVisibility(View.GONE);
			if (!mNoticeNum.isEmpty()) {
				int num = Integer.parseInt(mNoticeNum);
				if (num > 0) {
					mTextNoticeCenterNum.setText(mNoticeNum);
					mTextNoticeCenterNum.setVisibility(View.VISIBLE);
				}
			}
			// Falls back to the phone number when the member name is empty.
			if (Constant.getMemberName().isEmpty()) {
				mTextUserName.setText(Constant.getMemberPhone());
			} else {
				mTextUserName.setText(Constant.getMemberName());
			}
			mTextUserSign.setText(Constant.getMemberSign());
			if (!Constant.getMemberPhoto().isEmpty()) {
				MyApplication.display(mImageHead, Constant.getMemberPhoto());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Used by both the close row and the back key, so both play the same exit animation.
	 */
	private void Exit() {
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that Exit's animation is used instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutShare:
			GotoShare(v);
			break;
		case R.id.layoutClose: // 退出
			Exit();
			break;
		case R.id.layoutUserCenter:// 个人中心
		// Tapping the avatar acts the same as the user center row.
		case R.id.layoutHead:
			if (ValidateUtil.validateLogin(this)) {
				GotoUserCenter();
			} else {
				GotoLogin();
			}
			break;
		case R.id.layoutMyProduct: // 我的产品
			if (ValidateUtil.validateLogin(this)) {
				GotoMyProduct();
			} else {
				GotoLogin();
			}
			break;
		case R.id.layoutNoticeCenter: // 通知中心
			if (ValidateUtil.validateLogin(this)) {
				GotoNoticeCenter();
			} else {
				GotoLogin();
			}
			break;
		case R.id.layoutEncourage:// 鼓励
			if (ValidateUtil.validateLogin(this)) {
				GotoEncourage();
			} else {
				GotoLogin();
			}
			break;

		// Settings, like share above, opens without a login check.
		case R.id.layoutSetting: // 设置
			GotoSetting();
			break;
		}
	}

	/**
	 * EventBus subscriber for posted HashMap events. Only red-tag events count, and "num" is how
	 * many notices to remove. Example: badge "5" with num "2" becomes "3"; num "7" clamps to "0"
	 * and hides the badge. A missing or non-numeric num throws and is ignored.
	 */
	public void onEvent(HashMap<String, String> map) {
		try {
			if (map.containsKey("msgTag") && InformationNotifyActivity.EVENT_RED_TAG.equals(map.get("msgTag"))) {
				if (mNoticeNum != null && !mNoticeNum.isEmpty()) {
					int num = Integer.parseInt(mNoticeNum);
					int reduceNum = Integer.parseInt(map.get("num"));
					if (num <= reduceNum) {
						mNoticeNum = "0";
						mTextNoticeCenterNum.setVisibility(View.GONE);
					} else {
						mNoticeNum = "" + (num - reduceNum);
					}
					mTextNoticeCenterNum.setText(mNoticeNum);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Pairs with the register call in onCreate; any exception is ignored.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	private void GotoSetting() {
		Intent it = new Intent(this, MySettingActivity.class);
		startActivity(it);
	}

	private void GotoShare(View v) {
		Intent it = new Intent(this, AcceptFriendsMainActivity.class);
		startActivity(it);
	}

	private void GotoEncourage() {
		// Opens this package's page through the market URI scheme.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	private void GotoNoticeCenter() {
		Intent it = new Intent(this, InformationNotifyActivity.class);
		startActivity(it);
	}

	private void GotoMyProduct() {
		Intent it = new Intent(this, MyRouteActivity.class);
		startActivity(it);
	}

	private void GotoUserCenter() {
		Intent it = new Intent(this, UserInfoActivity.class);
		startActivity(it);
	}

	private void GotoLogin() {
		Intent it = new Intent(this, RegisterActivity.class);
		startActivity(it);
		// The login screen slides up from the bottom instead of using the default transition.
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}

	private void GetUserInfoData() {
	}

	private void GetData() {
		// Without a valid token the request is put off, and the handler's MSG_ID_GET_TOKEN case
		// calls GetData again.
		if (HttpUtilsBase.GetValidToken().isEmpty()) {
			HttpUtilsBase.GetDefaultToken(mHandler, MSG_ID_GET_TOKEN, this);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberNo", Constant.getMemberNo());
			params.put("tick", System.currentTimeMillis() + "");
			HttpUtilsBase.httpPost(Constant.getUserInfo, params, new ProgressCallback<String>() {
				private ProgressDialog dialog;

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onStarted() {
					// A cancelable progress dialog is shown here; both onSuccess and onFinished
					// dismiss it.
					if (dialog == null) {
						if (SettingActivity.this == null) {
							return;
						}
						dialog = new ProgressDialog(SettingActivity.this);
					}
					dialog.setMessage("正在加载...");
					dialog = ProgressDialog.show(SettingActivity.this, getString(R.string.app_tip),
							"正在获取数据！");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}

				@Override
				public void onSuccess(String responseInfo) {
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						PaserJson(responseInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Failure text goes through mHandler so the toast is shown on the main thread.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL,
							getString(R.string.http_fail)));
				}

				@Override
				public void onWaiting() {
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onFinished() {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param responseInfo
	 */
	protected void PaserJson(String responseInfo) {
		try {
			JSONObject obj = new JSONObject(responseInfo);
			// Only statusCode "1" counts as success, and any other code is dropped without a
			// message. The whole response is parsed into the shared Constant.userInfoBean.
			if ("1".equals(obj.optString("statusCode"))) {
				UserInfoBean userInfoBean = GsonTools.changeGsonToBean(responseInfo,
						UserInfoBean.class);
				Constant.userInfoBean = userInfoBean;
				// optString returns "" when msgNum is absent, which UpdateUI treats as no badge.
				mNoticeNum = obj.optString("msgNum");
				mHandler.sendEmptyMessage(MSG_ID_GET_DATA_OK);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON reports the generic HTTP failure text.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_GET_DATA_FAIL, getString(R.string.http_fail)));
		}
	}
}
