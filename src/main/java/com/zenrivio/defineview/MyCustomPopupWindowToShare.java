/*
 * Builds a bottom share menu as a PopupWindow and sends one travel route, held in a
 * TravelShareBean, to WeChat chat or timeline, QQ, Qzone, Weibo or an in-app SMS screen. The
 * two-argument constructor starts a background download of the cover image into the static
 * TravelInfoSaveBean.thumbBmp, which the WeChat and Weibo messages later use as a thumbnail if it
 * has arrived. init inflates the layout, and each button calls one share method and then
 * dismiss(). The SDK clients are created lazily on first use: the WeChat api is static and so
 * shared by all popups, while the Tencent and Weibo clients live per popup.
 */
package com.zenrivio.defineview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenrivio.R;
import com.zenrivio.TravelInfoSaveBean;
import com.zenrivio.activity.setting.SendMsgActivity;
import com.zenrivio.model.TravelShareBean;
import com.zenrivio.utils.BitmapTools;
import com.zenrivio.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 分享弹出窗口
 */
public class MyCustomPopupWindowToShare extends PopupWindow {
	private Activity activity;
	private View mMenuView;
	private ImageView iv_collectWant;
	private String productInfoEnter = "";

	private TravelShareBean travelShareBean;
	private int shareType;

	private IWeiboShareAPI mWeiboShareAPI; // 新浪微博
	private boolean isInstalledWeibo; // 判断本机是否安装新浪微博的客户端
	private AuthInfo mAuthInfo; // 获取授权信息
	private Oauth2AccessToken mAccessToken; // Access Token
	private SsoHandler mSsoHandler; // SSO登录实例
	private boolean isWX;

	private static IWXAPI api;// 微信接口
	private boolean registerApp;

	private Tencent mTencent;

	/** 构造函数 */
	public MyCustomPopupWindowToShare(Activity context) {
		this.activity = context;
		init();
	}

