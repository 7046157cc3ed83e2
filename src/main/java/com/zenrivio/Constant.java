/*
 * Holds the app's global settings and state. Every server endpoint is built by appending a path to
 * SERVER_URL, which the system property zenrivio.server can override. The logged-in member is kept
 * in userInfoBean, which MyApplication restores at start and RegisterActivity sets after login.
 * The getMember* accessors read through member() and notNull(), so they return an empty string,
 * never null, when no one is logged in or a field is missing.
 */
package com.zenrivio;

import com.zenrivio.model.MemberInfoBean;
import com.zenrivio.model.UserInfoBean;

/**
 * 全局常量与状态。所有服务器地址都由一个设置 SERVER_URL 得出(默认指向本机的服务器)。
 */
public class Constant {

    // 服务器地址(唯一的设置): 系统属性 zenrivio.server 可改, 默认本机
    public static String SERVER_URL = System.getProperty("zenrivio.server", "http://127.0.0.1:8765/");

    /**
     * The URL fields are computed once, when the class is initialized, so later changes to
     * SERVER_URL do not reach them. The property must be set before Constant is first used.
     */
    public static String testBaseUrl = SERVER_URL;                          // 网页(googleMap.html, routeInfo.html)
    public static String retDefaultStr = SERVER_URL + "api/token";           // 默认token
    public static String checkUpdateUrl = SERVER_URL + "api/checkUpdate";    // 版本检查
    public static String getHomeInfo = SERVER_URL + "api/homeInfo";          // 首页路线
    public static String getMyRoutes = SERVER_URL + "api/myRoutes";          // 我的作品
    public static String getAuthorRoutes = SERVER_URL + "api/authorRoutes";  // 作者的路线
    public static String getRouteDetail = SERVER_URL + "api/routeDetail";    // 路线详情
    public static String getUserInfo = SERVER_URL + "api/userInfo";          // 用户信息
    public static String setUserInfo = SERVER_URL + "api/setUserInfo";       // 修改用户信息
    public static String getInfomationNotice = SERVER_URL + "api/notices";   // 通知列表
    public static String msgRedStatusUrl = SERVER_URL + "api/readNotice";    // 通知设为已读
    public static String sendRouteToUser = SERVER_URL + "api/sendRoute";     // 发送路线给手机用户
    public static String isUserExist = SERVER_URL + "api/userExist";         // 用户是否存在
    public static String getCheckCode = SERVER_URL + "api/checkCode";        // 获取验证码
    public static String login = SERVER_URL + "api/login";                   // 验证码登录/注册

    public static final String TOKEY_TAG = "DEFAULT_TOKEN";   // 保存默认token的键
    public static final String ZYH_SERVER_PHONE = "4000000000"; // 客服电话

    /**
     * Restored at startup from preferences under TOKEY_TAG, and empty until then.
     */
    public static String g_defaultToken = "";
    public static boolean g_WIFI_Switch = true;
    public static UserInfoBean userInfoBean = null;

    public static String getMemberNo() {
        return notNull(member().memberNo);
    }

    public static String getMemberAtk() {
        return notNull(member().accessToken);
    }

    public static String getMemberName() {
        return notNull(member().memberName);
    }

    public static String getMemberPhone() {
        return notNull(member().mobilePhone);
    }

    public static String getMemberSign() {
        return notNull(member().memberSign);
    }

    public static String getMemberPhoto() {
        return notNull(member().memberPhoto);
    }

    // 当前登录用户, 未登录时为空用户
    private static MemberInfoBean member() {
        // When no member is loaded, a new empty MemberInfoBean is returned on each call. Its
        // fields are null, which notNull turns into empty strings, and anything written to it is
        // lost.
        return userInfoBean == null || userInfoBean.data == null ? new MemberInfoBean() : userInfoBean.data;
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
