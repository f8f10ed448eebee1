/*
 * Keeps the request key, both service links and the two reminder values in one private
 * SharedPreferences file. Each setter writes its value with a synchronous commit, and each getter
 * reads it back with a fixed default. Callers pass any Context and read the values from any
 * screen; the class itself caches nothing.
 */
package com.cytetor.earnwallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remote links and reminder state that WitSplashActivity stores from Remote Config and every
 * screen reads back: the request key, the web service base, the app web service base and the
 * reminder flags.
 */
public class Preferences {

    /**
     * Every accessor opens this same file, so renaming it leaves values stored under the old name
     * unread.
     */
    private static final String PREF_NAME = "CytetorEarnWalletLinks";
    private static final String KEY = "key";
    private static final String WEB_SERVICE = "web_service";
    private static final String APP_WEB_SERVICE = "app_web_service";
    private static final String IS_REMINDER = "is_reminder";
    private static final String SHOW_REMINDER = "show_reminder";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setKey(Context context, String key) {
        // commit() writes before it returns, so a getter called right after sees the new value;
        // its boolean result is ignored.
        pref(context).edit().putString(KEY, key).commit();
    }

    public static String getKey(Context context) {
        // Strings read as "" until first set, and the two reminder values read as false and 0.
        return pref(context).getString(KEY, "");
    }

    public static void setWebService(Context context, String url) {
        pref(context).edit().putString(WEB_SERVICE, url).commit();
    }

    public static String getWebService(Context context) {
        return pref(context).getString(WEB_SERVICE, "");
    }

    public static void setAppWebService(Context context, String url) {
        pref(context).edit().putString(APP_WEB_SERVICE, url).commit();
    }

    public static String getAppWebService(Context context) {
        return pref(context).getString(APP_WEB_SERVICE, "");
    }

    public static void setisReminder(Context context, boolean isReminder) {
        pref(context).edit().putBoolean(IS_REMINDER, isReminder).commit();
    }

    public static boolean getisReminder(Context context) {
        return pref(context).getBoolean(IS_REMINDER, false);
    }

    public static void setShowreminder(Context context, int shown) {
        pref(context).edit().putInt(SHOW_REMINDER, shown).commit();
    }

    public static int getShowreminder(Context context) {
        return pref(context).getInt(SHOW_REMINDER, 0);
    }
}