	/**
	 * Downloads the cover only when the static cache is empty, so later popups reuse the first
	 * thumbnail even for another route. On failure the exception is printed and thumbBmp stays
	 * null, so shares go out without a thumbnail. A share tapped before the thread finishes also
	 * has none.
	 */
	public MyCustomPopupWindowToShare(Activity context,
			TravelShareBean travelShareBean) {
		this.activity = context;
		this.travelShareBean = travelShareBean;
		if (TravelInfoSaveBean.thumbBmp == null) {
			final String url = travelShareBean.TravelRouteCoverPath
					+ travelShareBean.TravelRouteCoverFile;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TravelInfoSaveBean.thumbBmp = getNetImage(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		init();
	}

	/**
	 * Stores the text in productInfoEnter; no share method here reads it.
	 */
	public void setProductInfoEnter(String productInfo) {
		productInfoEnter = productInfo;
	}

	private void checkPay() {
		// 当前SDK定义的支持的API级别
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			Toast.makeText(activity, "微信版本过低", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * registerApp is an instance flag while api is static, so each new popup registers once more
	 * on its first WeChat share.
	 */
	private void registerAppToWX(Activity context) {
		// IWXAPI 是第三方app和微信通信的openapi接口;注册到微信
		registerApp = api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Each share button runs its share method before dismiss(), so the popup closes right after
	 * the request is handed to the other app or screen.
	 */
	private void init() {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_layout, null);
		Button buttonFlat = (Button) mMenuView.findViewById(R.id.buttonflat);
		buttonFlat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 新浪
		mMenuView.findViewById(R.id.share_sinaDiv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sinaShareProcess();
						dismiss();
					}
				});
		// qq
		mMenuView.findViewById(R.id.share_qq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						qqShareProcess();
						dismiss();
					}
				});
		// 微信
		mMenuView.findViewById(R.id.share_weixin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						wxShareProcess(1);
						dismiss();
					}
				});
		mMenuView.findViewById(R.id.share_qzone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						qqzoneShareProcess();
						dismiss();
					}
				});
		mMenuView.findViewById(R.id.share_friendster).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						wxShareProcess(2);
						dismiss();
					}
				});

		mMenuView.findViewById(R.id.share_sms).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SendMsm();
						dismiss();
					}
				});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable作为背景
		ColorDrawable dw = new ColorDrawable(0xffe1e6e0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，消费触屏事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				event.getAction();
				return true;
			}
		});

	}

	// 短信分享
	private void SendMsm() {
		// Passes the recommend text as sms_body plus the route code; SendMsgActivity receives both
		// as intent extras.
		Intent intent = new Intent(activity, SendMsgActivity.class);
		intent.putExtra("sms_body", activity.getString(R.string.xcd_recommend));
		intent.putExtra("travelRouteCode", travelShareBean.TravelRouteCode);
		activity.startActivity(intent);
	}

	/**
	 * api is static, so it is created once and shared by all popups. type is 1 for a session and 2
	 * for the timeline; any other value leaves scene unset.
	 */
	protected void wxShareProcess(int type) {
		if (api == null) {
			// IWXAPI 是第三方app和微信通信的openapi接口
			api = WXAPIFactory.createWXAPI(activity,
					"YOUR_WX_APP_ID", true);
		}
		if (!registerApp) {
			registerAppToWX(activity);
			checkPay();
		}
		// Keeps the previous isWxShare value in isOldWxShare before overwriting it with this
		// bean's ShareType.
		TravelInfoSaveBean.isOldWxShare = TravelInfoSaveBean.isWxShare;
		TravelInfoSaveBean.isWxShare = travelShareBean.ShareType;

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = travelShareBean.ShareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = travelShareBean.TravelRouteName;
		// An empty description is replaced in the bean itself by the route name, so later shares
		// from this popup see it too. For example, with name "Lake tour" and description "", the
		// summary becomes "Lake tour".
		if (StringUtil.isNullOrEmpty(travelShareBean.TravelRouteDesc)) {
			travelShareBean.TravelRouteDesc = travelShareBean.TravelRouteName;
		}
		msg.description = travelShareBean.TravelRouteDesc;
		String imgUrl = travelShareBean.TravelRouteCoverPath
				+ travelShareBean.TravelRouteCoverFile;
		// Uses the cached thumbnail only if the background download has finished; otherwise the
		// message has no thumbData.
		if (TravelInfoSaveBean.thumbBmp != null) {
			msg.thumbData = BitmapTools.bmpToByteArray(
					TravelInfoSaveBean.thumbBmp, false);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (1 == type) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (2 == type) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	/**
	 * Decodes the image at the URL and scales it to a fixed 150x150 without keeping aspect ratio,
	 * so a 600x300 cover is squeezed to a square. The full-size bitmap is recycled once the copy
	 * exists. Returns null when the stream does not decode to an image.
	 */
	private Bitmap getNetImage(String url) throws IOException,
			MalformedURLException {
		InputStream inputStream = new URL(url).openStream();
		Bitmap thumb = BitmapFactory.decodeStream(inputStream);
		Bitmap thumbBmp = null;
		if (thumb != null) {
			thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
			thumb.recycle();
			inputStream.close();
		} else {
			inputStream.close();
		}
		return thumbBmp;

	}

	/**
	 * Wraps the UTF-8 bytes of the string in an in-memory stream.
	 */
	public InputStream StringTOInputStream(String in) throws Exception {

		return new ByteArrayInputStream(in.getBytes("utf-8"));
	}

	/**
	 * Prefixes the current time in milliseconds with the type, so "webpage" at 1234 ms gives
	 * "webpage1234"; a null type gives just "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * QQ空间分享
	 */
	protected void qqzoneShareProcess() {
		// The Tencent client is created on first use and then shared with qqShareProcess.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					activity);
		}
		Bundle params = new Bundle();
		shareType = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE,
				travelShareBean.TravelRouteName);
		if (StringUtil.isNullOrEmpty(travelShareBean.TravelRouteDesc)) {
			travelShareBean.TravelRouteDesc = travelShareBean.TravelRouteName;
		}
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,
				travelShareBean.TravelRouteDesc);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,
				travelShareBean.ShareUrl);
		// Qzone takes a list of image URLs; here it holds only the cover, made from path plus file
		// name.
		ArrayList<String> imageUrls = new ArrayList<String>();
		String imgUrl = travelShareBean.TravelRouteCoverPath
				+ travelShareBean.TravelRouteCoverFile;
		imageUrls.add(imgUrl);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		System.out.println("++++++++++开启朋友圈共享");
		mTencent.shareToQzone(activity, params, qqShareListener);
	}

	/*
	 * QQ 好友分享
	 */
	protected void qqShareProcess() {
		// Unlike Qzone, the QQ friend share takes a single image URL string rather than a list.
		shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE,
				travelShareBean.TravelRouteName);
		if (StringUtil.isNullOrEmpty(travelShareBean.TravelRouteDesc)) {
			travelShareBean.TravelRouteDesc = travelShareBean.TravelRouteName;
		}
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				travelShareBean.TravelRouteDesc);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				travelShareBean.ShareUrl);
		params.putString(
				QQShare.SHARE_TO_QQ_IMAGE_URL,
				(travelShareBean.TravelRouteCoverPath + travelShareBean.TravelRouteCoverFile));
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					activity);
		}
		mTencent.shareToQQ(activity, params, qqShareListener);
	}

	/**
	 * Every callback is empty, so the success, cancel and error results of QQ and Qzone shares are
	 * ignored.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	/**
	 * 新浪微博
	 */

	protected void sinaShareProcess() {
		// initWeibo runs only while mWeiboShareAPI is null, so isInstalledWeibo keeps the value
		// found on the first tap. If Weibo was missing then, later taps from this popup send
		// nothing.
		if (mWeiboShareAPI == null) {
			// 创建微博分享接口实例
			initWeibo();
		}
		// When Weibo is not installed, the only visible result is the download dialog shown by
		// initWeibo.
		if (isInstalledWeibo) {
			// 判断微博客户端是否支持SDK：注：请在成功注册应用程序之后进行判断
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
				// 初始化微博的分享消息
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = getTextObj(); // 设置文字
				weiboMessage.mediaObject = getWebpageObj(); // 设置多媒体数据（图片和文字）

				// 初始化从第三方到微博的消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds serves as the transaction id.
				request.transaction = String.valueOf(System
						.currentTimeMillis());
				request.multiMessage = weiboMessage;

				mWeiboShareAPI.sendRequest(activity, request);
			} else {
				Toast.makeText(activity, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Registers with Weibo only when the client is installed. Otherwise it shows a dialog whose
	 * positive button opens the Weibo store page and whose negative button just closes it.
	 */
	private void initWeibo() {
		// 1. 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity,
				"YOUR_WEIBO_APP_KEY");

		isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();

		// 如果未安装微博客户端，设置下载微博对应的回调
		if (!isInstalledWeibo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("您还没有安装新浪微博，是否下载安装？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri
									.parse("market://details?id=com.sina.weibo");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.show();
		} else {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			mWeiboShareAPI.registerApp();
		}
	}

	/**
	 * 获取分享的消息内容
	 */

	private WebpageObject getWebpageObj() {
		// identify gets a fresh GUID on every call, so each share builds a new web page object. An
		// empty description falls back to the route name, as in the WeChat path.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = travelShareBean.TravelRouteName;
		if (StringUtil.isNullOrEmpty(travelShareBean.TravelRouteDesc)) {
			travelShareBean.TravelRouteDesc = travelShareBean.TravelRouteName;
		}
		mediaObject.description = travelShareBean.TravelRouteDesc;
		if (TravelInfoSaveBean.thumbBmp != null) {
			mediaObject.setThumbImage(TravelInfoSaveBean.thumbBmp);
		}
		mediaObject.actionUrl = travelShareBean.ShareUrl;
		mediaObject.defaultText = travelShareBean.TravelRouteName;
		return mediaObject;
	}

	/**
	 * Wraps only the route name as plain text.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = travelShareBean.TravelRouteName;
		return textObject;
	}
}
