/*
 * Sets up the app process once at start. It initializes xUtils, stores screen density and height
 * in statics, and restores the default token into Constant. It also restores the logged-in member,
 * but only when ValidateUtil reports a login and a saved member JSON exists. Activities that call
 * addActivity are kept in a list so exit() can finish them together. Static helpers hand image
 * loading and file downloads to xUtils.
 */
package com.zenrivio;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zenrivio.model.UserInfoBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.SharePrefUtil;
import com.zenrivio.utils.ValidateUtil;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用入口: 初始化xUtils, 屏幕参数, 恢复上次保存的token和登录用户
 */
public class MyApplication extends Application {

    /**
     * RegisterActivity writes the member JSON under this key after login, and onCreate reads it
     * back.
     */
    public static final String MEMBER_TAG = "MEMBER_INFO";   // 登录时保存用户信息的键

    public static boolean dbUpdate = false;
    public static float density = 1;
    private static int screenHeight = 0;
    private static MyApplication instance;
    private ArrayList<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // x.Ext.init must run before any x.http() or x.image() call, including those in display
        // and download.
        x.Ext.init(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        screenHeight = dm.heightPixels;

        Constant.g_defaultToken = SharePrefUtil.getString(this, Constant.TOKEY_TAG, "");
        String member = SharePrefUtil.getString(this, MEMBER_TAG, "");
        // A saved member is parsed only while the login check passes, and an empty saved string is
        // never parsed.
        if (ValidateUtil.validateLogin(this) && !member.isEmpty())
            Constant.userInfoBean = GsonTools.changeGsonToBean(member, UserInfoBean.class);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    // 关闭所有记录的界面
    public void exit() {
        // Only exit() empties the list, so an activity that finished earlier stays in it until
        // then.
        for (Activity activity : activities)
            activity.finish();
        activities.clear();
    }

    // 加载网络图片
    public static void display(ImageView view, String url) {
        // A null or empty URL is ignored, and the view keeps the image it already shows.
        if (url != null && !url.isEmpty())
            x.image().bind(view, url);
    }

    // 下载文件到 targetPath
    public static void download(String url, String targetPath, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(targetPath);
        x.http().get(params, callback);
    }
}
