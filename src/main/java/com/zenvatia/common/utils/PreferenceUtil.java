/*
 * Wraps one private SharedPreferences file for reading and writing app settings. The file name is
 * the app's package name followed by a table name, and getInstance keeps the first instance it
 * builds in a static field. The named getters and setters use fixed key constants, while
 * getString, getInt and getFloat take any key. Every write opens an editor, puts one value and
 * commits it. Every read returns an empty string, or the caller's default, when the key is absent.
 */
package com.zenvatia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于SharedPreferences的一些操作
 * getxxx(), setxxx()函数是各自实现存取具体变量
 */
public class PreferenceUtil {

    public static final String TABLENAME = "scan_app_table";
    public static final String SHOPNEWS = "shopNews";
    public static final String ABOUTUS = "aboutUs";
    public static final String BANNER1 = "banner1";
    public static final String BANNER2 = "banner2";
    public static final String BANNER3 = "banner3";
    public static final String NAME = "name";
    public static final String WXICO = "wxico";
    public static final String ID = "";
    public static final String OEMIMG = "";
    public static final String CUSTOMERNO = "customerNo";

    /**
     * banner1图片链接
     */
    public static final String IMAGEB = "imageB";

    /**
     * 首页图片链接
     */
    public static final String IMAGEA = "imageA";

    /**
     * Holds the shared instance handed out by getInstance; nothing in this class resets it.
     */
    private static PreferenceUtil preference = null;
    public static final String SHARENAME = "share";
    private String packageName = "";

    private SharedPreferences sharedPreference;

    /**
     * Joins the names with no separator, so package a.b with table scan_app_table opens the file
     * a.bscan_app_table. Being public, the constructor also lets a caller open another table apart
     * from the shared instance.
     */
    public PreferenceUtil(Context context, String tablename) {
        packageName = context.getPackageName() + tablename;
        sharedPreference = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context,
                                                          String tablename) {
        // Only the first call builds the instance. Later calls return it and ignore their own
        // context and tablename, so every caller shares the first table chosen. synchronized keeps
        // two concurrent first calls from building two instances.
        if (preference == null) {
            preference = new PreferenceUtil(context, tablename);
        }
        return preference;
    }


    public void setWxico(String wxico) {
        // commit writes synchronously and returns a success flag, which is discarded here; every
        // setter below follows this same pattern.
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(WXICO, wxico);
        edit.commit();
    }


    public String getWxico() {
        // An absent key reads as an empty string, the same as a stored empty value.
        String result = sharedPreference.getString(WXICO, "");
        return result;
    }

    public String getOemimg() {
        String result = sharedPreference.getString(OEMIMG, "");
        return result;
    }



    public void setOemimg(String oemimg) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(OEMIMG, oemimg);
        edit.commit();
    }

    public String getCustomerno() {
        String result = sharedPreference.getString(CUSTOMERNO, "");
        return result;
    }

    public void setCustomerno(String customerno) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(CUSTOMERNO, customerno);
        edit.commit();
    }


    public String getImageB() {
        String result = sharedPreference.getString(IMAGEB, "");
        return result;
    }

    public void setImageB(String imageB) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(IMAGEB, imageB);
        edit.commit();
    }

    public String getImageA() {
        String result = sharedPreference.getString(IMAGEA, "");
        return result;
    }

    public void setImageA(String imageA) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(IMAGEA, imageA);
        edit.commit();
    }

    public String getAboutus() {
        String result = sharedPreference.getString(ABOUTUS, "");
        return result;
    }

    public void setAboutUs(String aboutus) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(ABOUTUS, aboutus);
        edit.commit();
    }



    public String getBanner1() {
        String result = sharedPreference.getString(BANNER1, "");
        return result;
    }

    public void setBanner1(String banner1) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(BANNER1, banner1);
        edit.commit();
    }



    public String getId() {
        String result = sharedPreference.getString(ID, "");
        return result;
    }


    public void setId(String id) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(ID, id);
        edit.commit();
    }


    public String getName() {
        String result = sharedPreference.getString(NAME, "");
        return result;
    }

    public void setName(String name) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(NAME, name);
        edit.commit();
    }


    /**
     * 读取字符串
     * @param key
     * @param defValue
     * @return String
     */
    public String getString(String key, String defValue) {
        // Generic accessors for any key. As with SharedPreferences generally, getInt and getFloat
        // throw ClassCastException if the key holds another type.
        String result = sharedPreference.getString(key, defValue);
        return result;
    }

    /**
     * 保存字符串
     * @param key
     * @param str
     */
    public void setString(String key, String str) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(key, str);
        edit.commit();
    }

    public int getInt(String key, int defValue) {
        int result = sharedPreference.getInt(key, defValue);
        return result;
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putInt(key, value);
        edit.commit();
    }


    public float getFloat(String key, float defValue) {
        float result = sharedPreference.getFloat(key, defValue);
        return result;
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putFloat(key, value);
        edit.commit();
    }
}
