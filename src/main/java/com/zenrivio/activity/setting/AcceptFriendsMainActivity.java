/*
 * Shows a screen of buttons that share one fixed recommendation (title, text from
 * R.string.xcd_recommend, link from R.string.xcd_url) to WeChat chat or timeline, Weibo, QQ
 * friends or Qzone, hand it to an SMS app, or show an image in a dialog. onCreate builds the
 * WeChat handle before anything else, so checkPay and the WeChat clicks can use api. The QQ and
 * Weibo handles are created lazily on their first click and then reused. onClick routes clicks by
 * view id to one share path each, and QQ results come back through qqShareListener. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.zenrivio.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenrivio.R;
import com.zenrivio.utils.BitmapTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AcceptFriendsMainActivity extends Activity implements View.OnClickListener {

    /**
     * Created on the first QQ or Qzone click and shared by both paths.
     */
    private Tencent mTencent;
    /**
     * WeChat handle set in onCreate by registerAppToWX; checkPay and wxShareProcess use it without
     * a null check, so it must be set before either runs.
     */
    private IWXAPI api;
    /**
     * Built by initWeibo on the first Weibo click; non-null means initWeibo has already run.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Read once in initWeibo and never refreshed, so installing Weibo while this activity lives
     * does not change it.
     */
    private boolean isInstalledWeibo;
    /**
     * Set to 6 by both QQ paths and sent as req_type for Qzone; qqShareListener.onCancel skips its
     * toast only when this is 5.
     */
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceptfriends_main);
        // Any exception is printed and swallowed, and every step after the failing one is skipped,
        // including the remaining listeners and the EventBus registration.
        try {

            // Must come first because checkPay below and every WeChat click dereference api.
            registerAppToWX(this);
            checkPay();
            findViewById(R.id.back).setOnClickListener(this);
            findViewById(R.id.accept_wxone).setOnClickListener(this);
            findViewById(R.id.accept_wxall).setOnClickListener(this);
            findViewById(R.id.accept_sms).setOnClickListener(this);
            findViewById(R.id.accept_ewm).setOnClickListener(this);
            findViewById(R.id.accept_sinaDiv).setOnClickListener(this);
            findViewById(R.id.accept_qqweibo).setOnClickListener(this);
            findViewById(R.id.accept_qq).setOnClickListener(this);
            findViewById(R.id.accept_qqZone).setOnClickListener(this);

            // Greenrobot EventBus 2 rejects a subscriber that has no onEvent method, so the
            // onEvent(String) method below is what lets this call succeed.
            EventBus.getDefault().register(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A share path may throw from an SDK or resource call; the catch prints it so a failed
        // share does not crash the screen.
        try {
            int id = v.getId();
            switch (id) {
                case R.id.back:
                    finish();
                    break;
                case R.id.accept_wxone:
                    // true selects the WeChat chat scene and false the timeline; see
                    // wxShareProcess.
                    acceptWX(true);
                    break;
                case R.id.accept_wxall:
                    acceptWX(false);
                    break;
                case R.id.accept_sinaDiv:
                    sinaShareProcess();
                    break;
                case R.id.accept_qq://分享到QQ好友
                    acceptQQ();
                    break;
                case R.id.accept_qqZone://分享到QQ空间
                    acceptQQZone();
                    break;
                case R.id.accept_sms://短信
                    acceptSMS(false);
                    break;
                case R.id.accept_ewm://二维码
                    acceptEWM(false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first call initWeibo creates the handle; if Weibo is missing it only shows the
     * install dialog, isInstalledWeibo stays false and nothing is sent. When the client is
     * installed and supports the API, a request carrying the webpage object is sent; otherwise a
     * toast explains why.
     */
    protected void sinaShareProcess() {
        if (mWeiboShareAPI == null) {
            initWeibo();
        }

        if (isInstalledWeibo) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.getWeiboAppSupportAPI();
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = getTextObj();
                weiboMessage.mediaObject = getWebpageObj();
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as the transaction id, e.g. 1000 ms
                // gives "1000".
                request.transaction = String.valueOf(System
                        .currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(AcceptFriendsMainActivity.this,
                        request);
            } else {
                Toast.makeText(AcceptFriendsMainActivity.this,
                        "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    private WebpageObject getWebpageObj() {
        // Builds the link card: a fresh GUID as identify, the fixed title and default text,
        // R.string.xcd_recommend as description, the logo_sina_recommend bitmap as thumbnail and
        // R.string.xcd_url as target.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "行程单，自由行不操心";
        mediaObject.description = getString(R.string.xcd_recommend);

        // 设置 Bitmap 类型的图片到网页对象里
        Resources resource = this.getResources();
        // The cast requires the drawable to load as a BitmapDrawable; any other type throws
        // ClassCastException, which onClick catches.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource
                .getDrawable(R.drawable.logo_sina_recommend);

        mediaObject.setThumbImage(bitmapDrawable.getBitmap());
        mediaObject.actionUrl = getString(R.string.xcd_url);
        mediaObject.defaultText = "行程单，自由行不操心";
        return mediaObject;
    }

    // 创建文本消息对象。
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "行程单，自由行不操心";
        return textObject;
    }

    private void initWeibo() {
        // Creates the Weibo handle and caches whether the client is installed. If it is missing, a
        // dialog offers to open the Weibo market page. If it is installed, the app is registered
        // and the result is only printed.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(AcceptFriendsMainActivity.this,
                "YOUR_WEIBO_APP_KEY");

        isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();

        if (!isInstalledWeibo) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还没有安装新浪微博，是否下载安装？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Uri uri = Uri
                                            .parse("market://details?id="
                                                    + "com.sina.weibo");
                                    Intent it = new Intent(Intent.ACTION_VIEW,
                                            uri);
                                    startActivity(it);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else {
            mWeiboShareAPI.getWeiboAppSupportAPI();
            boolean bregisterApp = mWeiboShareAPI
                    .registerApp();

            if (bregisterApp) {
                System.out.println("++++++++++++++新浪微博注册成功");
            } else {
                System.out.println("++++++++++++++新浪微博注册不成功");
            }
        }
    }

    /**
     * One callback serves both QQ paths; each outcome shows a toast with the SDK's response or
     * error message, except a cancel while shareType is 5.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                Toast.makeText(AcceptFriendsMainActivity.this.getApplicationContext(),
                        "onCancel: ", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(AcceptFriendsMainActivity.this.getApplicationContext(),
                    "onComplete: " + response.toString(), Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(AcceptFriendsMainActivity.this.getApplicationContext(),
                    "onError: " + e.errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 分享到QQ空间
     */
    private void acceptQQZone() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    AcceptFriendsMainActivity.this);
        }

        System.out.println("+++++++++++调用了QQ空间");

        final Bundle params = new Bundle();

        // Stored in the field as well, so a later onCancel sees this value.
        shareType = 6;

        params.putInt("req_type", shareType);
        //分享标题
        params.putString("title", "行程单，自由行不操心");
        //分享摘要
        params.putString("summary",
                getString(R.string.xcd_recommend));
        //跳转链接
        params.putString("targetUrl",
                getString(R.string.xcd_url));

        // Qzone takes its image as a list of URLs under imageUrl, whereas acceptQQ puts a single
        // string under the same key.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls
                .add("http://img01.tripimg.com/ziyouhui/messages/88888907_1437528631862_s1.JPG");
        params.putStringArrayList("imageUrl", imageUrls);
        System.out.println("++++++++++开启朋友圈共享");

        mTencent.shareToQzone(AcceptFriendsMainActivity.this, params, qqShareListener);

    }

    /**
     * 分享到QQ好友
     */
    private void acceptQQ() {
        shareType = 6;
        final Bundle params = new Bundle();
        //分享标题
        params.putString("title", "行程单，自由行不操心");
        //分享摘要
        params.putString("summary",
                getString(R.string.xcd_recommend));
        //跳转链接
        params.putString("targetUrl",
                getString(R.string.xcd_url));
        //图片链接
        params.putString("imageUrl",
                "http://img01.tripimg.com/ziyouhui/messages/88888907_1437528631862_s1.JPG");
        // Same lazy creation as in acceptQQZone, so whichever path runs first builds the shared
        // instance.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    AcceptFriendsMainActivity.this);
        }

        mTencent.shareToQQ(AcceptFriendsMainActivity.this, params, qqShareListener);
    }

    /**
     * 分享到微信
     *
     * @param isTo true ：分享到微信好友，否则分享到朋友圈
     */
    private void acceptWX(boolean isTo) {
        if (isTo) {
            wxShareProcess(1);
        } else {
            wxShareProcess(2);
        }

    }

    protected void wxShareProcess(int type) {
        // Builds a WeChat webpage message from the fixed title, R.string.xcd_recommend and
        // R.string.xcd_url, with ic_launcher as thumbnail. type 1 targets the chat session and 2
        // the timeline; any other value leaves scene at the SDK default.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getString(R.string.xcd_url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "行程单，自由行不操心";
        msg.description = getString(R.string.xcd_recommend);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);

        // decodeResource returns null when the resource cannot be decoded; the message then goes
        // out without a thumbnail.
        if (thumb != null) {
            byte[] mThumbData = BitmapTools.bmpToByteArray(thumb, true);
            msg.thumbData = mThumbData;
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

    private String buildTransaction(final String type) {
        // Prefixes the current time with type, e.g. "webpage" at 1000 ms gives "webpage1000"; a
        // null type gives just "1000".
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    // 支付：微信sdk版本号，判断其是否支持支付功能
    private void checkPay() {
        // Needs api from registerAppToWX, which onCreate calls just before this method.
        int wxsdk = api.getWXAppSupportAPI(); // 获取wxsdk版本
        if (wxsdk >= 570425345) {
        }
    }

    private void registerAppToWX(Activity context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context,
                "YOUR_WX_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            downloadWX();
        }
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 下载微信
     */
    private void downloadWX() {
        // "Yes" opens the WeChat market page; "No" only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载微信");
        builder.setMessage("亲！您没有安装微信，要下载安装吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id="
                        + "com.tencent.mm");
                Intent it = new Intent(Intent.ACTION_VIEW,
                        uri);
                startActivity(it);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示二维码图片
     */
    private void acceptEWM(boolean isTo) {
        // Shows app_icon_src at 400 by 400 px in a padded, centred layout inside a dialog; the
        // close button has no listener, so pressing it just dismisses the dialog.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(10, 10, 10, 10);

        ImageView erwIV = new ImageView(this);
        erwIV.setImageResource(R.drawable.app_icon_src);
        linearLayout.addView(erwIV, new ViewGroup.LayoutParams(400,
                400));
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher).setTitle("二维码图片")
                .setView(linearLayout).setPositiveButton("关闭", null);
        dialog.show();
    }

    /**
     * 通过短信发送推荐内容
     */
    private void acceptSMS(boolean isTo) {
        // Opens the SMS composer prefilled with R.string.xcd_recommend through the sms_body extra;
        // if no app handles this type, startActivity throws ActivityNotFoundException, which
        // onClick catches.
        String message =  getString(R.string.xcd_recommend);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    // EventBus 订阅方法
    @SuppressWarnings("unused")
    public void onEvent(String event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so teardown continues even when onCreate
        // failed before registering.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }


}
