/*
 * Layout helpers that scale sizes from a 720-unit-wide design to the real screen, plus small view,
 * date, sound and asset utilities. px() is the one conversion used by fixViewSizeDesign and
 * fixTextSize, so every design number given to them is relative to a 720-wide screen. Province and
 * city tables are read from JSON assets into insertion-ordered maps keyed by name.
 */
package com.lx.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 界面工具：屏幕尺寸、按设计稿（宽720）缩放控件、文字与图片设置、省市数据
 *
 */
public class CurrentAppOption {

	/** 设计稿宽度（设计单位） */
	private static final float DESIGN_WIDTH = 720f;

	/** 屏幕宽高与DPI，由WelcomeActivity写入 */
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static int currentDPI = 0;

	/** 设备描述，登录时作为mobileType发送 */
	public static String handSetInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;

	/** 设计单位换算成像素：按屏幕宽度等比缩放；ScreenWidth未设置时用控件所在context的屏幕宽度 */
	static int px(View v, int design) {
		// Example: on a 1080-px-wide screen, design 28 gives 28 * 1080 / 720 = 42 px. Any positive
		// value maps to at least 1 px, and zero or negative maps to 0.
		int width = ScreenWidth > 0 ? ScreenWidth : v.getContext().getResources().getDisplayMetrics().widthPixels;
		return design > 0 ? Math.max(1, Math.round(design * width / DESIGN_WIDTH)) : 0;
	}

	public static void setViewString(View v, String text) {
		((TextView) v).setText(text);
	}

	public static String getViewString(View v) {
		return ((TextView) v).getText().toString();
	}

	/** ImageView设置图片，其他控件设置背景 */
	public static void setViewImage(View v, int resId) {
		if (v instanceof ImageView) {
			((ImageView) v).setImageResource(resId);
		} else {
			v.setBackgroundResource(resId);
		}
	}

	@SuppressWarnings("deprecation")
	public static void setViewImage(View v, Drawable drawable) {
		if (v instanceof ImageView) {
			((ImageView) v).setImageDrawable(drawable);
		} else {
			v.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 按设计单位设置高、宽、内边距和外边距（左、上、右、下）；0或null表示不改
	 */
	public static void fixViewSizeDesign(View v, int height, int width, int[] padding, int[] margins) {
		// A height or width of 0 keeps the current layout size. In padding and margins, though, a
		// 0 entry sets that side to 0 px. Both arrays need four entries in left, top, right,
		// bottom order.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (height > 0) {
			lp.height = px(v, height);
		}
		if (width > 0) {
			lp.width = px(v, width);
		}
		// Margins are skipped without notice when the parent's layout params carry no margins.
		if (margins != null && lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).setMargins(px(v, margins[0]), px(v, margins[1]),
					px(v, margins[2]), px(v, margins[3]));
		}
		if (padding != null) {
			v.setPadding(px(v, padding[0]), px(v, padding[1]), px(v, padding[2]), px(v, padding[3]));
		}
		// Writing the params back makes the view lay out again with the new size.
		v.setLayoutParams(lp);
	}

	/**
	 * 按设计单位设置字号（0不改）和文字颜色；第三个参数调用方都传0，不使用
	 */
	public static void fixTextSize(View v, int size, int unused, int color) {
		TextView tv = (TextView) v;
		if (size > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(v, size));
		}
		// The colour is applied even when size is 0. The size is set in raw pixels that are
		// already scaled.
		tv.setTextColor(color);
	}

	/** 加载图片（http地址或drawable://资源） */
	public static void displayURL(ImageView iv, ImageLoader imageLoader, DisplayImageOptions options, String url) {
		imageLoader.displayImage(url, iv, options);
	}

	/** 清空图片内存缓存 */
	public static void clearImageLoader(ImageLoader imageLoader) {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	/** 页面传入的字符串参数，没有时为null */
	public static String geIntentExtra(Activity activity, String key) {
		return activity.getIntent().getStringExtra(key);
	}

	/** 今天加上days天的日期，格式yyyy-MM-dd */
	public static String getCurrentDate(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days move back, and the calendar rolls over month and year ends.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** 返回键提示音：按系统设置播放按键音 */
	public static void appDing() {
		AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		am.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	/**
	 * 省份：assets中的 [{"name":"北京市","code":"110000"},...]，返回 名称->代码（按文件顺序）
	 */
	public static LinkedHashMap<String, String> getProvince(Context context, String fileName) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		try {
			// On a parse error the map keeps the entries added before it, so a partial list can be
			// returned.
			putAll(map, new JSONArray(readAsset(context, fileName)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 城市：assets中的 {"110000":[{"name":"北京市","code":"110100"}],...}，返回 省代码->(城市名->城市代码)
	 */
	public static HashMap<String, LinkedHashMap<String, String>> getCity(Context context, String fileName,
			String[] provinceCodes) {
		HashMap<String, LinkedHashMap<String, String>> map = new HashMap<String, LinkedHashMap<String, String>>();
		try {
			JSONObject all = new JSONObject(readAsset(context, fileName));
			for (String code : provinceCodes) {
				LinkedHashMap<String, String> cities = new LinkedHashMap<String, String>();
				// A province code absent from the file gets an empty city map rather than no
				// entry.
				putAll(cities, all.optJSONArray(code));
				map.put(code, cities);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private static void putAll(LinkedHashMap<String, String> map, JSONArray array) throws Exception {
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// A repeated name overwrites its code but keeps its first position in the order.
			map.put(o.getString("name"), o.getString("code"));
		}
	}

	private static String readAsset(Context context, String fileName) throws Exception {
		InputStream in = context.getAssets().open(fileName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop. The whole asset is
		// buffered in memory before decoding.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
