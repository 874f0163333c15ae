/*
 * Drives the marketing screens end to end against the test server and checks what they show, which
 * toasts appear and the activity records the server keeps. Each test starts with marketing(),
 * which logs in, opens the overview and waits for its first load. Every screen the app starts
 * afterwards is picked up by open, which finds the app's next started intent of the wanted class
 * and builds that activity from it. Calling pause().resume() on a controller is how a screen is
 * made to load again after the server's data changed. The static lists stopActList and
 * goingActList of MarketingAct are read directly to tell when such a reload has landed.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrarel.activity.ActDetail;
import com.norrarel.activity.AddActActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.NotStartAct;
import com.norrarel.activity.fragment.MarketingAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Marketing activities: the overview, the not-started and stopped lists, the detail with activate and stop, adding one. */
public class MarketingTest extends AppTestBase {

	@Test
	public void overviewShowsNotStartedCountRunningListAndStoppedEntry() {
		MarketingAct m = marketing().get();
		// texts(m) must equal this list in order, so the order of the overview matters. The
		// running 周末立减 runs from three days before today to four days after, and the server has
		// one not-started activity.
		assertEquals(Arrays.asList("营销规则", "添加活动", "未开始的活动", "您有1个活动未开始", "已停止的活动", "进行中的活动", "周末立减",
				date(-3, "yyyy-MM-dd") + "-" + date(4, "yyyy-MM-dd")), texts(m));
	}

	@Test
	public void notStartedAndStoppedListsReloadOnPullDown() {
		MarketingAct m = marketing().get();
		// The stopped list is checked first: it shows 春季回馈 (ACT003) and must not show the
		// not-started 开业满减.
		m.findViewById(R.id.stopAct_tv).performClick();
		NotStartAct stopped = open(NotStartAct.class).get();
		shows(stopped, "已停止", "春季回馈");
		assertFalse(texts(stopped).contains("开业满减"));

		m.findViewById(R.id.not_start).performClick();
		final NotStartAct n = open(NotStartAct.class).get();
		shows(n, "未开始", "开业满减", date(1, "yyyy-MM-dd") + "-" + date(10, "yyyy-MM-dd"));
		assertFalse(texts(n).contains("春季回馈"));
		// Puts the stopped ACT003 back to INIT on the server, so a reload of the not-started list
		// is expected to show 春季回馈 next to 开业满减.
		server.activity("ACT003").put("status", "INIT");
		// a pull while the first load still runs is ignored, as on a device: pull until it reloads
		until("the reloaded list", new Callable<Boolean>() {
			public Boolean call() {
				pull(n);
				return texts(n).containsAll(Arrays.asList("开业满减", "春季回馈"));
			}
		});
	}

	@Test
	public void stopTheRunningOneThenActivateTheNotStartedOne() {
		ActivityController<MarketingAct> mc = marketing();
		MarketingAct m = mc.get();
		// Opens the detail of the running 周末立减, which is ACT002 on the server.
		row(m, "周末立减");
		ActDetail d = open(ActDetail.class).get();
		shows(d, "温馨提示：活动进行中", "30元", "5元", "1元", "300元", "否");
		click(d, "停止");
		dialog("是否确定停止该活动？", "确定");
		toast("活动'周末立减'已停止");
		assertTrue(d.isFinishing());
		assertEquals("FALSE", server.activity("ACT002").get("status").asText());
		// The overview loads again here. Once the stop reaches it, stopActList grows from one
		// entry to two and goingActList empties.
		mc.pause().resume();
		until("no running activity", new Callable<Boolean>() {
			public Boolean call() {
				return MarketingAct.stopActList.size() == 2 && MarketingAct.goingActList.isEmpty();
			}
		});
		// With nothing running, the running section's label is not shown.
		assertFalse(m.findViewById(R.id.going_tv).isShown());

		m.findViewById(R.id.not_start).performClick();
		ActivityController<NotStartAct> nc = open(NotStartAct.class);
		shows(nc.get(), "开业满减");
		row(nc.get(), "开业满减");
		d = open(ActDetail.class).get();
		// Reads each detail field by id, so the values pair one to one with title, total, max cut,
		// min cut, person limit, cut total, start, end and the first-order flag (是 here, against 否
		// for 周末立减).
		assertEquals(Arrays.asList("开业满减", "50元", "10元", "2元", "1", "500元", date(1, "yyyy-MM-dd"),
				date(10, "yyyy-MM-dd"), "是"), Arrays.asList(text(d, R.id.bar_title_text), text(d, R.id.total_money_tv),
				text(d, R.id.cut_max_tv), text(d, R.id.cut_min_tv), text(d, R.id.person_num_tv), text(d, R.id.cut_total_tv),
				text(d, R.id.start_time_tv), text(d, R.id.end_time_tv), text(d, R.id.derate_status)));
		click(d, "激活");
		dialog("是否确定激活该活动？", "确定");
		toast("活动激活成功");
		assertEquals("TRUE", server.activity("ACT001").get("status").asText());
		// After the activation, resuming the not-started screen is expected to close it.
		nc.pause().resume();
		assertTrue(nc.get().isFinishing());
		mc.pause().resume();
		// Back on the overview, the not-started count drops to 0 and 开业满减 now appears as running.
		shows(m, "您有0个活动未开始", "进行中的活动", "开业满减");
	}

