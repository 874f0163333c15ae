/*
 * Drives app start-up under Robolectric from WelcomeActivity. With no update on offer, the welcome
 * screen reports that the app is current, stores the app name and leads to the login entry, whose
 * login button opens the normal login screen. With an update offered, a dialog appears first: its
 * positive button starts the download, and its negative button lets start-up continue to the login
 * entry.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lx.helper.MyApplication;
import com.norrarel.activity.LoginMGActivity;
import com.norrarel.activity.LoginNormalActivity;
import com.norrarel.activity.WelcomeActivity;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class StartTest extends AppTestBase {

	@Test
	public void withoutUpdateTheLauncherReachesTheLoginEntry() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		toast("已经是最新版本");
		assertEquals("商户收款", MyApplication.getInstance().get("appname"));
		LoginMGActivity entry = next(LoginMGActivity.class);
		click(entry, "登录");
		next(LoginNormalActivity.class);
	}

	@Test
	public void anOfferedUpdateAsksFirst() {
		PgyUpdateManager.offerUpdate("http://127.0.0.1/app.apk");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		until("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the download", new Callable<Boolean>() {
			public Boolean call() {
				return "http://127.0.0.1/app.apk".equals(PgyUpdateManager.lastDownloadUrl);
			}
		});

		PgyUpdateManager.offerUpdate("http://127.0.0.1/app.apk");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		until("a second update dialog", new Callable<Boolean>() {
			public Boolean call() {
				// The latest-dialog lookup still returns the first dialog until a new one shows,
				// so the wait is for a different instance rather than for a non-null one.
				return ShadowAlertDialog.getLatestAlertDialog() != dialog;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(LoginMGActivity.class);
	}
}
