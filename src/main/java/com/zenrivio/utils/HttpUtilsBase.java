/*
 * Wraps xUtils asynchronous GET and POST calls so each request carries "token" and "memberNo"
 * headers, and fetches or checks credentials for the app. The header values come from the
 * logged-in user in Constant.userInfoBean when both it and its data are set. Otherwise the shared
 * Constant.g_defaultToken is sent with an empty member number. GetDefaultToken replaces that
 * default token in memory and in shared preferences, so requests sent before its success message
 * go out with whatever token was held earlier. The two Handler-based methods report with arg1 1
 * for success and 0 for failure.
 */
package com.zenrivio.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.zenrivio.Constant;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Http基础操作工具类
 */
public class HttpUtilsBase {

    /**
     * 带请求参数
     *
     * @param urlString - 请求URL
     * @param maps      - 封装表单数据格式 URL + ? + key1=value1 & key2=value2 & ...
     * @param callBack  - 回调
     */
    public static void httpGet(final String urlString, final Map<String, String> maps, final Callback.ProgressCallback<String> callBack) {
        // Sends maps as body parameters on a GET, with results going to callBack. Java picks this
        // overload when the callback's static type is ProgressCallback, and the URL-building
        // httpGet when it is CommonCallback.
        String validToken = Constant.g_defaultToken;
        String memberNo = "";
        if (Constant.userInfoBean!=null && Constant.userInfoBean.data!=null) {
            memberNo = Constant.userInfoBean.data.memberNo;
            validToken = Constant.userInfoBean.data.accessToken;
        }
        RequestParams rps = new RequestParams(urlString);
        rps.addHeader("token",validToken);
        rps.addHeader("memberNo",memberNo);
        // A null map sends only the two headers.
        if (maps != null) {
            // 取出所有请求key-value
            Set<Map.Entry<String, String>> entries = maps.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                rps.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(rps, callBack);
    }

    /**
     * @param urlString - 请求URL
     *
     * @param callBack  - 回调
     */
    public static void httpPost(final String urlString, final Map<String, String> maps, final Callback.ProgressCallback<String> callBack) {
        // Uses the same header rule and parameter loop as the ProgressCallback httpGet, but sends
        // a POST.
        String validToken = Constant.g_defaultToken;
        String memberNo = "";
        if (Constant.userInfoBean!=null && Constant.userInfoBean.data!=null) {
            memberNo = Constant.userInfoBean.data.memberNo;
            validToken = Constant.userInfoBean.data.accessToken;
        }
        RequestParams rps = new RequestParams(urlString);
        rps.addHeader("token",validToken);
        rps.addHeader("memberNo",memberNo);
        if (maps != null) {
            // 取出所有请求key-value
            Set<Map.Entry<String, String>> entries = maps.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                rps.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(rps, callBack);
    }


    /**
     * 带请求参数
     *
     * @param requestURL - 请求URL
     * @param mapParam   - 封装表单数据格式 URL + ? + key1=value1 & key2=value2 & ...
     * @param callBack   - 回调
     */
    public static void httpGet(final String requestURL, final Map<String, String> mapParam, final Callback.CommonCallback<String> callBack) {
        // 构建请求URL
        String newURL = "";
        if (requestURL.indexOf("?") > 0) {
            newURL = requestURL + "&";
        } else {
            newURL = requestURL + "?";
        }

        String validToken = Constant.g_defaultToken;
        String memberNo = "";
        if (Constant.userInfoBean!=null && Constant.userInfoBean.data!=null)
        {
            memberNo = Constant.userInfoBean.data.memberNo;
            validToken = Constant.userInfoBean.data.accessToken;
        }

        RequestParams reqParams = new RequestParams();
        reqParams.addHeader("token", validToken);
        reqParams.addHeader("memberNo", memberNo);
        if (mapParam != null) {
            // 取出所有请求key-value
            Set<Map.Entry<String, String>> entries = mapParam.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Keys and values are percent-encoded (UTF-8), with a trailing "&" left for the next
                // pair.
                newURL = newURL + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&";
            }
        }
        // The time pair is always appended last, so the URL differs on every call even with
        // identical parameters. It also uses up the trailing "&" left by the loop or by the
        // separator above.
        newURL = newURL + "time=" + System.currentTimeMillis();
        reqParams.setUri(newURL);
        x.http().get(reqParams, callBack);

    }

    /**
     * Requests a default token from Constant.retDefaultStr and reports to handler with what =
     * msgId. arg1 is 1 only after a statusCode of "1", once "atk" has been stored in
     * Constant.g_defaultToken and in preferences under Constant.TOKEY_TAG. arg1 is 0 for no
     * network, any other status, unparsable JSON, a network error or cancellation. handler must
     * not be null, since every path sends to it.
     */
    public static void GetDefaultToken(final Handler handler, final int msgId, final Context context)
    {
        if (!Utils.isNetworkAvailable(context)) {
            // Without a network the failure message is sent before returning, on the caller's
            // thread rather than from a callback.
            handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
            return;
        }

        // URL
        String retDefaultstr = Constant.retDefaultStr ;
        // Build parameters.
        RequestParams params = new RequestParams(retDefaultstr);
        params.addBodyParameter ("tick", "" + System.currentTimeMillis ());
        // Send with post.
        x.http ().post (params, new Callback.CommonCallback<String> () {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String stateCode = jsonObject.getString("statusCode");
                    if ("1".equals(stateCode)) {
                        // The in-memory value is what the request helpers and GetValidToken read;
                        // the saved copy stays in preferences.
                        Constant.g_defaultToken = jsonObject.getString("atk");
                        SharePrefUtil.saveString(context, Constant.TOKEY_TAG , Constant.g_defaultToken );        //保存默认的token
                        handler.sendMessage(handler.obtainMessage(msgId, 1, 0));
                    } else
                        handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
            }

            @Override
            public void onCancelled(CancelledException e) {
                handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * arg1 1 only when statusCode is "1" and isExist is "1". Cancellation sends nothing.
     */
    public static void IsUserExist(final Handler handler, final int msgId, final Context context)
    {
        if (!Utils.isNetworkAvailable(context)) {
            handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
            return;
        }
        // No request is sent for an empty member number. Constant.getMemberNo() must return
        // non-null here, because isEmpty is called on it.
        if (Constant.getMemberNo().isEmpty()) {
            handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
            return;
        }

        // Build parameters.
        RequestParams params = new RequestParams(Constant.isUserExist);
        // The token comes from GetValidToken, not from userInfoBean as in the request helpers
        // above.
        params.addHeader("token", GetValidToken());
        params.addBodyParameter("memberNo", ""+Constant.getMemberNo());
        params.addBodyParameter("tick", "" + System.currentTimeMillis ());
        // Send with post.
        x.http ().post (params, new Callback.CommonCallback<String> () {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String stateCode = jsonObject.getString("statusCode");
                    if ("1".equals(stateCode)) {
                        String isExist = jsonObject.getString ("isExist");
                        if ("1".equals (isExist))
                            handler.sendMessage (handler.obtainMessage (msgId, 1, 0));
                        else
                        {
                            handler.sendMessage (handler.obtainMessage (msgId, 0, 0));
                        }
                    } else
                        handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                handler.sendMessage(handler.obtainMessage(msgId, 0, 0));
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }



    /**
     * Returns the member's token from Constant.getMemberAtk() when a member number is set.
     * Otherwise it returns the shared default token, which holds whatever GetDefaultToken last
     * stored.
     */
    public static String GetValidToken()
    {
        String validToken = Constant.g_defaultToken;
        if (!Constant.getMemberNo().isEmpty())
        {
            validToken = Constant.getMemberAtk();
        }
        return validToken;
    }
}
