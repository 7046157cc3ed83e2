/*
 * Treats null and the zero-length string alike. A string of spaces counts as not empty.
 */
package com.zenrivio.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
