/*
 * Tests the 收款 tab and the screens it leads to: the custom amount keypad, the WeChat code screen
 * with its order and result check, the fixed code, and the identity and card gates. collectTab
 * logs in and waits for the tab. keys and tap drive the keypad through real touch events.
 * weChatOrder opens the WeChat screen directly with the extras the tab would pass. The order id
 * and the button state are read by reflection from private fields of WeiXinTypeActivity. The
 * server's state is changed between taps to move the app through paid, missing, rejected and
 * verified cases.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lx.helper.MyApplication;
import com.lx.helper.MyKeyboardView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.FixTwoCode;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.MoneyBagActivity;
import com.norrarel.common.HttpSender;
import com.norrarel.model.message.CustomerInfo;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.zenvatia.activity.WeiXinResultPageActivity;
import com.zenvatia.activity.WeiXinTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import payserver.PayServer;

public class CollectTabTest extends AppTestBase {

	@Test
	public void theKeypadShowsTheAmountAndItsCapitalsLive() {
		HomePageFragmentActivity home = collectTab("13800000001");
		// "1", "2", "." shows 12 with capitals 壹拾贰元整; the trailing dot adds no jiao or fen.
		keys(home, "1", "2", ".");
		assertEquals("壹拾贰元整", text(home, R.id.daxie_tv));
		keys(home, "5", "6");
		assertEquals("12.56", text(home, R.id.pay_result));
		// 12.56 reads as 12 yuan, 5 jiao and 6 fen.
		assertEquals("壹拾贰元伍角陆分整", text(home, R.id.daxie_tv));
	}

	@Test
	public void weChatCollectOpensTheCodeScreenWhichCreatesTheOrderAndShowsItsCode() throws Exception {
		HomePageFragmentActivity home = collectTab("13800000001");
		keys(home, "1", "9", ".", "9", "9");
		click(home, "微信收款");
		final WeiXinTypeActivity wx = next(WeiXinTypeActivity.class);
		// The extras pass the amount as typed, payType MG001 and flag wxpay.
		assertEquals("19.99", wx.getIntent().getStringExtra("amount"));
		assertEquals("MG001", wx.getIntent().getStringExtra("payType"));
		assertEquals("wxpay", wx.getIntent().getStringExtra("flag"));
		until("the order's code image", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) wx.findViewById(R.id.qr_code_img)).getDrawable() != null;
			}
		});
		assertTrue(texts(wx).contains("￥19.99"));
		// The code image was fetched through ImageLoader, so it sits in the disk cache under the
		// server's createQrCode URL for this order id.
		String url = server.url() + "createQrCode.action?orderId=" + orderId(wx);
		assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
	}

	@Test
	public void theResultIsShownOnceTheOrderIsPaidAndLeadsToTheWallet() throws Exception {
		final WeiXinTypeActivity wx = weChatOrder();
		click(wx, "查看结果");
		// Before markPaid, the check reports the order as unpaid.
		toast("请完成支付");
		server.markPaid(orderId(wx));
		click(wx, "查看结果");
		WeiXinResultPageActivity result = next(WeiXinResultPageActivity.class);
		List<String> shown = texts(result);
		String orderId = orderId(wx);
		// The result shows the success text, the 0.29 amount, the merchant number, the order id,
		// the SUCCESS result and the bank.
		for (String s : new String[] { "支付成功", "0.29", "8880000001", orderId, "SUCCESS", "招商银行" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// The time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(result, R.id.row_eight_text).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		result.findViewById(R.id.tableRow8).performClick(); // 完成
		next(MoneyBagActivity.class);
	}

	@Test
	public void theResultCanBeAskedAgainAfterTheServerWasDown() throws Exception {
		final WeiXinTypeActivity wx = weChatOrder();
		server.stop();
		click(wx, "查看结果");
		until("the failed check to end", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The private btnEnable flag turns true again once the failed check ends. It is
				// polled by reflection because no toast is asserted for the failure.
				Field f = WeiXinTypeActivity.class.getDeclaredField("btnEnable");
				f.setAccessible(true);
				return f.getBoolean(wx);
			}
		});
		// the server is back, without the order
		server = new PayServer(0);
		HttpSender.serverUrl = server.url();
		click(wx, "查看结果");
		toast("订单不存在");
	}

	/** The orders tab opens with a pull-down; when the server is down, the pull-down still ends. */
	@Test
	public void aFailedOrderQueryEndsThePullDown() {
		final HomePageFragmentActivity home = login("13800000001", "123456");
		server.stop();
		home.findViewById(R.id.home_main_page_tab_four).performClick();
		// Advances the main looper's clock 200 ms so that the delayed steps of opening the tab
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		until("the pull-down header at rest", new Callable<Boolean>() {
			public Boolean call() {
				// 下拉刷新 is the header's resting label, shown again once the failed query has ended
				// the refresh.
				return texts(home).contains("下拉刷新");
			}
		});
	}

	@Test
	public void theFixedCodeIsTheMerchantsOwn() throws Exception {
		HomePageFragmentActivity home = collectTab("13800000001");
		home.findViewById(R.id.two_code_lay).performClick(); // 固定收款码
		FixTwoCode fix = next(FixTwoCode.class);
		assertTrue(texts(fix).contains("城南便利店"));
		Bitmap code = ((BitmapDrawable) ((ImageView) fix.findViewById(R.id.fix_two_code_img)).getDrawable()).getBitmap();
		// The ARGB pixels are copied out for ZXing's RGBLuminanceSource. The decoded QR text must
		// end with this merchant's customerNo.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertTrue(content, content.endsWith("customerNo=8880000001"));
	}

	@Test
	public void theIdentityAndCardGatesHoldTheTapsAndScanStaysOff() {
		// 13800000002 is an unverified merchant with no bound card.
		final HomePageFragmentActivity home = collectTab("13800000002");
		next(AuthenticationDetailedActivity.class); // the home tab's own gate on opening
		click(home, "微信收款");
		assertEquals("HomePageFragmentActivity",
				next(AuthenticationDetailedActivity.class).getIntent().getStringExtra("backActivity"));

		// The server now rejects the identity with a reason. The next tap fetches this and shows a
		// dialog with the reason and 审核拒绝, whose 确定 leads back to verification.
		server.merchant("8880000002").put("isIdAuth", "REJECT").put("rejectReason", "照片不清晰");
		click(home, "微信收款");
		until("the rejection", new Callable<Boolean>() {
			public Boolean call() {
				return texts(home).contains("照片不清晰");
			}
		});
		assertTrue(texts(home).contains("审核拒绝"));
		click(home, "确定");
		next(AuthenticationDetailedActivity.class);

		// verified, but no card: the first tap fetches the state, the next one meets the card gate
		server.merchant("8880000002").put("isIdAuth", "Y");
		home.findViewById(R.id.two_code_lay).performClick(); // 固定收款码
		until("the new state", new Callable<Boolean>() {
			public Boolean call() {
				return "Y".equals(((CustomerInfo) MyApplication.getInstance().get("customerInfo")).getIsIdAuth());
			}
		});
		home.findViewById(R.id.two_code_lay).performClick(); // 固定收款码
		assertEquals("绑定结算卡",
				next(AuthenticationShopBindAccountActivity.class).getIntent().getStringExtra("title"));

		View scan = home.findViewById(R.id.scan_lay);
		// The scan tile is tapped with a real touch. It is not clickable, so no screen starts.
		tap(scan, scan.getWidth() / 2, scan.getHeight() / 2);
		assertFalse(scan.isClickable());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theKeypadRulesAndTheAmountLimits() {
		HomePageFragmentActivity home = collectTab("13800000001");
		// A leading dot becomes "0.".
		keys(home, ".");
		assertEquals("0.", text(home, R.id.pay_result));
		// Two deletes empty the field. Then "0", "5" gives 0.5, the keypad putting a dot after the
		// leading zero.
		keys(home, "删除", "删除", "0", "5");
		assertEquals("0.5", text(home, R.id.pay_result));
		// A second dot is dropped and only two decimals are kept, so the "2" is ignored: 0.51.
		keys(home, ".", "1", "2");
		assertEquals("0.51", text(home, R.id.pay_result));
		assertEquals("零元伍角壹分整", text(home, R.id.daxie_tv));
		// Five deletes on the four characters of 0.51 leave the field empty, and an empty amount
		// reads 零元整.
		keys(home, "删除", "删除", "删除", "删除", "删除");
		assertEquals("", text(home, R.id.pay_result));
		assertEquals("零元整", text(home, R.id.daxie_tv));

		// An empty amount, "000" and 20000.01 are each refused.
		refused(home);
		keys(home, "0", "0", "0");
		refused(home);
		keys(home, "删除", "删除", "删除", "删除", "2", "0", "0", "0", "0", ".", "0", "1");
		refused(home);
		// Eight deletes clear 20000.01. "0", "0", "1" then ends as 0.01, the lower bound, which is
		// accepted.
		keys(home, "删除", "删除", "删除", "删除", "删除", "删除", "删除", "删除", "0", "0", "1");
		click(home, "微信收款");
		assertEquals("0.01", next(WeiXinTypeActivity.class).getIntent().getStringExtra("amount"));
	}

	/** Logs in and opens the WeChat screen as the collect tab starts it for 0.29, once its order is made. */
	private static WeiXinTypeActivity weChatOrder() {
		login("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiXinTypeActivity.class);
		intent.putExtra("amount", "0.29");
		intent.putExtra("payType", "MG001");
		intent.putExtra("flag", "wxpay");
		final WeiXinTypeActivity wx = Robolectric.buildActivity(WeiXinTypeActivity.class, intent).setup().get();
		until("the order", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until the screen holds a non-empty order id from the server.
				return orderId(wx).length() > 0;
			}
		});
		return wx;
	}

	/** Taps 微信收款 and expects the range toast and no screen. */
	private static void refused(HomePageFragmentActivity home) {
		click(home, "微信收款");
		toast("请输入金额必须在0.01~20000.00之间");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Logs in and opens the third bottom tab, 收款. */
	private static HomePageFragmentActivity collectTab(final String user) {
		final HomePageFragmentActivity home = login(user, "123456");
		home.findViewById(R.id.home_main_page_tab_three).performClick();
		// and the home screen's card query has answered (13800000002 has no card)
		until("the collect tab", new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.pay_result).isShown()
						&& ("Y".equals(HomePageFragmentActivity.bindState) || user.equals("13800000002"));
			}
		});
		return home;
	}

	/** Taps the keys with these labels on the keypad. */
	private static void keys(HomePageFragmentActivity home, String... labels) {
		MyKeyboardView keypad = (MyKeyboardView) home.findViewById(R.id.keyboard_view);
		for (String label : labels) {
			Keyboard.Key key = null;
			for (Keyboard.Key k : keypad.getKeyboard().getKeys()) {
				// The loop keeps the last matching key, so with duplicate labels the last one
				// wins. String.valueOf turns a CharSequence label into text and a missing label
				// into "null".
				key = label.equals(String.valueOf(k.label)) ? k : key;
			}
			assertNotNull(label, key);
			// Taps the key's centre, in the keypad's own coordinates.
			tap(keypad, key.x + key.width / 2, key.y + key.height / 2);
		}
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point form one tap. idle then runs what the
		// touch posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The order id that wechatCreateOrder answered, as the screen keeps it. */
	private static String orderId(WeiXinTypeActivity wx) throws Exception {
		// Reads the private OrderId field by reflection.
		Field f = WeiXinTypeActivity.class.getDeclaredField("OrderId");
		f.setAccessible(true);
		return (String) f.get(wx);
	}
}
