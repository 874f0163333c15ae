/*
 * Process-wide holder reached through getInstance(): login fields, a key-value session map and the
 * list of live activities. instance and the default image loader configuration are set in
 * onCreate. Before that runs, getInstance() returns null and the image loader is not ready.
 */
package com.lx.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局应用：登录信息、会话数据、打开的页面
 *
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** OEM闪屏本次登录是否已显示 */
	public static boolean isShowOEM = false;

	public String customerno = "";
	public String accountid = "";
	public String url = "";
	public String username = "";
	public String usernametext = "";
	public boolean overSettleAccountInfo = false;

	private final Map<String, Object> session = new HashMap<String, Object>();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Activities are added when created and removed when destroyed, so the list holds those
		// not yet destroyed.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				activities.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				activities.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	public void put(String key, Object value) {
		session.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		// A missing key gives null. A stored value of another type fails with ClassCastException
		// where the caller assigns it.
		return (T) session.get(key);
	}

	/** 清空会话数据 */
	public void clear() {
		session.clear();
	}

	/** 退出登录：清空登录信息 */
	public void Clear() {
		// Session entries are left intact; clear() is what empties those.
		customerno = "";
		accountid = "";
		url = "";
		username = "";
		usernametext = "";
		overSettleAccountInfo = false;
	}

	/** 关闭所有页面 */
	public void exit() {
		// Iterates over a copy because the destroy callbacks remove entries from the list.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
	}
}
