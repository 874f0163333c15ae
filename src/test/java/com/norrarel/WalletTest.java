package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.helper.MyApplication;
import com.norrarel.activity.AccountHistoryRecord;
import com.norrarel.activity.AccountPageFragmentActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.MoneyBagActivity;
import com.norrarel.activity.WithdrawDepositPageActivity;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.message.WechatUnified;
import com.norrarel.view.DatePickerDialog;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.zenvatia.activity.WithdrawT0;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Each test starts from its own login and reads the screens through texts; shows polls until a
 * text appears, so checks read after it see the answered screen.
 */
public class WalletTest extends AppTestBase {

	/** The orders tab lists today's successful orders; 交易失败 and the date picker change the query. */
	@Test
	public void theOrdersTabListsADaysOrdersByStatus() {
		HomePageFragmentActivity home = ordersTab();
		// The tab opens on the successful orders of today: one order, 88.00, counted as 1条.
		assertTrue(texts(home).containsAll(Arrays.asList("WX0001", "88.00", "1条")));
		click(home, "交易失败");
		// Wait for the failed order first, since the list before the answer still holds WX0001.
		shows(home, "WX0002");
		List<String> failed = texts(home);
		assertTrue(failed.containsAll(Arrays.asList("15.00", "1条")));
		assertFalse(failed.contains("WX0001"));

		click(home, "选择日期");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Yesterday: it must differ from today for the query to change, and the test expects no
		// orders on it.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		((DatePicker) picker.findViewById(R.id.view_date_picker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.view_date_ok).performClick();
		shows(home, "暂无交易记录，点击刷新");
		List<String> empty = texts(home);
		// The chosen day shows as yyyy-MM-dd, e.g. 2 March 2024 as "2024-03-02".
		assertTrue(empty.contains(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
		assertTrue(empty.contains("0条"));
		assertFalse(empty.contains("WX0002"));
	}

	/** An order made in the collect tab and paid shows after a pull-down; a tap on a row shows its details. */
	@Test
	public void aPaidOrderShowsAfterAPullDownAndARowOpensItsDetails() {
		HomePageFragmentActivity home = ordersTab();
		// The amount is in fen: "1234" is ￥12.34, so the day's total goes from 88.00 to 100.34 and
		// the count from 1条 to 2条.
		String orderId = createOrder("1234");
		server.markPaid(orderId);
		// The paid order only shows after a reload, so the pull-down is needed.
		pullDown(home);
		shows(home, orderId);
		assertTrue(texts(home).containsAll(Arrays.asList("100.34", "2条", "￥12.34")));

		// A first tap opens the row's details and a second tap on the same row closes them.
		tapRow(home, "WX0001");
		List<String> details = texts(home);
		// The list of shown texts is the failure message.
		assertTrue(details.toString(), details.containsAll(Arrays.asList("订单号：", "￥88.00", "88.00", "招商银行",
				"微信", "8880000001", "南京市")));
		tapRow(home, "WX0001");
		assertFalse(texts(home).contains("南京市"));
	}

	/** 结算 opens the wallet with its balances; the account page's segments switch history and report. */
	@Test
	public void theWalletShowsTheBalancesAndTheAccountPageSwitchesHistoryAndReport() {
		MoneyBagActivity bag = wallet();
		assertTrue(texts(bag).contains("￥86.50"));
		click(bag, "账户明细/报表");
		AccountPageFragmentActivity account = next(AccountPageFragmentActivity.class);
		shows(account, "今日合计  收入 ￥564.50   支出 ￥0.00   5笔");

		click(account, "账户明细");
		shows(account, "微信收款结算入账");
		List<String> history = texts(account);
		assertTrue(history.containsAll(Arrays.asList("微信收款即时结算入账", "收款入账", "河西水果铺收款佣金")));
		// The raw business type stays hidden here, while the account record shows it.
		assertFalse(history.contains("RECEIPT_COMM"));
		assertFalse(history.contains("今日合计  收入 ￥564.50   支出 ￥0.00   5笔"));
		pullDown(account);
		// A reload changes no text, so nothing can be awaited; two seconds of wall clock give it
		// time to finish.
		final long reloaded = System.currentTimeMillis() + 2000;
		until("the reload", () -> System.currentTimeMillis() > reloaded);
		ListView rows = (ListView) shown(account.getWindow().getDecorView(), ListView.class);
		// The adapter counts the header and footer views, so they are taken off; 5 rows match the
		// 5笔 of the report, so the reload neither doubled nor dropped rows.
		assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		click(account, "报表");
		shows(account, "今日合计  收入 ￥564.50   支出 ￥0.00   5笔");
		assertFalse(texts(account).contains("微信收款结算入账"));
	}

	/** The account page, recreated: after a rotation it still shows one tab at a time. */
	@Test
	public void theAccountPageShowsOneTabAtATimeAfterARotation() {
		ActivityController<AccountPageFragmentActivity> page = accountPage("13800000001", "A0001");
		click(page.get(), "账户明细");
		shows(page.get(), "微信收款结算入账");
		// Recreating stands in for a rotation; the check is that restored tabs do not stack, so
		// only one shows after each switch.
		page.recreate();
		AccountPageFragmentActivity account = page.get();
		click(account, "账户明细");
		shows(account, "微信收款结算入账");
		click(account, "报表");
		shows(account, "今日合计  收入 ￥564.50   支出 ￥0.00   5笔");
		assertFalse(texts(account).contains("微信收款结算入账"));
	}

	/** The account details: a pull-up at the end of the day's rows ends its loading, as there is no next page. */
	@Test
	public void aPullUpAtTheEndOfTheDetailsEndsItsLoading() {
		AccountPageFragmentActivity account = accountPage("13800000001", "A0001").get();
		click(account, "账户明细");
		shows(account, "微信收款结算入账");
		ListView rows = (ListView) shown(account.getWindow().getDecorView(), ListView.class);
		long t = SystemClock.uptimeMillis();
		// Event times grow with the drag, from t+20 at y 280 to t+900 at y -600, so the fling
		// stays slow: 900px up in steps of 20px.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		for (int y = 280; y >= -600; y -= 20) { // a slow drag up to the end of the rows
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, -600, 0));
		// Lets the posted loading work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The last adapter position is the footer.
		ViewGroup footer = (ViewGroup) rows.getAdapter().getView(rows.getCount() - 1, null, rows);
		assertEquals("正在加载...", ((TextView) footer.getChildAt(0)).getText().toString());
		// The text stays 正在加载... but is hidden, which shows the loading has ended.
		assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
	}

