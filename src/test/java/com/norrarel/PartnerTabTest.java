/*
 * Tests the partner tab of the home screen, and the screens it opens, against the test server.
 * Most tests start with partnerTab, which logs in, waits until the session holds customerInfo and
 * then taps the second home tab. choose switches the sub-tab lists by opening the popup under a
 * label and tapping an item by index. The withdraw, QR and share tests follow the opened screens
 * and check both the shown texts and the server's merchant record. The gate tests read started
 * intents through started, and the two leaving tests destroy the home screen while a request is
 * pending, then call tasksAnswered so the late answers reach the main looper after the screen is
 * gone. Native graphics give the QR bitmap real pixels to decode.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.Qr_code;
import com.norrarel.activity.WithdrawDepositPageActivity;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvatia.activity.AuthenticationDetailedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** The partner tab (PartnerActivity), its three sub-tabs, the withdraw screen and the promotion QR code. */
@Config(qualifiers = "h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerTabTest extends AppTestBase {

	@Test
	public void overviewShowsCommissionBalanceTotalsAndLevel() {
		HomePageFragmentActivity home = partnerTab("13800000001");
		shows(home, "累计推广收款", "86.50");
		// commission of today 6.50 and yesterday 30.00, one 40 days ago 50.00
		String month = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? "6.50" : "36.50";
		assertEquals("￥86.50", text(home, R.id.total));
		// Yesterday, month and total side by side: 30.00, 36.50 or 6.50, and 86.50 = 6.50 + 30.00
		// + 50.00.
		assertEquals("30.00 " + month + " 86.50", text(home, R.id.text_one) + " " + text(home, R.id.text_three) + " "
				+ text(home, R.id.text_five));
		assertTrue(home.findViewById(R.id.withdraw_money).isShown());
		ImageView level = (ImageView) home.findViewById(R.id.level_iv);
		// The level image is identified by the drawable resource it was created from.
		assertEquals(R.drawable.jibietwo, shadowOf(level.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void commissionStatusFalseHidesWithdraw() {
		// With statusComm FALSE on the server, the total still shows but the withdraw button does
		// not.
		server.merchant("8880000001").put("statusComm", "FALSE");
		HomePageFragmentActivity home = partnerTab("13800000001");
		shows(home, "￥86.50");
		assertFalse(home.findViewById(R.id.withdraw_money).isShown());
	}

	@Test
	public void myMerchantsDirectOrIndirect() {
		HomePageFragmentActivity home = partnerTab("13800000001");
		// The default sub-tab lists direct merchants only. Each row joins phone, level and
		// identity state in one text.
		shows(home, "河西水果铺", "13800000002   等级 C   未实名");
		assertFalse(texts(home).contains("东门面馆"));
		// Item 1 of the first spinner switches to the indirect merchants, and the direct one
		// disappears.
		choose(home, R.id.btnTab001, 1);
		shows(home, "我的商户(间接推广)", "东门面馆", "13800000003   等级 B   审核拒绝");
		assertFalse(texts(home).contains("河西水果铺"));
	}

	@Test
	public void secondTabListsAllPromotedMerchants() {
		HomePageFragmentActivity home = partnerTab("13800000001");
		shows(home, "全部推广");
		click(home, "全部推广");
		shows(home, "河西水果铺", "东门面馆");
	}

	@Test
	public void commissionOrdersOfEachKind() {
		HomePageFragmentActivity home = partnerTab("13800000001");
		shows(home, "佣金订单");
		// Item 2 of the order spinner lists machine-purchase commissions, item 1 has none, and
		// item 0 lists collection commissions.
		choose(home, R.id.btnTab003, 2);
		shows(home, "佣金订单(购机类)", "东门面馆购机佣金");
		assertFalse(texts(home).contains("河西水果铺收款佣金"));
		choose(home, R.id.btnTab003, 1);
		shows(home, "暂无佣金订单");
		choose(home, R.id.btnTab003, 0);
		shows(home, "河西水果铺收款佣金");
		assertFalse(texts(home).contains("东门面馆购机佣金"));
	}

	@Test
	public void withdrawCommissionWithinTheBalance() {
		HomePageFragmentActivity home = partnerTab("13800000001");
		shows(home, "提现");
		click(home, "提现");
		WithdrawDepositPageActivity w = next(WithdrawDepositPageActivity.class);
		shows(w, "可提现佣金：￥86.50");
		click(w, "确认提现");
		toast("请输入提现金额");
		// 86.51 is one cent over the 86.50 balance and is refused; the server balance stays
		// unchanged.
		type(w, R.id.withdraw_amount, "86.51");
		click(w, "确认提现");
		toast("提现金额超出可用余额");
		assertEquals("86.50", server.merchant("8880000001").get("balanceComm").asText());
		// Withdrawing 50 leaves 86.50 - 50 = 36.50 on the server, and the screen closes.
		type(w, R.id.withdraw_amount, "50");
		click(w, "确认提现");
		toast("提现成功");
		assertEquals("36.50", server.merchant("8880000001").get("balanceComm").asText());
		assertTrue(w.isFinishing());
	}

	@Test
	public void promotionQrCodeOfThisMerchant() throws Exception {
		Qr_code qr = qrCode();
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
		// Copies the pixels row by row into one int array, the layout RGBLuminanceSource expects.
		// The decoded QR text must be the server's auth link carrying this merchant's customer
		// number as state.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertEquals(server.url() + "getAuthCode.action?state=8880000001", new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
		shows(qr, "城南便利店", "我为商户收款-商户收款代言");
		// The head icon and both decoration images must be loaded as bitmaps.
		for (int id : new int[] { R.id.qr_code_head_icon, R.id.iamgeA, R.id.imageB }) {
			assertTrue(((ImageView) qr.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}
	}

	@Test
	public void shareInviteLinkToChatAndMoments() {
		// sentRequests is a static list, so it is cleared first; this test's two shares then sit
		// at index 0 and 1.
		WXAPIFactory.sentRequests.clear();
		Qr_code qr = qrCode();
		qr.findViewById(R.id.share_wx_iv).performClick();
		qr.findViewById(R.id.share_friend_iv).performClick();
		String slogan = "我在用商户收款，扫码收款秒到账，快来一起开店吧";
		// The chat share goes to a session with the invite title, the merchant name plus the
		// slogan, and the auth link. The moments share has the slogan alone as its title.
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("邀请你加入群聊", chat.message.title);
		assertEquals("城南便利店" + slogan, chat.message.description);
		assertEquals(server.url() + "getAuthCode.action?state=8880000001", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
		assertTrue(chat.message.thumbData.length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(slogan, moments.message.title);
	}

	@Test
	public void gatedTapsPassTheIdentityAndCardGates() {
		// Merchant 8880000002 is not yet verified, so opening the home screen already starts the
		// identity form. That start is consumed first, so the later check gets the tap's own
		// start.
		HomePageFragmentActivity home = login("13800000002", "123456");
		started(AuthenticationDetailedActivity.class); // the product tab's own gate on opening
		home.findViewById(R.id.home_main_page_tab_two).performClick();
		shows(home, "全部推广");
		click(home, "全部推广");
		// A gated tap starts the form with backActivity set to the home screen.
		assertEquals("HomePageFragmentActivity", started(AuthenticationDetailedActivity.class).getStringExtra("backActivity"));

		// On REJECT, the tap shows the reason in a dialog, and 确定 opens the same form.
		server.merchant("8880000002").put("isIdAuth", "REJECT").put("rejectReason", "照片模糊");
		click(home, "全部推广");
		shows(home, "审核拒绝", "照片模糊");
		click(home, "确定");
		started(AuthenticationDetailedActivity.class);

		// WAIT_AUDIT shows a notice only.
		server.merchant("8880000002").put("isIdAuth", "WAIT_AUDIT");
		click(home, "全部推广");
		shows(home, "身份证审核中请稍候");
		click(home, "确定");

		// After this tap, the session's customerInfo is expected to read Y. The next tap then
		// meets the card gate and opens the card form titled 绑定结算卡.
		server.merchant("8880000002").put("isIdAuth", "Y");
		click(home, "全部推广");
		until("the identity passed", new Callable<Boolean>() {
			public Boolean call() {
				return "Y".equals(((com.norrarel.model.message.CustomerInfo) AndroidSessionUtils.get("customerInfo")).getIsIdAuth());
			}
		});
		click(home, "全部推广");
		assertEquals("绑定结算卡", started(AuthenticationShopBindAccountActivity.class).getStringExtra("title"));
	}

	/** The user leaves the home screen while the tab's data is still on its way (the server is down). */
	@Test
	public void leavingBeforeTheDataArrivesIsQuiet() {
		login("13800000001", "123456");
		final ActivityController<HomePageFragmentActivity> c = Robolectric.buildActivity(HomePageFragmentActivity.class).setup();
		// the home tab has loaded its products (2 s after it opened)
		until("the products", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) c.get().findViewById(R.id.shangpin_lv)).getChildCount() == 2;
			}
		});
		// With the server stopped, the partner tab's loads fail or hang.
		// executePendingTransactions attaches the tab right away, so its loads have started before
		// the screen is destroyed.
		server.stop();
		c.get().findViewById(R.id.home_main_page_tab_two).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		c.pause().stop().destroy();
		// The late answers then reach a destroyed screen; the test passes if handling them throws
		// nothing.
		tasksAnswered();
	}

	/** The user leaves the home screen while the identity check of a gated tap is on its way. */
	@Test
	public void leavingBeforeTheIdentityAnswerIsQuiet() {
		login("13800000002", "123456");
		ActivityController<HomePageFragmentActivity> c = Robolectric.buildActivity(HomePageFragmentActivity.class).setup();
		c.get().findViewById(R.id.home_main_page_tab_two).performClick();
		shows(c.get(), "全部推广");
		click(c.get(), "全部推广");
		// Destroyed right after the gated tap, before the identity answer returns.
		c.pause().stop().destroy();
		tasksAnswered();
	}

	/** Waits until the tasks started so far have given their answers to the main looper. */
	private static void tasksAnswered() {
		final boolean[] done = new boolean[1];
		// Relies on AsyncTask.execute running tasks one at a time in start order. This empty task
		// therefore runs only after every earlier one, and its post comes after theirs.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true; // after the tasks started before it
			}
		}.execute();
		until("the tasks' answers", new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** Logs in and taps the partner tab, once the home screen has the merchant's data. */
	private static HomePageFragmentActivity partnerTab(String user) {
		HomePageFragmentActivity home = login(user, "123456");
		// Waiting for customerInfo in the session means the tab opens after the login's merchant
		// data is stored.
		until("the merchant's data", new Callable<Boolean>() {
			public Boolean call() {
				return AndroidSessionUtils.get("customerInfo") != null;
			}
		});
		home.findViewById(R.id.home_main_page_tab_two).performClick();
		return home;
	}

	private Qr_code qrCode() {
		HomePageFragmentActivity home = partnerTab("13800000001");
		shows(home, "推广码");
		click(home, "推广码");
		final Qr_code qr = next(Qr_code.class);
		// The QR image is set some time after the screen opens, so the wait holds until it is a
		// bitmap before tests read its pixels.
		until("the QR image", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) qr.findViewById(R.id.qr_code_img)).getDrawable() instanceof BitmapDrawable;
			}
		});
		return qr;
	}

	/** Opens the SpinerWindow list under the label button and taps the item. */
	private static void choose(HomePageFragmentActivity home, int label, int item) {
		home.findViewById(label).performClick();
		// Idling the main looper runs the work the click posted, so the popup exists when it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The child at index item is taken as the row at that position, which holds while the
		// popup's first visible row is item 0.
		list.performItemClick(list.getChildAt(item), item, item);
	}

	private static void shows(final Activity a, final String... shown) {
		until(java.util.Arrays.toString(shown), new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).containsAll(java.util.Arrays.asList(shown));
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the app to start an activity of this class and returns its intent. */
	private static Intent started(final Class<?> type) {
		final Intent[] found = new Intent[1];
		until("start of " + type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Drains other classes' intents like open in the marketing tests, but returns only
				// the intent and builds no activity.
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
