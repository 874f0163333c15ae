/*
 * Keeps the app's current place in the session under "location". The constructor reports the
 * newest last-known fix at once and registers this listener for later fixes. onLocationChanged
 * turns each fix into a "country|province|city" string on a pool thread. Updates keep arriving on
 * the main looper until stop() removes the same listener.
 */
package com.lx.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.norrarel.common.ThreadPoolManager;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统最近一次位置并在运行期间接收更新，把地点以"国家|省|市"文字存入会话"location"
 * （没有地址解析时市一栏为"纬度,经度"）。没有定位服务或权限时不做任何事。
 *
 */
public class BaiduLocation implements LocationListener {

	private final Context context;
	private final LocationManager manager;

	public BaiduLocation(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = null;
			// Only enabled providers are used. The fix with the greatest timestamp across them is
			// kept, and each one is asked for updates at most every 60 s or 100 m. A
			// SecurityException ends the loop, and providers registered before it stay registered.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
				manager.requestLocationUpdates(provider, 60000, 100, this, Looper.getMainLooper());
			}
			if (last != null) {
				onLocationChanged(last);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** 停止定位 */
	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		// 地址解析可能访问网络，放到后台执行
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// This value is kept when geocoding throws or returns nothing, so the session key
				// is still written for every fix.
				String place = "||" + location.getLatitude() + "," + location.getLongitude();
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address a = list.get(0);
						// Locality is preferred, and the sub-admin area fills the city slot when
						// it is null. A null country or province is written as the text "null".
						String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
						place = a.getCountryName() + "|" + a.getAdminArea() + "|" + city;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyApplication.getInstance().put("location", place);
			}
		});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
