// Stand-in for the QQ Connect SDK's Tencent: a share goes to the QQ app (com.tencent.mobileqq) as an
// ACTION_SEND intent carrying the share's bundle; without QQ, the listener gets onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError("QQ is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").putExtras(params);
        activity.startActivity(intent);
        listener.onComplete(intent);
    }

    /** The Qzone bundle differs from the QQ one by its type key; both go to the QQ app. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }
}
