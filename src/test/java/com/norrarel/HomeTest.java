/*
 * Tests the home screen after login: the account, slogans and cached pictures it loads, the OEM
 * splash, the bottom tabs, the side menu's entries, a rotation, and picture downloads that break
 * or outlive a logout. home logs in on reset static state and waits for the account, merchant and
 * card data. openMenu closes the splash and opens the side menu from there. Every test records
 * uncaught exceptions of any thread in crashes, so a background failure that would end the app on
 * a device shows as a non-empty list.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrarel.activity.About_Us;
import com.norrarel.activity.CustomerInfoPageActivity;
import com.norrarel.activity.FuStoreActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.LoginMGActivity;
import com.norrarel.activity.LoginNormalActivity;
import com.norrarel.activity.ModifyPasswordActivity;
import com.norrarel.activity.ShopCollege;
import com.norrarel.activity.ShopCreditRiseActivity;
import com.norrarel.activity.fragment.MarketingAct;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.model.message.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeTest extends AppTestBase {

	/**
	 * Prefix of the picture cache for merchant 8880000001. File names are appended directly, with
	 * no separator.
	 */
	private static final String CACHE = "/sdcard/DCIM/Camera/Scache/8880000001";

	/** The exceptions that ended a thread of the app in this test: on a phone, each ends the app. */
	private final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
	private Thread.UncaughtExceptionHandler usualHandler;

	@Before
	public void recordCrashes() {
		usualHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The replacement prints and records each exception instead of letting the default handler
		// deal with it, so tests can assert that none occurred.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
				crashes.add(e);
			}
		});
	}

	@After
	public void endRecording() {
		// Restoring the earlier handler keeps this test's recorder out of the next.
		Thread.setDefaultUncaughtExceptionHandler(usualHandler);
	}

	@Test
	public void enteringHomeLoadsTheAccountSlogansAndImages() {
		HomePageFragmentActivity home = home();
		// The account id is set both in the session and on the application.
		assertEquals("A0001", ((AccountInfo) AndroidSessionUtils.get("accountInfo")).getAccountId());
		assertEquals("A0001", MyApplication.getInstance().accountid);
		assertEquals("我在用商户收款，扫码收款秒到账，快来一起开店吧", HomePageFragmentActivity.txt);
		assertEquals("码上收款，轻松经营|新商户首月费率优惠|推荐好友开店赚佣金", HomePageFragmentActivity.newsTxt);
		until("the cached images", new Callable<Boolean>() {
			public Boolean call() {
				for (String n : new String[] { "wxico", "banner1", "banner2", "banner3", "aboutus", "imageA", "imageB" }) {
					if (!new File(CACHE + n).exists()) {
						return false;
					}
				}
				return true;
			}
		});
		assertTrue(texts(home).contains("热销商品"));
	}

	@Test
	public void theOemSplashShowsOncePerLoginAndClosesOnATap() {
		HomePageFragmentActivity home = home();
		ImageView splash = (ImageView) home.findViewById(R.id.shanping_img);
		assertTrue(splash.isShown());
		// The splash drawable is 160 px high.
		assertEquals(160, splash.getDrawable().getIntrinsicHeight());
		splash.performClick();
		idle();
		assertFalse(home.findViewById(R.id.oem_shut).isShown());
		// A second home screen built after the tap keeps the splash closed: it shows once per
		// login.
		assertFalse(Robolectric.buildActivity(HomePageFragmentActivity.class).setup().get()
				.findViewById(R.id.oem_shut).isShown());
		// a login whose skin did not arrive shows the placeholder
		MyApplication.isShowOEM = false;
		new File(CACHE + "oemimg").delete();
		home = Robolectric.buildActivity(HomePageFragmentActivity.class).setup().get();
		assertTrue(home.findViewById(R.id.oem_shut).isShown());
		Drawable d = ((ImageView) home.findViewById(R.id.shanping_img)).getDrawable();
		// getCreatedFromResId names the resource the drawable came from, here the placeholder.
		assertEquals(R.drawable.oem_null_ico, shadowOf(d).getCreatedFromResId());
	}

	@Test
	public void theBottomTabsSwitchTheFragments() {
		HomePageFragmentActivity home = home();
		// Each pair is a tab label and a text that only that tab's fragment shows.
		String[][] tabs = { { "合伙人", "可提现佣金" }, { "收款", "收款金额（元）" }, { "订单", "交易失败" }, { "首页", "热销商品" } };
		for (String[] tab : tabs) {
			tap(home, tab[0]);
			idle();
			assertTrue(tab[0], texts(home).contains(tab[1]));
			for (String[] other : tabs) {
				// The identity comparison skips the current tab. Every other marker must be
				// absent, so only one fragment shows at a time.
				assertTrue(other == tab || !texts(home).contains(other[1]));
			}
		}
	}

	@Test
	public void theMenuHeaderShowsTheMerchantAndOpensTheProfile() {
		final HomePageFragmentActivity home = openMenu();
		until("the avatar", new Callable<Boolean>() {
			public Boolean call() {
				// A RoundedDrawable means the avatar went through the rounded displayer rather
				// than staying a placeholder.
				return ((ImageView) home.findViewById(R.id.iv_head_icon_two)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		});
		// The level icons match the merchant's level CC.
		assertEquals(R.drawable.vip_b, resId(home, R.id.login_user_level));
		assertEquals(R.drawable.level_cc, resId(home, R.id.login_user_vip));
		click(home, "城南便利店");
		CustomerInfoPageActivity info = next(CustomerInfoPageActivity.class);
		assertTrue(texts(info).containsAll(Arrays.asList("商户名称：城南便利店", "登录账号：13800000001",
				"法人姓名：王建国", "手机号码：13800000001", "收货地址：南京路100号", "商户等级：CC", "身份认证：已认证")));
		click(info, "店铺管理  >");
		next(FuStoreActivity.class);
		click(info, "提升额度  >");
		next(ShopCreditRiseActivity.class);
	}

	@Test
	public void modifyPasswordChangesItOnTheServer() {
		HomePageFragmentActivity home = openMenu();
		tap(home, "修改密码");
		ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
		type(modify, R.id.old_password, "111111");
		type(modify, R.id.new_password, "654321");
		type(modify, R.id.repeat_password, "654321");
		click(modify, "确定");
		// A wrong old password is refused.
		toast("原密码错误");
		type(modify, R.id.old_password, "123456");
		click(modify, "确定");
		toast("密码修改成功");
		assertTrue(modify.isFinishing());
		// On a fresh login screen the old password now fails and the new one logs in.
		LoginNormalActivity login = Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.tableRow8).performClick();
		toast("用户名或密码错误");
		login("13800000001", "654321");
	}

	@Test
	public void shopCollegeOpens() {
		tap(openMenu(), "商学院");
		assertTrue(texts(next(ShopCollege.class)).contains("如何开通微信收款"));
	}

	@Test
	public void clearingTheCacheAsksThenEmptiesItAndShowsTheSize() throws Exception {
		HomePageFragmentActivity home = openMenu();
		// Writes a 100-byte file so that the cache is not empty beforehand.
		FileOutputStream old = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old"));
		old.write(new byte[100]);
		old.close();
		tap(home, "清除缓存");
		idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(withText(dialog, "是否清除缓存\n"));
		withText(dialog, "确定").performClick();
		// After confirming, the size label reads 0.0B and the cache directory is empty.
		assertEquals("0.0B", ((TextView) home.findViewById(R.id.cache_size_tv)).getText().toString());
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
		// The cached pictures are deleted too.
		for (String n : new String[] { "wxico", "banner1", "aboutus", "imageA", "oemimg" }) {
			assertFalse(n, new File(CACHE + n).exists());
		}
	}

	@Test
	public void aboutUsShowsTheCachedImage() {
		HomePageFragmentActivity home = openMenu();
		until("the about-us image", new Callable<Boolean>() {
			public Boolean call() {
				return new File(CACHE + "aboutus").length() > 0;
			}
		});
		tap(home, "关于我们");
		Drawable d = ((ImageView) next(About_Us.class).findViewById(R.id.about_img)).getDrawable();
		// The About screen shows the cached picture, 90 px wide.
		assertEquals(90, ((BitmapDrawable) d).getBitmap().getWidth());
	}

	@Test
	public void theServiceRowShowsAndDialsTheNumber() {
		HomePageFragmentActivity home = openMenu();
		assertTrue(texts(home).contains("4008001234"));
		tap(home, "联系客服");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Tapping dials the shown number with ACTION_CALL and a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}

	@Test
	public void marketingOpens() {
		tap(openMenu(), "营销活动");
		next(MarketingAct.class);
	}

	@Test
	public void withoutALoginTheNameAndTabsOpenTheLoginEntry() {
		HomePageFragmentActivity home = openMenu();
		// A blank customer number makes the screen act as logged out.
		MyApplication.getInstance().customerno = "";
		click(home, "城南便利店");
		next(LoginMGActivity.class);
		tap(home, "合伙人");
		next(LoginMGActivity.class);
	}

	@Test
	public void turningTheDeviceKeepsTheLogin() {
		home();
		final ActivityController<HomePageFragmentActivity> screen = Robolectric.buildActivity(HomePageFragmentActivity.class).setup();
		until("the products", new Callable<Boolean>() {
			public Boolean call() {
				return texts(screen.get()).contains("￥299.00");
			}
		});
		// The +land qualifier switches orientation, and configurationChange recreates the screen
		// with it.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
		idle();
		// 热销商品 appears exactly once, so recreation does not stack a second home fragment.
		assertEquals(1, Collections.frequency(texts(screen.get()), "热销商品"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatArrivesBrokenIsLeftOut() {
		// The server answers banner1.png with text bytes instead of an image.
		server.fileAnswers.put("banner1.png", "不是图片".getBytes());
		login("13800000001", "123456");
		picturesArrive();
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void exitingWhileThePicturesComeEndsWell() {
		// The server delays pictures by 1000 ms, so they arrive after the logout below.
		server.pictureMillis = 1000;
		login("13800000001", "123456").onBackPressed();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertLoggedOut();
		picturesArrive();
		assertEquals("[]", crashes.toString());
	}

	/** Waits until the home screen's picture downloads have ended. */
	private static void picturesArrive() {
		// "Outer$" is the prefix of the activity's nested and anonymous class names, which covers
		// its download tasks.
		ends(HomePageFragmentActivity.class.getName() + "$", 0);
	}

	/** Logs in as the verified merchant with a bound card, on a fresh start, and waits for the home screen's data. */
	private static HomePageFragmentActivity home() {
		// Resetting these statics makes the wait below see this login's card state rather than one
		// left over from an earlier test.
		MyApplication.isShowOEM = false;
		HomePageFragmentActivity.bindState = "";
		HomePageFragmentActivity home = login("13800000001", "123456");
		until("the account, card and merchant data", new Callable<Boolean>() {
			public Boolean call() {
				return AndroidSessionUtils.get("accountInfo") != null && AndroidSessionUtils.get("customerInfo") != null
						&& "Y".equals(HomePageFragmentActivity.bindState);
			}
		});
		return home;
	}

	/** The home screen with the splash closed and the side menu opened by the avatar on tab 1. */
	private static HomePageFragmentActivity openMenu() {
		HomePageFragmentActivity home = home();
		// mengban is tapped first to close the splash overlay.
		home.findViewById(R.id.mengban).performClick();
		idle();
		home.findViewById(R.id.home_main_page_fragment_login_head_img).performClick();
		idle();
		assertTrue(texts(home).contains("修改密码"));
		return home;
	}

	/** Taps the view showing the text: the touch goes to its nearest clickable parent. */
	private static void tap(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		// Climbs to the nearest clickable ancestor, which receives the tap.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static int resId(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