	@Test
	public void activateChecksTheDatesAgainstTodayAndTheRunningOne() {
		MarketingAct m = marketing().get();
		m.findViewById(R.id.not_start).performClick();
		NotStartAct n = open(NotStartAct.class).get();
		// Each case moves ACT001's start to today plus c[0] days while its end stays at +10. 4 is
		// the running one's last day (it ends at +4), so the ranges touch and activation is
		// refused. -1 lies before today and is refused as expired. 5 starts after the running one
		// ends, and the status becomes TRUE.
		String[][] cases = { { "4", "同一个时间内只能运行一个活动", "INIT" }, // starts on the running one's last day
				{ "-1", "该活动时间已经过期", "INIT" }, { "5", "活动激活成功", "TRUE" } };
		for (String[] c : cases) {
			// The server holds dates as yyyyMMdd while the list shows yyyy-MM-dd, so the same day
			// is formatted both ways.
			server.activity("ACT001").put("startTime", date(Integer.parseInt(c[0]), "yyyyMMdd"));
			pull(n);
			shows(n, date(Integer.parseInt(c[0]), "yyyy-MM-dd") + "-" + date(10, "yyyy-MM-dd"));
			row(n, "开业满减");
			ActDetail d = open(ActDetail.class).get();
			click(d, "激活");
			dialog("是否确定激活该活动？", "确定");
			toast(c[1]);
			// c[1] is passed as the assertion message, so a failing case names the toast it
			// expected.
			assertEquals(c[1], c[2], server.activity("ACT001").get("status").asText());
		}
	}

	@Test
	public void activateChecksEveryRunningOne() {
		ActivityController<MarketingAct> mc = marketing();
		// a second running one, listed after 周末立减, overlaps the not-started one; 周末立减 does not
		server.activity("ACT003").put("status", "TRUE").put("endTime", date(20, "yyyyMMdd"));
		// ACT001 starts at +5, after 周末立减 ends at +4 but inside ACT003's run to +20. Only the
		// second running entry clashes, so the refusal expected below shows that every running
		// entry is checked, not just the first.
		server.activity("ACT001").put("startTime", date(5, "yyyyMMdd"));
		// Reloads the overview so both running activities are listed before the not-started screen
		// is opened.
		mc.pause().resume();
		shows(mc.get(), "周末立减", "春季回馈");
		mc.get().findViewById(R.id.not_start).performClick();
		NotStartAct n = open(NotStartAct.class).get();
		shows(n, date(5, "yyyy-MM-dd") + "-" + date(10, "yyyy-MM-dd"));
		row(n, "开业满减");
		ActDetail d = open(ActDetail.class).get();
		click(d, "激活");
		dialog("是否确定激活该活动？", "确定");
		toast("同一个时间内只能运行一个活动");
		assertEquals("INIT", server.activity("ACT001").get("status").asText());
	}

	@Test
	public void aFailedNotStartedQueryLeavesTheOtherListsInPlace() {
		ActivityController<MarketingAct> mc = marketing();
		// the not-started query answers an error, the running and stopped ones answer as usual
		server.failing.add("queryActivityRules INIT");
		// ACT002 becomes stopped, so when the running and stopped answers land, stopActList holds
		// 2 and goingActList is empty. Meanwhile the not-started count keeps its earlier value of
		// 1 despite the failed query.
		server.activity("ACT002").put("status", "FALSE");
		mc.pause().resume();
		toast("json返回错误");
		until("the running and stopped lists", new Callable<Boolean>() {
			public Boolean call() {
				return MarketingAct.stopActList.size() == 2 && MarketingAct.goingActList.isEmpty();
			}
		});
		shows(mc.get(), "您有1个活动未开始", "已停止的活动");
		assertFalse(mc.get().findViewById(R.id.going_tv).isShown());
	}

