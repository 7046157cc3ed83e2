/*
 * Lets the user edit their name and signature, starting from the values in Constant and showing
 * the stored photo. Submit posts the fields to the set-user-info endpoint. A success code closes
 * the screen, and any failure shows a toast through mHandler. As on the settings screen, a missing
 * token is fetched first: GetDefaultToken is handed mHandler and MSG_ID_GET_TOKEN, and the handler
 * retries SubmitData. Touches on the background, the scroll view or a button hide the soft
 * keyboard.
 */
package com.zenrivio.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.defineview.RoundImageView;
import com.zenrivio.utils.HttpUtilsBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;

public class UserInfoActivity extends Activity implements View.OnClickListener {
	private EditText mEditName;
	private EditText mEditSign;
	private RoundImageView mImageHead;
	private InputMethodManager imm;
	/**
	 * Message codes for mHandler; MSG_ID_GET_TOKEN is handed to GetDefaultToken so the handler can
	 * retry SubmitData.
	 */
	private final int MSG_ID_GET_TOKEN = 1;
	private final int MSG_ID_SUBMIT_OK = 2;
	private final int MSG_ID_SUBMIT_FAIL = 3;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_GET_TOKEN:
				SubmitData();
				break;
			case MSG_ID_SUBMIT_OK:
				// Closes the screen after the server reports a successful save.
				finish();
				break;
			case MSG_ID_SUBMIT_FAIL:
				// msg.obj holds the server's msg text, the JSON parser's message or the generic
				// HTTP failure string.
				Toast.makeText(UserInfoActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		InitView();
	}
	private void InitView() {
		mEditName = (EditText)findViewById(R.id.editName);
		mEditSign = (EditText)findViewById(R.id.editSignature);
		mImageHead = (RoundImageView)findViewById(R.id.imageHead);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
		// The fields start from the stored values, so submitting without edits sends them back
		// unchanged.
		mEditName.setText(Constant.getMemberName());
		mEditSign.setText(Constant.getMemberSign());
		if(!Constant.getMemberPhoto().isEmpty()){
			MyApplication.display(mImageHead, Constant.getMemberPhoto());
		}
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches on the window background or the scroll view hide the keyboard. Returning false
		// leaves the event for normal handling, such as scrolling.
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInputFromWindow(v);
				return false;
			}
		});
		findViewById(R.id.scrollView1).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInputFromWindow(v);
				return false;
			}
		});
	}
	
	private void SubmitData() {
		// With no valid token the submit is put off, and the handler's MSG_ID_GET_TOKEN case calls
		// SubmitData again with the fields' text at that time.
		if (HttpUtilsBase.GetValidToken().isEmpty()) {
			HttpUtilsBase.GetDefaultToken(mHandler, MSG_ID_GET_TOKEN, this);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberNo",Constant.getMemberNo());
			// The edit texts are sent exactly as typed, including empty strings.
			params.put("memberName", mEditName.getText().toString());
			params.put("memberSign", mEditSign.getText().toString());
			params.put("tick", System.currentTimeMillis()+"");
			HttpUtilsBase.httpPost(Constant.setUserInfo, params, new ProgressCallback<String>() {
				 private ProgressDialog dialog;
                    
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
					@Override
					public void onStarted() {
						// A cancelable progress dialog is shown while the request runs; onSuccess
						// and onFinished both dismiss it.
						if (dialog == null) {
		                    if (UserInfoActivity.this == null) {
		                        return;
		                    }
		                    dialog = new ProgressDialog(UserInfoActivity.this);
		                }
		                dialog.setMessage("正在加载...");
		                dialog = ProgressDialog.show(UserInfoActivity.this,
		                        getString(R.string.app_tip), "正在获取数据！");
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
		                 // Posted through mHandler so the toast is shown on the main thread.
		                 mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SUBMIT_FAIL,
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
			// statusCode "1" means saved. Any other code shows the server's msg, and optString
			// gives "" when msg is missing, which makes an empty toast.
			if("1".equals(obj.optString("statusCode"))){
				mHandler.sendEmptyMessage(MSG_ID_SUBMIT_OK);
			}else{
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SUBMIT_FAIL,obj.optString("msg")));
			}
		} catch (JSONException e) {
			// An unparsable response shows the JSON parser's own message.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ID_SUBMIT_FAIL,e.getMessage()));
			e.printStackTrace();
		}
	}
	private void hideSoftInputFromWindow(View v){
		// Hides only while the input method is active; HIDE_NOT_ALWAYS keeps a keyboard that the
		// user opened explicitly.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getWindowToken(), /* flags */ InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any button action, including leaving the screen.
		hideSoftInputFromWindow(v);
		switch(v.getId()){
		case R.id.layoutBack:
			finish();
			break;
		case R.id.layoutSubmit:
			SubmitData();
			break;
		}
	}
}
