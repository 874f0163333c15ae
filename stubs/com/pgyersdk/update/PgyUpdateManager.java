package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for PgyUpdateManager of the Pgyer update SDK (com.pgyersdk.update). No update service
 * is asked: register answers "no update" (onNoUpdateAvailable, posted to the main thread) unless a
 * test called offerUpdate(url) before; then that one register call gets onUpdateAvailable with a
 * result that UpdateManagerListener.getAppBeanFromString reads. lastDownloadUrl holds the address
 * last handed to UpdateManagerListener.startDownloadTask (nothing is downloaded).
 */
public class PgyUpdateManager {
	private static volatile String offeredUrl;
	public static volatile String lastDownloadUrl;

	/** For tests: the next register call offers an update downloadable from downloadUrl. */
	public static void offerUpdate(String downloadUrl) {
		offeredUrl = downloadUrl;
	}

	public static void register(Activity activity, final UpdateManagerListener listener) {
		final String url = offeredUrl;
		offeredUrl = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (url == null) {
					listener.onNoUpdateAvailable();
				} else {
					listener.onUpdateAvailable("{\"code\":0,\"data\":{\"downloadURL\":" + JSONObject.quote(url) + "}}");
				}
			}
		});
	}
}
