package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.LoginMGActivity;
import com.norrarel.activity.LoginNormalActivity;
import com.norrarel.activity.VerificationActivity;
import com.norrarel.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

public class LoginTest extends AppTestBase {

	/** The part of the start that StartTest leaves: the start records the screen size and density. */
	@Test
	public void theStartRecordsTheScreenMetrics() {
		// The fields are zeroed first, so the checks below pass only if the start writes them, not
		// because an earlier test left the same values.
		CurrentAppOption.ScreenWidth = 0;
		CurrentAppOption.ScreenHeight = 0;
		CurrentAppOption.currentDPI = 0;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		DisplayMetrics m = new DisplayMetrics();
		welcome.getWindowManager().getDefaultDisplay().getMetrics(m);
		assertEquals(m.widthPixels, CurrentAppOption.ScreenWidth);
		assertEquals(m.heightPixels, CurrentAppOption.ScreenHeight);
		assertEquals(m.densityDpi, CurrentAppOption.currentDPI);
	}

	/** Login stores the user and caches its skin; the login screen then shows the saved name. */
	@Test
	public void loginStoresTheUserAndTheScreenRemembersTheName() {
		login("13800000001", "123456");
		assertEquals("8880000001", MyApplication.getInstance().customerno);
		assertEquals("城南便利店", MyApplication.getInstance().usernametext);
		assertEquals("13800000001", MyApplication.getInstance().username);
		// The cached skin is looked up by the customer number with "oemimg" appended.
		assertNotNull(LoginNormalActivity.getBitmap("8880000001oemimg"));

		LoginNormalActivity again = Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
		again.findViewById(R.id.mer_detial_back).performClick();
		next(LoginMGActivity.class);
	}

	/** The network drops after the login answer, so the skin cannot be fetched; the login goes on without it. */
	@Test
	public void aSkinThatCannotBeFetchedStillLogsIn() {
		networkDropsAfterTheNextAnswer();
		login("13800000001", "123456");
	}

	/** The same in the second copy of the login screen. */
	@Test
	public void aSkinThatCannotBeFetchedStillLogsInOnTheSecondCopy() {
		networkDropsAfterTheNextAnswer();
		// The second copy uses the same view ids, so the same typing and tap work on it.
		com.zenvatia.activity.LoginNormalActivity login = Robolectric
				.buildActivity(com.zenvatia.activity.LoginNormalActivity.class).setup().get();
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.tableRow8).performClick();
		next(com.zenvatia.activity.HomePageFragmentActivity.class);
	}

	/** The server stops as soon as the next background request has its answer. */
	private void networkDropsAfterTheNextAnswer() {
		// Each background task runs inline and the server stops after it. The login request still
		// gets its answer, but every request after it finds no server. The override stays in place
		// for later tasks in this test.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
				server.stop();
			}
		});
	}

	/** 忘记密码 resets the password with the code the server sent. */
	@Test
	public void aForgottenPasswordIsResetWithTheSentCode() {
		LoginNormalActivity login = Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
		click(login, "忘记密码？");
		VerificationActivity reset = next(VerificationActivity.class);
		type(reset, R.id.phone_number, "13800000002");
		click(reset, "获取验证码");
		toast("验证码已发送");
		// The code is read from the server, so it is the one that was sent for this number.
		type(reset, R.id.code, server.verifyCode("13800000002"));
		type(reset, R.id.new_password, "654321");
		click(reset, "确定");
		toast("密码重置成功，请重新登录");
		assertTrue(reset.isFinishing());
		// 8880000002 is the merchant behind the phone number 13800000002.
		assertEquals("654321", server.merchant("8880000002").get("password").asText());
	}

	/** The side menu's exit row logs out and opens the login entry. */
	@Test
	public void theMenuExitRowLogsOut() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		home.findViewById(R.id.home_main_page_fragment_login_head_img).performClick();
		click(home, "退出登录");
		assertLoggedOut();
		assertFalse(MyApplication.isShowOEM);
		next(LoginMGActivity.class);
		assertTrue(home.isFinishing());
	}

	/** Back on the home screen asks 确定退出？; 取消 stays, 确定 logs out and ends the app. */
	@Test
	public void backOnTheHomeScreenAsksBeforeEndingTheApp() {
		HomePageFragmentActivity home = login("13800000001", "123456");
		home.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(withText(ask.getWindow().getDecorView(), "确定退出？"));
		// 取消 must leave the home screen open. The second back press opens a new dialog, so the
		// latest dialog is looked up again.
		withText(ask.getWindow().getDecorView(), "取消").performClick();
		assertFalse(home.isFinishing());

		home.onBackPressed();
		ask = ShadowDialog.getLatestDialog();
		withText(ask.getWindow().getDecorView(), "确定").performClick();
		assertLoggedOut();
		assertTrue(home.isFinishing());
	}

	/** Login errors: an empty field, a wrong password, no server; none logs in. */
	@Test
	public void loginErrorsAreShownAndNothingOpens() {
		LoginNormalActivity login = Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
		type(login, R.id.login_name, "13800000001");
		click(login, "登录");
		toast("请输入用户名和密码~");
		type(login, R.id.login_passwd, "000000");
		click(login, "登录");
		toast("用户名或密码错误");
		// The server is stopped only here, because the wrong password still needs its answer from
		// the server.
		server.stop();
		type(login, R.id.login_passwd, "123456");
		click(login, "登录");
		toast("请检查网络连接~然后重新登录");
		assertLoggedOut();
		// None of the three attempts started any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
