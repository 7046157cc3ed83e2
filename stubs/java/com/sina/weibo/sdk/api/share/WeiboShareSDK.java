// Stand-in for the Weibo SDK's WeiboShareSDK: Weibo is the app com.sina.weibo; a message goes to it
// as an ACTION_SEND intent carrying the media object's fields as extras; without Weibo nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return getWeiboAppSupportAPI() > 0;
            }

            // A fixed 1 whenever Weibo is installed, where the real SDK reports the API level the
            // installed Weibo supports.
            @Override
            public int getWeiboAppSupportAPI() {
                return isWeiboAppInstalled() ? 1 : 0;
            }

            // Returns true without registering anything, where the real SDK registers the app key
            // with Weibo.
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                BaseMediaObject o = ((SendMultiMessageToWeiboRequest) request).multiMessage.mediaObject;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
                        .putExtra("identify", o.identify).putExtra("title", o.title)
                        .putExtra("description", o.description).putExtra("actionUrl", o.actionUrl);
                if (o instanceof TextObject) {
                    intent.putExtra("text", ((TextObject) o).text);
                }
                if (o instanceof WebpageObject) {
                    intent.putExtra("defaultText", ((WebpageObject) o).defaultText);
                }
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
