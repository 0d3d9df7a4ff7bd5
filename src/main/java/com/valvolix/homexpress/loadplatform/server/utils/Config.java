/*
 * Two groups of persisted settings. The instance methods keep flags in a private preferences file
 * named by configName. The static accessors keep login, area, push, bid and index values in the
 * app's default shared preferences. Every setter writes with commit(), so the value is on disk
 * when the call returns. Every getter supplies its own default for a key that was never written,
 * so callers never see a missing value.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {

    /**
     * Name of the private preferences file that the constructor opens; only the instance methods
     * use it.
     */
    private String configName = "config";

    /**
     * Preference key that setFirst and isFirst share; a rename would drop the stored flag.
     */
    private String isFirstLabel = "isFirst";

    /**
     * Preference key that setGrab and getGrab share.
     */
    private String grabASingle = "grabASingle";

    /**
     * Opened once in the constructor and returned by getConfig, so every instance method works on
     * this same file and not on the default preferences.
     */
    private SharedPreferences shared;
    private static boolean isSuperApk = false;

    /**
     * Needs a non-null Context, because the file is opened right away instead of on first use.
     */
    public Config(Context context) {
        shared = context.getSharedPreferences(configName,
                Context.MODE_PRIVATE);

    }


    /**
     * commit() writes synchronously, so isFirst() reads the new value at once, even from a fresh
     * Config instance.
     */
    public void setFirst(boolean first) {
        SharedPreferences.Editor editor = this.getConfig().edit();
        editor.putBoolean(isFirstLabel, first).commit();
    }

    /**
     * Reads true until setFirst(false) has been stored, so a fresh install counts as the first
     * run.
     */
    public boolean isFirst() {
        return this.getConfig().getBoolean(isFirstLabel, true);
    }


    public void setGrab(boolean grab) {
        SharedPreferences.Editor editor = this.getConfig().edit();
        editor.putBoolean(grabASingle, grab).commit();
    }

    /**
     * Reads false until setGrab(true) has been stored.
     */
    public boolean getGrab() {
        return this.getConfig().getBoolean(grabASingle, false);
    }

    /**
     * Exposes the raw private file, so callers can read or edit keys other than the two this class
     * names.
     */
    public SharedPreferences getConfig() {
        return shared;
    }

    /**
     * -1 means no area version was ever saved; any stored version, including 0, is returned as is.
     */
    public static int getAreaVerSion(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getInt("areaVersion", -1);
    }

    public static void setAreaVerSion(Context context, int version) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("areaVersion", version);
        editor.commit();
    }

    /**
     * Returns the empty string when nothing was saved, not null.
     */
    public static String getChinaAreano(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getString("chinaAreano", "");
    }

    public static void setChinaAreano(Context context, String chinaAreano) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("chinaAreano", chinaAreano);
        editor.commit();
    }

    public static String getLoginTel(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getString("loginTel", "");
    }

    public static void setLoginTel(Context context, String loginTel) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginTel", loginTel);
        editor.commit();
    }

    public static String getLoginPwd(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getString("loginPwd", "");
    }

    public static void setLoginPwd(Context context, String loginPwd) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginPwd", loginPwd);
        editor.commit();
    }

    /**
     * Unlike the other string getters, this one defaults to null, so callers must check for null
     * before they parse the stored client JSON.
     */
    public static String getCommonUserClient(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getString("commonUserClient", null);
    }

    /**
     * Stores the caller's string as is; MyAccountUtils passes the client object serialized by
     * Gson.
     */
    public static void setCommonUserClient(Context context, String commonUserClient) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("commonUserClient", commonUserClient);
        editor.commit();
    }

    public static boolean getPushStatus(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Push is treated as on until setPushStatus(false) is stored.
        return sp.getBoolean("pushStatus", true);
    }

    public static void setPushStatus(Context context, boolean pushStatus) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("pushStatus", pushStatus);
        editor.commit();
    }

    public static int getMaxBidNumber(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // With nothing stored, the limit is 5.
        return sp.getInt("maxBidNumber", 5);
    }

    public static void setMaxBidNumber(Context context, int maxBidNumber) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("maxBidNumber", maxBidNumber);
        editor.commit();
    }

    public static boolean getPassCheck(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults to false until setPassCheck(true) is stored.
        return sp.getBoolean("passCheck", false);
    }

    public static void setPassCheck(Context context, boolean passCheck) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("passCheck", passCheck);
        editor.commit();
    }

    public static String getIndexKey(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default is nine comma-separated indexes, 0 to 8, each followed by a comma, including
        // the last.
        return sp.getString("indexKey", "0,1,2,3,4,5,6,7,8,");
    }

    public static void setIndexKey(Context context, String indexKey) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("indexKey", indexKey);
        editor.commit();
    }

    public static String getLoginTime(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default is built at read time from the current clock in the yyyy.MM.dd HH:mm:ss
        // pattern and is not saved, so each read before setLoginTime returns a new "now".
        return sp.getString("loginTime", DateUtils.getInstance().getCurrentTime("yyyy.MM.dd HH:mm:ss"));
    }

    public static void setLoginTime(Context context, String loginTime) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginTime", loginTime);
        editor.commit();
    }

    public static boolean isSuperApk() {
        return isSuperApk;
    }

}
