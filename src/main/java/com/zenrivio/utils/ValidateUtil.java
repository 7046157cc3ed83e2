/*
 * Reports whether the stored "isLogin" preference is true, treating a missing value or any read
 * failure as false.
 */
package com.zenrivio.utils;

import android.content.Context;

public class ValidateUtil {

    public static boolean validateLogin(Context context)
    {
        Boolean isLogin = false;
        try{
            isLogin = SharePrefUtil.getBoolean (context,"isLogin",false);
        }catch (Exception e) {e.printStackTrace();}

        return isLogin;
    }
}