	/** The account details: leaving the account page before the day's (empty) history arrives. */
	@Test
	public void leavingTheDetailsBeforeTheirAnswerArrives() {
		ActivityController<AccountPageFragmentActivity> page = accountPage("13800000002", "A0002");
		click(page.get(), "账户明细");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first load starts
		// The page is torn down in lifecycle order while the first load is still out.
		page.pause().stop().destroy();
		// No asserts: the test passes if nothing fails when the late answer arrives within these
		// two seconds.
		final long answered = System.currentTimeMillis() + 2000;
		until("the answer", () -> System.currentTimeMillis() > answered);
	}

	/** The other copy's details list, as the account page shows it: settlement rows show their business type. */
	@Test
	public void theOtherCopysDetailsShowTheBusinessTypeOfSettlementRows() {
		// Only the login and the wait for account A0001 are used; the page this builds is not.
		accountPage("13800000001", "A0001");
		// A bare FragmentActivity hosts the fragment, apart from AccountPageFragmentActivity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new com.norrarel.activity.AccountHistoryPageFragment()).commit();
		shows(host, "微信收款结算入账");
		assertTrue(texts(host).containsAll(Arrays.asList("收款入账", "河西水果铺收款佣金")));
		assertFalse(texts(host).contains("RECEIPT_COMM"));
	}

	/** An account's record lists that account's history of today. */
	@Test
	public void anAccountRecordListsThatAccountsHistoryOfToday() {
		MoneyBagActivity bag = wallet();
		click(bag, "佣金账户");
		AccountHistoryRecord record = next(AccountHistoryRecord.class);
		shows(record, "河西水果铺收款佣金");
		List<String> rows = texts(record);
		assertTrue(rows.containsAll(Arrays.asList("佣金账户", "6.50", "RECEIPT_COMM")));
		assertFalse(rows.contains("30.00"));
		assertFalse(rows.contains("微信收款结算入账"));
		assertFalse(rows.contains("暂无交易记录"));
	}

	/** The T+0 coupon panel opens, closes and is put away; back returns to the wallet. */
	@Test
	public void theT0CouponPanelOpensClosesAndIsPutAway() {
		MoneyBagActivity bag = wallet();
		click(bag, "T+0提现");
		WithdrawT0 t0 = next(WithdrawT0.class);
		// Opening T+0 finishes the wallet, so back must start a new MoneyBagActivity, which is the
		// one awaited below.
		assertTrue(bag.isFinishing());
		assertFalse(texts(t0).contains("提现免费券"));
		t0.findViewById(R.id.want_more).performClick();
		assertTrue(texts(t0).contains("提现免费券"));
		assertFalse(texts(t0).contains("您有可用的提现优惠券"));
		t0.findViewById(R.id.want_more1).performClick();
		assertFalse(texts(t0).contains("提现免费券"));
		t0.findViewById(R.id.want_more).performClick();
		click(t0, "不使用优惠券");
		assertFalse(texts(t0).contains("提现免费券"));
		assertFalse(t0.findViewById(R.id.want_more).isShown());
		assertFalse(t0.findViewById(R.id.want_more1).isShown());
		assertTrue(t0.findViewById(R.id.tixian_youhuiquan).isShown());
		t0.onBackPressed();
		assertTrue(t0.isFinishing());
		shows(next(MoneyBagActivity.class), "￥1250.00");
	}

