package com.pgyersdk.update;

import android.app.Activity;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for UpdateManagerListener of the Pgyer update SDK (com.pgyersdk.update): the answer of
 * PgyUpdateManager.register. startDownloadTask downloads nothing; it records the address in
 * PgyUpdateManager.lastDownloadUrl.
 */
public abstract class UpdateManagerListener {
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** Reads the result of onUpdateAvailable: {"code":0,"data":{"downloadURL":"..."}}. */
	public static AppBean getAppBeanFromString(String result) {
		try {
			AppBean appBean = new AppBean();
			appBean.setDownloadURL(new JSONObject(result).getJSONObject("data").getString("downloadURL"));
			return appBean;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void startDownloadTask(Activity activity, String downloadURL) {
		PgyUpdateManager.lastDownloadUrl = downloadURL;
	}
}
