package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.MyApplication;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.LoginNormalActivity;
import com.norrarel.common.HttpSender;
import com.norrarel.common.MyToast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import payserver.PayServer;

/**
 * Runs the app under Robolectric against the payment-server stand-in, the way a user drives it:
 * screens are started from the intents the app sends, views are found by their text and clicked,
 * and the main looper runs, with the app's background work, until what a step waits for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected PayServer server;

	/** Runs the app's AsyncTasks one at a time, as Android's default executor does, for this test only. */
	private ExecutorService tasks;

	/** How many of the shown toasts the test has looked at. */
	private static int toastsSeen;

	@Before
	public void startServer() throws Exception {
		server = new PayServer(0);
		HttpSender.serverUrl = server.url();
		// each test is a new start of the app: its statics as a new process has them
		HomePageFragmentActivity.mAlertView = null;
		HomePageFragmentActivity.bindState = "";
		MyApplication.isShowOEM = false;
		// the device's SD card, where the app keeps its image cache
		deleteTree(new File("/sdcard/DCIM/Camera/Scache"));
		new File("/sdcard/DCIM/Camera").mkdirs();
		tasks = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		toastsSeen = 0;
	}

	/**
	 * Ends the app as its process would end: queued tasks are dropped, and the threads and timers
	 * its screens started are stopped, so none of them shows a toast, closes a dialog or calls the
	 * server in a later test. What they had posted to the main looper is dropped with it. (Thread.stop
	 * works on the Java 17 this build runs on; Java 20 and later refuse it.)
	 */
	@After
	@SuppressWarnings("removal")
	public void stopServer() throws InterruptedException {
		MyToast.dismissDialog();
		server.stop();
		tasks.shutdownNow();
		tasks.awaitTermination(15, TimeUnit.SECONDS);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t != Thread.currentThread() && (runsApp(t) || t.getClass().getName().equals("java.util.TimerThread"))) {
				t.stop();
				t.join(1000);
			}
		}
	}

	/** Waits until this many of the app's threads run code of classes named so (a prefix). */
	protected static void ends(final String className, final int count) {
		until(count + " threads in " + className, new Callable<Boolean>() {
			public Boolean call() {
				int n = 0;
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					for (StackTraceElement e : t.getStackTrace()) {
						if (e.getClassName().startsWith(className)) {
							n++;
							break;
						}
					}
				}
				return n == count;
			}
		});
	}

	private static boolean runsApp(Thread t) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.norrarel.") || e.getClassName().startsWith("com.zenvatia.")
					|| e.getClassName().startsWith("com.lx.")) {
				return true;
			}
		}
		return false;
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper and background work until the condition holds; fails after 15 s. */
	protected static void until(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + Long.getLong("waitMillis", 15000);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the app to start an activity of the given class, then starts it as Android would. */
	protected static <T extends Activity> T next(final Class<T> type) {
		final Intent[] found = new Intent[1];
		until("start of " + type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Logs in as the given user through the login screen and returns the home screen. */
	protected static HomePageFragmentActivity login(String username, String password) {
		LoginNormalActivity login = Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
		type(login, R.id.login_name, username);
		type(login, R.id.login_passwd, password);
		login.findViewById(R.id.tableRow8).performClick();
		return next(HomePageFragmentActivity.class);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The texts of the shown views on the activity's screen, in layout order. */
	protected static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The shown view under root whose text is exactly the given one. */
	protected static View withText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view with this text on the activity's screen. */
	protected static void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	/** Waits for a toast with the given text after the one waited for last; toasts after it don't matter. */
	protected static void toast(final String text) {
		until("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
				while (toastsSeen < shown.size()) {
					if (text.equals(ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen++)), "text"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	protected static void assertLoggedOut() {
		assertEquals("", MyApplication.getInstance().customerno);
	}
}
