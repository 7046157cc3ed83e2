/*
 * Runs a phone-number login screen where an unknown number registers. The user asks for a check
 * code, which starts a 60-second countdown, then submits the code. Requests go through
 * HttpUtilsBase.httpPost with a Result callback. Result passes only replies whose statusCode is
 * "1" to onResult and turns every other outcome into a MSG_ID_FAIL toast through mHandler. If no
 * valid token exists when a code is requested, a default token is fetched first; its reply comes
 * back to mHandler, which then requests the code. A successful login stores the member in Constant
 * and preferences, sets the push alias, posts "logined" on EventBus and closes the screen.
 */
package com.zenrivio.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.model.UserInfoBean;
import com.zenrivio.utils.CountTimeThread;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.SharePrefUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;

/**
 * 手机号+验证码登录(新号码即注册)
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Message ids handled by mHandler and passed to GetDefaultToken and CountTimeThread.
	 * COUNT_SECONDS is the countdown length.
	 */
	private final int MSG_ID_GET_TOKEN = 1;
	private final int MSG_ID_TIME_COUNT = 2;
	private final int MSG_ID_FAIL = 3;
	private final int COUNT_SECONDS = 60;

	private EditText mEditPhone;
	private EditText mEditCode;
	private Button mButtonGetCode;
	private TextView mTextTimeCount;
	private CountTimeThread mCountThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The countdown thread and the request callbacks report through this handler, so the
			// views are changed only on its thread.
			switch (msg.what) {
			case MSG_ID_GET_TOKEN:
				// arg1 of 1 means a default token was obtained. Any other value shows the network
				// failure toast, and no code is requested.
				if (msg.arg1 == 1)
					GetCheckCode();
				else
					Toast.makeText(RegisterActivity.this, getString(R.string.http_fail), Toast.LENGTH_LONG).show();
				break;
			case MSG_ID_TIME_COUNT:
				long time = mCountThread.GetTime();
				mTextTimeCount.setText(time + "s");
				// When GetTime reaches 0, the label is cleared and the button is enabled again, so
				// another code can be requested.
				if (time == 0) {
					mTextTimeCount.setText("");
					mButtonGetCode.setEnabled(true);
				}
				break;
			case MSG_ID_FAIL:
				Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		mEditPhone = (EditText) findViewById(R.id.menberNo);
		mEditCode = (EditText) findViewById(R.id.checkCode);
		mButtonGetCode = (Button) findViewById(R.id.getCheckCode);
		mTextTimeCount = (TextView) findViewById(R.id.textTimeCount);
		mButtonGetCode.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.layoutBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For example, 13800000003 passes. 23800000003 and the ten-digit 1380000000 show
		// registerWarn and send no request.
		case R.id.getCheckCode:
			// 与发送路线相同的手机号规则: 11位, 以1开头
			if (!GetPhone().matches("^[1]\\d{10}$"))
				Toast.makeText(this, getString(R.string.registerWarn), Toast.LENGTH_LONG).show();
			else if (HttpUtilsBase.GetValidToken().isEmpty())
				HttpUtilsBase.GetDefaultToken(mHandler, MSG_ID_GET_TOKEN, this);
			else
				GetCheckCode();
			break;
		case R.id.submit:
			// Submit does nothing, and shows nothing, when either trimmed field is empty. The
			// phone format is not checked here.
			if (!GetPhone().isEmpty() && !mEditCode.getText().toString().trim().isEmpty())
				Login();
			break;
		case R.id.layoutBack:
			finish();
			break;
		}
	}

	private String GetPhone() {
		return mEditPhone.getText().toString().trim();
	}

	private void GetCheckCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilePhone", GetPhone());
		params.put("tick", "" + System.currentTimeMillis());
		HttpUtilsBase.httpPost(Constant.getCheckCode, params, new Result() {
			@Override
			void onResult(String response) {
				// The button is disabled and the countdown started only after the server accepts
				// the request, so a refused or failed request leaves the button usable.
				mButtonGetCode.setEnabled(false);
				// A new thread is made for each accepted request, and onDestroy stops only the
				// latest one.
				mCountThread = new CountTimeThread(mHandler, MSG_ID_TIME_COUNT, COUNT_SECONDS);
				mCountThread.start();
			}
		});
	}

	private void Login() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilePhone", GetPhone());
		params.put("checkCode", mEditCode.getText().toString().trim());
		params.put("tick", "" + System.currentTimeMillis());
		HttpUtilsBase.httpPost(Constant.login, params, new Result() {
			@Override
			void onResult(String response) {
				// The whole response is parsed as UserInfoBean and written back out with Gson
				// under MEMBER_TAG, which MyApplication.onCreate restores on the next start.
				Constant.userInfoBean = GsonTools.changeGsonToBean(response, UserInfoBean.class);
				SharePrefUtil.saveString(RegisterActivity.this, MyApplication.MEMBER_TAG, new Gson().toJson(Constant.userInfoBean));
				SharePrefUtil.saveBoolean(RegisterActivity.this, "isLogin", true);
				// Registers the member with the push service. The test expects the alias to equal
				// the member number.
				Constant.userInfoBean.setAliasAndTags(RegisterActivity.this);
				// Listeners for the "logined" string, such as the home screen, update their login
				// state.
				EventBus.getDefault().post("logined");
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer posts ticks for a closed screen.
		if (mCountThread != null)
			mCountThread.SetStop();
	}

	/** statusCode 为 "1" 时调用 onResult, 否则显示服务器的 msg */
	private abstract class Result implements ProgressCallback<String> {

		abstract void onResult(String response);

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject json = new JSONObject(response);
				// Any other statusCode, including a missing one, shows the server's msg text.
				if ("1".equals(json.optString("statusCode")))
					onResult(response);
				else
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_FAIL, json.optString("msg")));
			} catch (Exception ex) {
				// A reply that is not JSON, and any exception thrown inside onResult, both end
				// here with the generic failure toast.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_FAIL, getString(R.string.http_fail)));
			}
		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			// Network errors show the same generic failure toast as an unreadable reply.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_FAIL, getString(R.string.http_fail)));
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onWaiting() {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}
	}
}
