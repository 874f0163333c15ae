/*
 * Tests the device purchase flow from the product tab under Robolectric, against the test pay
 * server and helpers inherited from AppTestBase. productTab logs in and waits for the two
 * products. open taps one product and returns the order confirmation screen once its loading
 * dialog has closed. Each test then works that screen. Prices are checked as shown text, and
 * payment through PayTask's recorded pay string and the server's stored orders. Alipay result
 * handling is tested by posting result strings straight to the screen's handler.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lx.helper.MyApplication;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.PosEquipmentOrderActivity;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.zenvatia.activity.PosOrderConfirmActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyDeviceTest extends AppTestBase {

	@Test
	public void aProductOpensTheConfirmationWithItsImageAndLogistics() {
		HomePageFragmentActivity home = productTab();
		final PosOrderConfirmActivity c = open(home, 0);
		// Product 0 costs 299.0 and its courier fee is 12.00, so the total reads 299.0 + 12.00 =
		// 311.0. The contact, phone and address are the logged-in merchant's.
		assertTrue(texts(c).containsAll(Arrays.asList("智能POS收款机", "$299.0", "支持扫码与刷卡", "顺丰速运：", "￥12.00",
				"王建国", "13800000001", "南京路100号", "￥311.0")));
		// the server's product1.png is 80 px wide, the layout's placeholder 100
		until("the product's image from the server", new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) ((ImageView) c.findViewById(R.id.chan_pin)).getDrawable()).getBitmap().getWidth() == 80;
			}
		});
		// ships free: no logistics query, nothing added to the price
		PosOrderConfirmActivity free = open(home, 1);
		// The free-shipping product keeps its price as the total: 99.0 + 0 = 99.0.
		assertTrue(texts(free).containsAll(Arrays.asList("扫码盒子", "$99.0", "桌面扫码收款", "包邮：", "￥0", "￥99.0")));
	}

	@Test
	public void theQuantityDialogChangesTheCountAndTheTotalFollowsWithTheFee() {
		PosOrderConfirmActivity c = open(productTab(), 0);
		c.findViewById(R.id.numbers).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The count starts at 1 and "-" leaves it at 1, so 1 is the floor.
		withText(dialog, "-").performClick();
		assertEquals("1", text(c, R.id.numbers));
		withText(dialog, "+").performClick();
		withText(dialog, "+").performClick();
		// Two "+" taps make the count 3, and the total updates before 确定 is pressed: 3 × 299 +
		// 12.00 = 909.0.
		assertEquals("￥909.0", text(c, R.id.amount_tv));
		withText(dialog, "确定").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("3", text(c, R.id.numbers));
		c.findViewById(R.id.logistics_rl).performClick();
		// Item 1 of the courier list is 中通快递 with an 8.00 fee, so the total becomes 3 × 299 + 8 =
		// 905.0. idle lets the queued update run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertTrue(texts(c).containsAll(Arrays.asList("中通快递：", "￥8.00", "￥905.0")));
	}

	@Test
	public void submitAsksForTheLogisticsAndTheAddress() {
		HomePageFragmentActivity home = productTab();
		// With the server down, the logistics query fails, so no courier is picked and the network
		// toast shows.
		server.stop();
		PosOrderConfirmActivity c = open(home, 0);
		toast("请检查网络连接~然后重新登录");
		click(c, "提交订单");
		toast("请选择物流公司！");
		// The address is checked before the courier: with both missing, the second submit names
		// the address.
		type(c, R.id.address_ev, "");
		click(c, "提交订单");
		toast("请输入收货地址！");
	}

	@Test
	public void submitCreatesTheOrderAndAlipayPaysIt() {
		PosOrderConfirmActivity c = open(productTab(), 0);
		// PayTask answers unpaid by default, so this submit creates an order, reports failure and
		// leaves the screen open.
		click(c, "提交订单");
		toast("支付失败");
		assertFalse(c.isFinishing());
		try {
			PayTask.answerPaid(true);
			click(c, "提交订单");
			toast("支付成功");
		} finally {
			// Reset in finally so that a failed assertion cannot leave later tests paying
			// successfully.
			PayTask.answerPaid(false);
		}
		assertTrue(c.isFinishing());
		String pay = PayTask.lastPayInfo;
		// The pay string carries the product name, its description and the total with two decimals
		// (311.00). Its notify URL points at the test server.
		assertTrue(pay, pay.contains("&subject=\"智能POS收款机\"&body=\"支持扫码与刷卡\"&total_fee=\"311.00\"&notify_url=\"" + server.url()));
		assertTrue(pay, pay.contains("&sign=\"") && pay.endsWith("\"&sign_type=\"RSA\""));
		Matcher orderNo = Pattern.compile("out_trade_no=\"(PO\\d+)\"").matcher(pay);
		assertTrue(orderNo.find());
		// Only the second submit's order is marked paid. The first submit's order stays unpaid,
		// which is why the list below expects exactly one of each at 311.00.
		server.markPaid(orderNo.group(1));
		final PosEquipmentOrderActivity orders = next(PosEquipmentOrderActivity.class);
		assertTrue(orders.findViewById(R.id.pos_order_success).isShown());
		until("the new orders, one unpaid and one paid", new Callable<Boolean>() {
			public Boolean call() {
				int unpaid = 0, paid = 0;
				for (String t : texts(orders)) {
					unpaid += t.startsWith("￥311.00   待支付   ") ? 1 : 0;
					paid += t.startsWith("￥311.00   支付成功   ") ? 1 : 0;
				}
				return unpaid == 1 && paid == 1;
			}
		});
	}

	@Test
	public void theOrderGoesToTheContactAsEdited() {
		PosOrderConfirmActivity c = open(productTab(), 0);
		type(c, R.id.person_name, "李红");
		type(c, R.id.phone_number, "13900000009");
		click(c, "提交订单");
		toast("支付失败");
		com.fasterxml.jackson.databind.JsonNode order = server.posOrders().get(server.posOrders().size() - 1);
		assertEquals("李红", order.get("linkman").asText());
		assertEquals("13900000009", order.get("phoneNo").asText());
	}

	@Test
	public void myDeviceOrdersOpenFromTheProductTabAndTheConfirmation() {
		HomePageFragmentActivity home = productTab();
		home.findViewById(R.id.icon_home_main_page_scan).performClick();
		final PosEquipmentOrderActivity orders = next(PosEquipmentOrderActivity.class);
		until("the merchant's device order", new Callable<Boolean>() {
			public Boolean call() {
				// Index 2 of the shown texts is the first order's line of amount, state and time.
				return texts(orders).contains("扫码盒子 ×1") && texts(orders).get(2).startsWith("￥99.00   支付成功   ");
			}
		});
		assertEquals("我的设备", texts(orders).get(0));
		// The orders screen was opened from the scan icon rather than after a payment, so the
		// success banner stays hidden.
		assertFalse(orders.findViewById(R.id.pos_order_success).isShown());
		PosOrderConfirmActivity c = open(home, 0);
		// find_more opens the orders screen and finishes the confirmation.
		c.findViewById(R.id.find_more).performClick();
		next(PosEquipmentOrderActivity.class);
		assertTrue(c.isFinishing());
	}

	@Test
	public void alipayStatus9000IsPaid8000PendingAndAnyOtherFailed() throws Exception {
		PosOrderConfirmActivity c = open(productTab(), 1);
		// The screen's private handler is read by reflection so that result strings can be fed in
		// without paying. Message what 1 carries the Alipay result.
		Field f = PosOrderConfirmActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler h = (Handler) f.get(c);
		// Status 8000 means pending. 4000 stands in for any other status, which reports failure
		// and must start no screen.
		h.obtainMessage(1, "resultStatus={8000};memo={正在处理中};result={}").sendToTarget();
		toast("支付结果确认中");
		h.obtainMessage(1, "resultStatus={4000};memo={订单支付失败};result={}").sendToTarget();
		toast("支付失败");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Status 9000 opens the orders screen with OrderState PAY_SUCCESS.
		h.obtainMessage(1, "resultStatus={9000};memo={};result={out_trade_no=\"PO1\"&success=\"true\"}").sendToTarget();
		toast("支付成功");
		assertEquals("PAY_SUCCESS", next(PosEquipmentOrderActivity.class).getIntent().getStringExtra("OrderState"));
	}

	/** Logs in as the verified merchant and waits for the product tab's products. */
	private static HomePageFragmentActivity productTab() {
		MyApplication.isShowOEM = false;
		final HomePageFragmentActivity home = login("13800000001", "123456");
		until("the products", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the merchant data in the session and the two product rows.
				return AndroidSessionUtils.get("customerInfo") != null
						&& ((ListView) home.findViewById(R.id.shangpin_lv)).getChildCount() == 2;
			}
		});
		return home;
	}

	/** Taps the product's image on the product tab; returns the confirmation it opens once its logistics query is answered. */
	private static PosOrderConfirmActivity open(HomePageFragmentActivity home, int product) {
		((ListView) home.findViewById(R.id.shangpin_lv)).getChildAt(product).findViewById(R.id.product_imgbg).performClick();
		PosOrderConfirmActivity c = next(PosOrderConfirmActivity.class);
		until("the loading dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog is the loading one. It counts as closed if none was shown or
				// if it is no longer showing.
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs everything queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