	/** 提现 in the wallet withdraws from the balance, and the wallet shows what is left. */
	@Test
	public void theWalletWithdrawsFromTheBalance() {
		MoneyBagActivity bag = wallet();
		click(bag, "提现");
		WithdrawDepositPageActivity withdraw = next(WithdrawDepositPageActivity.class);
		shows(withdraw, "可提现余额：￥1250.00");
		type(withdraw, R.id.withdraw_amount, "200");
		click(withdraw, "确认提现");
		toast("提现成功");
		// 1250.00 less the 200 withdrawn leaves 1050.00, checked on the server and then in the new
		// wallet.
		assertEquals("1050.00", server.merchant("8880000001").get("balance").asText());
		shows(next(MoneyBagActivity.class), "￥1050.00");
	}

	/** A query the server refuses leaves the empty row, and a tap on it asks again; a wallet without a server says so. */
	@Test
	public void failedQueriesAreShown() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		server.merchant("8880000001").put("customerNo", "8880000009");
		home.findViewById(R.id.home_main_page_tab_four).performClick();
		loaded(home);
		assertTrue(texts(home).containsAll(Arrays.asList("暂无交易记录，点击刷新", "0条")));
		server.merchant("8880000009").put("customerNo", "8880000001");
		home.findViewById(R.id.order_wujiaoyitishi).performClick();
		shows(home, "WX0001");
		assertFalse(texts(home).contains("暂无交易记录，点击刷新"));

		// With the server stopped, the wallet shows a toast and a zero balance.
		server.stop();
		click(home, "结算");
		MoneyBagActivity bag = next(MoneyBagActivity.class);
		toast("请检查网络连接~然后重新登录");
		assertTrue(texts(bag).contains("￥0.00"));
	}

	/** Logs in and opens the orders tab, once its two first loads (its own and the pull-down it starts) are done. */
	private HomePageFragmentActivity ordersTab() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		// Tab four is the orders tab.
		home.findViewById(R.id.home_main_page_tab_four).performClick();
		loaded(home);
		return home;
	}

	private static void loaded(Activity a) {
		// Waits for the tab's own load, gives the pull-down it starts 200ms, then waits for the
		// header to read 下拉刷新 again.
		shows(a, "结算");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shows(a, "下拉刷新");
	}

	/** Logs in and opens the account page once the home screen has the merchant's account. */
	private static ActivityController<AccountPageFragmentActivity> accountPage(String user, final String accountId) {
		login(user, "123456");
		// The login comes back before the home screen has the account id, so the page waits for
		// it.
		until("the account", () -> accountId.equals(MyApplication.getInstance().accountid));
		return Robolectric.buildActivity(AccountPageFragmentActivity.class).setup();
	}

	private MoneyBagActivity wallet() {
		HomePageFragmentActivity home = ordersTab();
		click(home, "结算");
		MoneyBagActivity bag = next(MoneyBagActivity.class);
		// The balance showing means the wallet's answer has arrived.
		shows(bag, "￥1250.00");
		return bag;
	}

	private static void shows(final Activity a, final String text) {
		// The label names the text and the screen, so a timeout says what was missing.
		until(text + " on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).contains(text);
			}
		});
	}

	/** A WeChat order as the collect tab's WeiXinTypeActivity makes it (amount in fen). */
	private static String createOrder(String fen) {
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("customerNo", "8880000001");
		requestData.put("amount", fen);
		requestData.put("location", "");
		requestData.put("payTypeCode", "MG001");
		requestData.put("productName", "微信支付");
		HttpPostUtil post = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatCreateOrder");
		RequestParamsUtil.genRequestData(post, requestData);
		ResultData r = JacsonUtils.json2T(post.doSend(), ResultData.class);
		return JacsonUtils.json2T(RequestParamsUtil.parseResponseData(r.getResponseData()), WechatUnified.class)
				.getOrderId();
	}

	/** Drags the shown pull-to-refresh list down past its header and lets go. */
	private static void pullDown(Activity a) {
		View list = shown(a.getWindow().getDecorView(), PullToRefreshBase.class);
		long t = SystemClock.uptimeMillis();
		// All events share time t. The first move gets past the touch slop, and the second drags
		// 840px further to pass the header.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** Taps the row of the shown list that shows this text. */
	private static void tapRow(Activity a, String text) {
		ListView list = (ListView) shown(a.getWindow().getDecorView(), ListView.class);
		View row = withText(list, text);
		// Climbs to the list's direct child, which is the view that getPositionForView and
		// performItemClick take. The text must be in a row of this list.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Depth first, skipping every subtree that is not shown. Returns the first match or null, and
	 * callers cast the result and use it directly.
	 */
	private static View shown(View v, Class<?> type) {
		if (!v.isShown()) {
			return null;
		}
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
