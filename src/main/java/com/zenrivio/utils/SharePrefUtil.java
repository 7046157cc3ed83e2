/*
 * Reads and writes values in the single private preferences file "zenrivio", which the whole app
 * shares.
 */
package com.zenrivio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用全局的 SharedPreferences 读写
 */
public class SharePrefUtil {

    private static final String FILE_NAME = "zenrivio";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously and returns only after the write, so the caller's thread
        // waits for it. The same holds for saveBoolean.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
