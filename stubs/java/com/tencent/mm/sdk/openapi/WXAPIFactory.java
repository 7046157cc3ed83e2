// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is the app com.tencent.mm; a message goes to it
// as an ACTION_SEND intent carrying the message's fields as extras; without WeChat nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean check) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // This stub ignores appId and always returns true, where the real SDK registers
                // the app with WeChat.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                // Gives a fixed value, unlike the real SDK, which reads the level from the
                // installed WeChat.
                return isWXAppInstalled() ? 570425345 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                WXMediaMessage m = r.message;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
                        .putExtra("title", m.title).putExtra("description", m.description)
                        .putExtra("webpageUrl", ((WXWebpageObject) m.mediaObject).webpageUrl)
                        .putExtra("scene", r.scene).putExtra("transaction", r.transaction)
                        .putExtra("thumbData", m.thumbData);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}
