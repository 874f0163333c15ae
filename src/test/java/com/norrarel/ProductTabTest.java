/*
 * Tests the product tab, the first tab of the home screen, against the test server. Most tests log
 * in, wait for a product text such as ￥99.00 to know the list has loaded, then drive taps, drags
 * and sensor events and check texts, toasts, visibility and started screens. Drags are built from
 * raw MotionEvents by press and release, which drag combines, so a test can check the state while
 * the finger is still down. Several tests stop the server mid-flow to check failing loads. The
 * thread tests pass inner thread class names and an expected count to ends, to check that
 * background work stops with its screen.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.LoginNormalActivity;
import com.norrarel.activity.PanicBuying;
import com.norrarel.activity.PosEquipmentOrderActivity;
import com.norrarel.activity.Shark_shark;
import com.norrarel.model.message.CommonModel;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.zenvatia.activity.PosOrderConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The product tab (HomePagerFragment1), the first tab of the home screen. */
public class ProductTabTest extends AppTestBase {

	@Test
	public void productListLoadsOnOpeningOnPullDownAndOnFooterLoad() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		// the rows switch between price and name every 2 s
		shows(home, "￥99.00");
		shows(home, "扫码盒子");

		// With the server's products emptied, a downward pull from the top (scrolled to 0) reloads
		// into the empty state: a toast, and the no-product layout becomes visible.
		server.products().removeAll();
		View pull = home.findViewById(R.id.home_main_page_fragment_ylist);
		ScrollView content = (ScrollView) home.findViewById(R.id.scroll_view);
		content.scrollTo(0, 0);
		drag(pull, 100, 400);
		toast("暂无商品信息");
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_product_layout).getVisibility());

		// One new product follows. Scrolled to the bottom, an upward drag from 400 to 100 loads at
		// the footer, and the adapter then holds just that one product.
		server.products().addObject().put("code", "P03").put("name", "收款音箱").put("price", "59.00")
				.put("productUrl", "product1.png");
		content.scrollTo(0, content.getChildAt(0).getHeight());
		drag(pull, 400, 100);
		shows(home, "￥59.00");
		assertEquals(1, ((ListView) home.findViewById(R.id.shangpin_lv)).getAdapter().getCount());
	}

	@Test
	public void bannersComeFromTheCacheAndTheTickerFromTheSlogan() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		shows(home, "码上收款，轻松经营");
		shows(home, "新商户首月费率优惠");
		until("the banners in the cache", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 1; i <= 3; i++) {
					// Banners are cached as files named customer number + banner + index, for 1 to
					// 3. File.length is 0 both for an empty file and for a missing one.
					if (new File("/sdcard/DCIM/Camera/Scache/8880000001banner" + i).length() == 0) {
						return false;
					}
				}
				return true;
			}
		});
		// the next start shows the three cached banners in place of the local one
		final ViewGroup banner = (ViewGroup) login("13800000001", "123456")
				.findViewById(R.id.home_main_page_fragment_gridview_convenientBanner);
		until("three banner pages", new Callable<Boolean>() {
			public Boolean call() {
				// Child 1 of the banner view is taken as the page holder; three children there
				// mean all three cached banners became pages.
				return ((ViewGroup) banner.getChildAt(1)).getChildCount() == 3;
			}
		});
	}

	@Test
	public void theIdentityAndCardGatesSteerTheMenu() {
		// identity N: the form opens on opening and again on a gated tap
		HomePageFragmentActivity home = login("13800000002", "123456");
		// The form started on opening carries the home screen's name in backActivity.
		assertEquals("HomePageFragmentActivity",
				next(AuthenticationDetailedActivity.class).getIntent().getStringExtra("backActivity"));
		click(home, "一元抢购");
		next(AuthenticationDetailedActivity.class);

		// REJECT: the reason first, then the same form
		home = login("13800000003", "123456");
		shows(home, "审核拒绝");
		assertTrue(texts(home).contains("身份证照片不清晰"));
		click(home, "确定");
		next(AuthenticationDetailedActivity.class);

		// WAIT_AUDIT: a notice only
		server.merchant("8880000002").put("isIdAuth", "WAIT_AUDIT");
		home = login("13800000002", "123456");
		shows(home, "身份证审核中请稍候");
		click(home, "确定");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// every gate passed: 一元抢购 opens the flash-sale page
		home = login("13800000001", "123456");
		shows(home, "￥99.00");
		click(home, "一元抢购");
		PanicBuying sale = next(PanicBuying.class);
		// The flash-sale page is started with HomePageFragmentActivity.YYG_URL as load_url.
		assertEquals(HomePageFragmentActivity.YYG_URL, sale.getIntent().getStringExtra("load_url"));
		assertTrue(texts(sale).contains("一元抢购"));

		// verified, but the card is gone at the next login: the card form
		server.merchant("8880000001").remove("settleAccount");
		home = login("13800000001", "123456");
		shows(home, "￥99.00");
		click(home, "一元抢购");
		AuthenticationShopBindAccountActivity bind = next(AuthenticationShopBindAccountActivity.class);
		assertEquals("绑定结算卡", bind.getIntent().getStringExtra("title"));
		assertEquals("HomePageFragmentActivity", bind.getIntent().getStringExtra("backActivity"));
	}

	@Test
	public void aShakeOrATapPlaysAndShowsAResultThreeTimes() {
		// An accelerometer is added before the shake screen opens, so that screen finds one when
		// it looks for it.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		HomePageFragmentActivity home = login("13800000001", "123456");
		shows(home, "￥99.00");
		click(home, "摇一摇");
		Shark_shark shake = next(Shark_shark.class);
		assertTrue(texts(shake).contains("还剩3次机会"));

		SensorManager sensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		// One reading of 20, 9.8 and 3 starts a run. The phone vibrates, and when the run ends the
		// result popup shows, the vibration is cancelled and the count drops from 3 to 2.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 9.8f, 3 })
				.build());
		Vibrator vibrator = (Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		played(shake, "还剩2次机会");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertTrue(shadowOf(vibrator).isCancelled());

		// Tapping the count label also starts a run, each one taking one chance, down to 0.
		click(shake, "还剩2次机会");
		played(shake, "还剩1次机会");
		click(shake, "还剩1次机会");
		played(shake, "还剩0次机会");
	}

	@Test
	public void theLastTwoEntriesAreClosedAndTheAvatarOpensTheDrawer() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		shows(home, "￥99.00");
		click(home, "更多服务");
		toast("暂未开放");
		// After the closed entry, the first child of home.dl stays INVISIBLE; the avatar tap makes
		// it VISIBLE.
		assertEquals(View.INVISIBLE, home.dl.getChildAt(0).getVisibility());
		home.findViewById(R.id.home_main_page_fragment_login_head_img).performClick();
		assertEquals(View.VISIBLE, home.dl.getChildAt(0).getVisibility());
	}

	@Test
	public void deviceAndProductOpenTheirOrderScreens() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		home.findViewById(R.id.icon_home_main_page_scan).performClick();
		next(PosEquipmentOrderActivity.class);
		shows(home, "￥99.00");
		ListView list = (ListView) home.findViewById(R.id.shangpin_lv);
		// Row 1 is 扫码盒子. Tapping its image opens the order confirm screen with the product as a
		// serializable extra.
		list.getChildAt(1).findViewById(R.id.product_imgbg).performClick();
		PosOrderConfirmActivity order = next(PosOrderConfirmActivity.class);
		assertEquals("扫码盒子", ((CommonModel) order.getIntent().getSerializableExtra("posProductDetail")).getName());
	}

	@Test
	public void theTitleBarHidesOnlyWhileTheListIsPulledDown() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		shows(home, "￥99.00");
		final View pull = home.findViewById(R.id.home_main_page_fragment_ylist);
		View bar = home.findViewById(R.id.bar_activity_top_layout);
		ScrollView content = (ScrollView) home.findViewById(R.id.scroll_view);
		// Scrolled to the bottom, an upward press leaves the bar visible. After the release, the
		// test waits for the footer load to bring the pull view back to scroll 0.
		content.scrollTo(0, content.getChildAt(0).getHeight());
		long t = press(pull, 400, 100);
		assertEquals(View.VISIBLE, bar.getVisibility());
		release(pull, t, 100);
		until("the footer load's end", new Callable<Boolean>() {
			public Boolean call() {
				return pull.getScrollY() == 0;
			}
		});

		content.scrollTo(0, 0);
		// At the top, a downward press hides the bar as GONE, and the release shows it again.
		t = press(pull, 100, 400);
		assertEquals(View.GONE, bar.getVisibility());
		release(pull, t, 400);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void aFailedReloadStillEndsThePullDown() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		shows(home, "￥99.00");
		View pull = home.findViewById(R.id.home_main_page_fragment_ylist);
		((ScrollView) home.findViewById(R.id.scroll_view)).scrollTo(0, 0);
		// With the server down, the reload fails with the toast, yet the pull view still returns
		// to scrollY 0.
		server.stop();
		drag(pull, 100, 400);
		toast(" 网络未连接！");
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void theTabsThreadsEndWithTheBannerLoadAndWithTheHomeScreen() {
		// Logs in by hand, not through login, so the server can be stopped between the home
		// screen's start and its creation.
		LoginNormalActivity login = Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.tableRow8).performClick();
		final Intent[] started = new Intent[1];
		until("start of the home screen", new Callable<Boolean>() {
			public Boolean call() {
				// The value stays null until the login's answer has started a screen; the intent
				// is kept so the home screen can be built from it.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// the server is gone as the home screen opens: no banner comes into the cache
		server.stop();
		ActivityController<HomePageFragmentActivity> home = Robolectric
				.buildActivity(HomePageFragmentActivity.class, started[0]).setup();
		// the task waiting for the banner ends all the same
		ends("com.norrarel.activity.fragment.HomePagerFragment1$Thread1", 0);
		// the price/name and ticker timers live as long as the screen
		final String timers = "com.norrarel.activity.fragment.HomePagerFragment1$ThreadShow";
		// Two timers run while the screen lives.
		ends(timers, 2);
		// a pull-down, and the screen is left before its reload begins
		toast(" 网络未连接！");
		((ScrollView) home.get().findViewById(R.id.scroll_view)).scrollTo(0, 0);
		drag(home.get().findViewById(R.id.home_main_page_fragment_ylist), 100, 400);
		// Destroying right after the drag leaves the screen before its reload thread begins; that
		// thread is expected to end as well.
		home.pause().stop().destroy();
		ends(timers, 0);
		ends("com.norrarel.activity.fragment.HomePagerFragment1$RefreshThread", 0);
		// Idling afterwards runs anything the ended threads posted to the destroyed screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aShakeRunLeftBeforeItsEndShowsNoResult() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		shows(home, "￥99.00");
		click(home, "摇一摇");
		Shark_shark shake = next(Shark_shark.class);
		click(shake, "还剩3次机会");
		// Leaving in the middle of a run. The run's timer thread ends, and after idling no result
		// popup shows and the vibration is cancelled.
		shake.findViewById(R.id.title_back).performClick();
		assertTrue(shake.isFinishing());
		ends("com.norrarel.activity.Shark_shark$ThreadTime", 0);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Passes whether no popup was ever made or one exists but is hidden.
		assertTrue(result == null || !result.isShowing());
		assertTrue(shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
	}

	/** Waits until the screen shows this text. */
	private static void shows(final HomePageFragmentActivity home, final String text) {
		until(text, new Callable<Boolean>() {
			public Boolean call() {
				return texts(home).contains(text);
			}
		});
	}

	/** Waits out the 1.5 s run of the shake screen; its result comes with the new count. */
	private static void played(final Shark_shark shake, final String count) {
		until(count, new Callable<Boolean>() {
			public Boolean call() {
				// Each check moves the main looper clock by 100 ms, so a 1.5 s run needs about 15
				// checks.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return texts(shake).contains(count);
			}
		});
	}

	/** A finger dragged down or up across the view. */
	private static void drag(View v, float fromY, float toY) {
		release(v, press(v, fromY, toY), toY);
	}

	/** A finger put on the view and moved down or up, not yet lifted; returns the touch's start time. */
	private static long press(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Each of the four moves, 10 ms apart, covers a quarter of the distance. From 100 to 400
		// they land on 175, 250, 325 and 400.
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 4, 0));
		}
		return t;
	}

	private static void release(View v, long t, float y) {
		// Lifts at t + 50, after the last move at t + 40. It keeps the same down time t, so it
		// ends the gesture press began.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
	}
}
