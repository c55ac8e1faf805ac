/*
 * Null-or-empty string checks; a string of only spaces counts as non-empty.
 */
package com.dradalio.duo.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 为空时返回默认值
     */
    public static String getEmptyValue(String value, String def) {
        return isEmpty(value) ? def : value;
    }
}
