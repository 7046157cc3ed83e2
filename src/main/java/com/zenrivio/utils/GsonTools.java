/*
 * Parses JSON into an instance of the given class, using a new default Gson on each call.
 */
package com.zenrivio.utils;

import com.google.gson.Gson;

/**
 * Gson 转换工具
 */
public class GsonTools {

    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
