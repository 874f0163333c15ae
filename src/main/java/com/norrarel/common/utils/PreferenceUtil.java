/*
 * Wraps one SharedPreferences file as a lazily created singleton. It offers typed getters and
 * setters for fixed keys, plus generic string, int and float accessors. The file name is the app
 * package name followed by the table name, and the file is opened in private mode. Every setter
 * commits synchronously on the calling thread and discards the boolean result. Every typed string
 * getter falls back to an empty string.
 */
package com.norrarel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	public static final String TABLENAME = "scan_app_table";
	public static final String WXICO = "wxico";
	public static final String OEMIMG = "";
	public static final String CUSTOMERNO = "customerNo";
	public static final String IMAGEB = "imageB";
	public static final String IMAGEA = "imageA";
	public static final String ABOUTUS = "aboutUs";
	public static final String BANNER1 = "banner1";
	public static final String BANNER2 = "banner2";
	public static final String BANNER3 = "banner3";
	public static final String ID = "";
	public static final String NAME = "name";
	public static final String SHOPNEWS = "shopNews";
	public static final String SHARENAME = "share";

	private SharedPreferences sharedPreference;
	private static PreferenceUtil preference = null;
	/**
	 * Holds the preferences file name built in the constructor.
	 */
	private String packageName = "";

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public PreferenceUtil(Context context, String tablename) {
		super();
		// No separator is added: package "a.b" with table name "t" opens the file "a.bt".
		packageName = context.getPackageName() + tablename;
		sharedPreference = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
	}

	/**
	 * 得到单例模式
	 */
	public static synchronized PreferenceUtil getInstance(Context context,
			String tablename) {
		// Only the first call's context and table name matter. Later calls return that instance
		// even when they ask for another table, so use the public constructor to open a different
		// file.
		if (preference == null) {
			preference = new PreferenceUtil(context, tablename);
		}
		return preference;
	}

	/**
	 * 微信头像
	 * 
	 * @param wxico
	 */
	public void setWxico(String wxico) {
		// commit blocks until the value is written; its success flag is ignored here and in every
		// other setter.
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(WXICO, wxico);
		edit.commit();
	}

	public String getWxico() {
		String value = sharedPreference.getString(WXICO, "");
		return value;
	}

	/**
	 * oemimg
	 */
	public String getOemimg() {
		String value = sharedPreference.getString(OEMIMG, "");
		return value;
	}

	public void setOemimg(String oemimg) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(OEMIMG, oemimg);
		edit.commit();
	}

	/**
	 * 客户号
	 */
	public String getCustomerno() {
		String value = sharedPreference.getString(CUSTOMERNO, "");
		return value;
	}

	public void setCustomerno(String customerno) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(CUSTOMERNO, customerno);
		edit.commit();
	}

	/**
	 * imageB
	 */
	public String getImageB() {
		String value = sharedPreference.getString(IMAGEB, "");
		return value;
	}

	public void setImageB(String imageB) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(IMAGEB, imageB);
		edit.commit();
	}

	/**
	 * imageA
	 */
	public String getImageA() {
		String value = sharedPreference.getString(IMAGEA, "");
		return value;
	}

	public void setImageA(String imageA) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(IMAGEA, imageA);
		edit.commit();
	}

	/**
	 * aboutUs
	 */
	public String getAboutus() {
		String value = sharedPreference.getString(ABOUTUS, "");
		return value;
	}

	public void setAboutUs(String aboutus) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(ABOUTUS, aboutus);
		edit.commit();
	}

	/**
	 * banner1
	 */
	public String getBanner1() {
		String value = sharedPreference.getString(BANNER1, "");
		return value;
	}

	public void setBanner1(String banner1) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(BANNER1, banner1);
		edit.commit();
	}

	/**
	 * 系统ID
	 */
	public String getId() {
		String value = sharedPreference.getString(ID, "");
		return value;
	}

	public void setId(String id) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(ID, id);
		edit.commit();
	}

	/**
	 * 系统NAME
	 */
	public String getName() {
		String value = sharedPreference.getString(NAME, "");
		return value;
	}

	public void setName(String name) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(NAME, name);
		edit.commit();
	}

	/**
	 * String
	 */

	public String getString(String key, String defValue) {

		// Reads any string key and returns the caller's fallback when the key is absent.
		String value = sharedPreference.getString(key, defValue);
		return value;
	}

	public void setString(String key, String str) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(key, str);
		edit.commit();
	}

	public int getInt(String key, int defValue) {

		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		int value = sharedPreference.getInt(key, defValue);
		return value;
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * Float
	 * */
	public float getFloat(String key, float defValue) {

		float value = sharedPreference.getFloat(key, defValue);
		return value;
	}

	/**
	 * Pairs with getFloat; a key written here must not be reused for another type.
	 */
	public void setFloat(String key, float value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putFloat(key, value);
		edit.commit();
	}
}
