/*
 * Wraps one private SharedPreferences file as static get and set helpers shared by the whole SDK.
 * init must run before any other method, because each of them dereferences the static sp, which
 * stays null until then.
 */
package com.dradalio.duo.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储，init后使用
 */
public class PreferManager {
    /**
     * Shared by every caller; calling init again just rebinds it to the same file.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("jdd_sdk_prefer", Context.MODE_PRIVATE);
    }

    public static void setInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // getInt right after this call already sees the new value.
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * 清空所有数据
     */
    public static void removeAll() {
        sp.edit().clear().apply();
    }
}