	@Test
	public void aFailedReloadCanBePulledAgain() {
		MarketingAct m = marketing().get();
		// With the server down, the not-started screen's own load fails with the network toast.
		server.stop();
		m.findViewById(R.id.not_start).performClick();
		NotStartAct n = open(NotStartAct.class).get();
		toast("请检查网络连接~然后重新登录");
		// The rows from before the failure stay on screen. The toast coming back after another
		// pull shows that a pull still starts a load after a failed one.
		shows(n, "开业满减");
		pull(n);
		toast("请检查网络连接~然后重新登录");
	}

	@Test
	public void addedActivityAppearsAmongTheNotStarted() {
		ActivityController<MarketingAct> mc = marketing();
		click(mc.get(), "添加活动");
		AddActActivity a = open(AddActActivity.class).get();
		// An empty form is refused before any value is checked.
		click(a, "提交");
		toast("请填写完整的活动信息");
		type(a, R.id.add_act_name, "国庆立减");
		type(a, R.id.add_act_start_amount, "20");
		type(a, R.id.add_act_min_amount, "8");
		// A min of 8 above a max of 5 breaks min ≤ max ≤ threshold (20), so the next submit is
		// refused. Lowering min to 1 gives 1 ≤ 5 ≤ 20, which passes.
		type(a, R.id.add_act_max_amount, "5");
		type(a, R.id.add_act_user_limit, "1");
		type(a, R.id.add_act_total_amount, "200");
		type(a, R.id.add_act_start_time, date(20, "yyyyMMdd"));
		type(a, R.id.add_act_end_time, date(26, "yyyyMMdd"));
		click(a, "提交");
		toast("须满足：最低立减 ≤ 最高立减 ≤ 满减金额");
		type(a, R.id.add_act_min_amount, "1");
		click(a, "首单立减");
		click(a, "提交");
		toast("活动添加成功");
		assertTrue(a.isFinishing());
		mc.pause().resume();
		// The added activity raises the not-started count from 1 to 2 once the overview reloads.
		shows(mc.get(), "您有2个活动未开始");
		mc.get().findViewById(R.id.not_start).performClick();
		NotStartAct n = open(NotStartAct.class).get();
		shows(n, "开业满减", "国庆立减", date(20, "yyyy-MM-dd") + "-" + date(26, "yyyy-MM-dd"));
	}

	/** Logs in as the merchant with activities and opens 营销 from the side menu. */
	private ActivityController<MarketingAct> marketing() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		home.findViewById(R.id.tableRow77).performClick();
		ActivityController<MarketingAct> c = open(MarketingAct.class);
		// Waiting for these texts makes every test begin from a fully loaded overview: one
		// not-started activity, the stopped entry and the running 周末立减.
		shows(c.get(), "您有1个活动未开始", "已停止的活动", "周末立减");
		return c;
	}

	/** Waits for the app to start an activity of this class and starts it, keeping its controller. */
	private static <T extends Activity> ActivityController<T> open(final Class<T> type) {
		final Intent[] found = new Intent[1];
		until("start of " + type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Drains the queue of recorded started intents and skips those of other classes,
				// so an earlier unrelated start is not mistaken for this one. Returning false
				// while the queue is empty lets the wait go on.
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// The activity is built from the app's own intent, so its extras arrive. setup takes it
		// through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, found[0]).setup();
	}

	/** Taps the list row that shows this text. */
	private static void row(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		// Climbs from the text view to the ListView's direct child, which is the row.
		// performItemClick needs that row view and its position, so the text must sit inside a
		// ListView row.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView list = (ListView) v.getParent();
		int position = list.getPositionForView(v);
		// The position is passed as the item id as well.
		list.performItemClick(v, position, position);
	}

	/** Checks the message of the confirm dialog and taps its button. */
	private static void dialog(String message, String button) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(withText(root, message));
		withText(root, button).performClick();
	}

	/** Drags the pull-to-refresh list down past its header and lets go. */
	private static void pull(NotStartAct n) {
		// The touches go to the first child of the view with id listview.
		View list = ((ViewGroup) n.findViewById(R.id.listview)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 20, moves a little to 60, then far to 400 and lifts there: a
		// 380 px drag down. Every event carries the same time t.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/**
	 * Shifts today by the given number of days and formats it in the default locale and time zone.
	 * Calendar.add carries over into the next month or year, so -3 near a month's start gives a
	 * day of the previous month.
	 */
	private static String date(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until every given text is on screen at the same time; the joined texts also name the
	 * wait.
	 */
	private static void shows(final Activity a, final String... shown) {
		until(Arrays.toString(shown), new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).containsAll(Arrays.asList(shown));
			}
		});
	}
}
