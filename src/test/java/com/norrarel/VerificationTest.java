/*
 * Walks the merchant verification screens under Robolectric against the payment server inherited
 * from AppTestBase. The screens cover identity and licence uploads with camera photos, settlement
 * card binding with an SMS code, and shop management's card display, auto-settlement toggles and
 * share sheet. Each test clicks and types through the screens and waits with until for work that
 * finishes later. It then checks toasts, the next screen, the session, and the server's merchant
 * record and uploads. capture plays the camera by writing a small JPEG to the file named in the
 * intent's output extra, and MediaScanner answers the media store calls on that path.
 */
package com.norrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norrarel.activity.AuthenticationDetailedTwoActivity;
import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.AuthenticationShopResultActivity;
import com.norrarel.activity.CustomerInfoPageActivity;
import com.norrarel.activity.DebitCardActivity;
import com.norrarel.activity.FuStoreActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.ShopCreditRiseActivity;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.zenvatia.activity.AuthenticationDetailedActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Identity and licence verification, settlement card binding and shop management. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerificationTest extends AppTestBase {

	/**
	 * Runs before every test. It grants the camera permission, marks external storage as mounted
	 * and registers MediaScanner under the media store authority, so a click on a photo row starts
	 * a capture by default; the refusal test undoes the first two itself.
	 */
	@Before
	public void cameraAndCard() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** From the home screen's gate, the fields and three photos go up; the merchant waits for audit. */
	@Test
	public void identityVerificationUploadsTheFieldsAndThreePhotos() throws Exception {
		login("13800000002", "123456");
		AuthenticationDetailedActivity auth = next(AuthenticationDetailedActivity.class);
		type(auth, R.id.anth_name, "李梅");
		type(auth, R.id.anth_idcard, "11010519491231002X");
		type(auth, R.id.shop_name_et, "河西水果铺");
		photograph(auth, R.id.row_one);
		photograph(auth, R.id.row_two);
		photograph(auth, R.id.row_three);
		assertFalse(auth.findViewById(R.id.text_one3).isShown());
		click(auth, "提交认证");
		toast("认证信息上传成功");
		assertEquals("WAIT_AUDIT", ((CustomerInfo) AndroidSessionUtils.get("customerInfo")).getIsIdAuth());
		assertEquals("WAIT_AUDIT", server.merchant("8880000002").get("isIdAuth").asText());
		assertEquals("李梅 11010519491231002X 河西水果铺", server.merchant("8880000002").get("identityName").asText() + " "
				+ server.merchant("8880000002").get("identityNo").asText() + " " + server.merchant("8880000002").get("shopName").asText());
		for (String f : new String[] { "file1", "file2", "file3" }) {
			// 0xFF is the first byte of any JPEG, so each of the three uploaded files is a photo
			// that capture wrote.
			assertEquals((byte) 0xFF, server.uploads.get(f)[0]); // a JPEG
		}
		assertTrue(auth.isFinishing());
		// No further activity was started, so the finished screen gives way to the home screen
		// that opened it.
		assertNull(shadowOf(auth).getNextStartedActivity()); // back to the home screen
	}

	/** Identity verification when the system recreates the screen while the camera app is open: no photo is lost, and none stays on the SD card. */
	@Test
	public void identityPhotosOutliveARecreationAndLeaveNoFile() throws Exception {
		// The screen is built directly below instead of being reached through the home gate, so
		// this first waits until the merchant data is in the session.
		loggedIn("13800000002");
		ActivityController<AuthenticationDetailedActivity> screen = Robolectric.buildActivity(AuthenticationDetailedActivity.class)
				.setup();
		photograph(screen.get(), R.id.row_one);
		photograph(screen.get(), R.id.row_two);
		// capture stops before answering, which leaves the third photo pending while the screen is
		// recreated.
		Intent capture = capture(screen.get(), R.id.row_three);
		// recreate destroys and rebuilds the activity as the system would; screen.get() then
		// returns the new instance, and that instance must receive the camera's result.
		screen.recreate();
		AuthenticationDetailedActivity auth = screen.get();
		shadowOf(auth).receiveResult(capture, Activity.RESULT_OK, null);
		// Once the result is handled, the file that the capture intent named no longer exists.
		assertFalse(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
		type(auth, R.id.anth_name, "李梅");
		type(auth, R.id.anth_idcard, "11010519491231002X");
		type(auth, R.id.shop_name_et, "河西水果铺");
		click(auth, "提交认证");
		toast("认证信息上传成功");
		// All three photos arrive, including the two taken before the recreation.
		assertEquals(3, server.uploads.size());
	}

	/** Identity verification's rules: no camera without its permission or an SD card; each missing field or photo and a bad ID number. */
	@Test
	public void identityVerificationRefusesMissingFieldsAndPhotosAndABadIdNumber() throws Exception {
		AuthenticationDetailedActivity auth = Robolectric.buildActivity(AuthenticationDetailedActivity.class).setup().get();
		// Each refusal is provoked and then undone in turn: first the camera permission, then the
		// SD card.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		auth.findViewById(R.id.row_one).performClick();
		toast("您已禁止拍照权限!请到设置→应用管理找到该应用开启拍照权限");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		auth.findViewById(R.id.row_one).performClick();
		toast("请确认已经插入SD卡");
		// Neither refused click started the camera.
		assertNull(shadowOf(auth).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(auth, "提交认证");
		toast("请输入姓名");
		type(auth, R.id.anth_name, "李梅");
		click(auth, "提交认证");
		toast("请输入身份证号");
		// This number differs from the accepted one only in its last character, so that character
		// alone causes the rejection.
		type(auth, R.id.anth_idcard, "110105194912310021");
		click(auth, "提交认证");
		toast("请输入正确的身份证号");
		type(auth, R.id.anth_idcard, "11010519491231002X");
		click(auth, "提交认证");
		toast("请输入店铺名称");
		type(auth, R.id.shop_name_et, "河西水果铺");
		// Row two is left without a photo, so submission is still refused after every text field
		// is valid.
		photograph(auth, R.id.row_one);
		photograph(auth, R.id.row_three);
		click(auth, "提交认证");
		toast("请上传身份证照片");
		// None of the refused submissions reached the server.
		assertTrue(server.uploads.isEmpty());
	}

	/** 提升额度 opens identity verification, whose back returns there, and the licence. */
	@Test
	public void creditRiseOpensIdentityVerificationAndTheLicence() {
		ShopCreditRiseActivity rise = Robolectric.buildActivity(ShopCreditRiseActivity.class).setup().get();
		click(rise, "身份认证  >");
		AuthenticationDetailedActivity auth = next(AuthenticationDetailedActivity.class);
		auth.findViewById(R.id.mer_detial_back).performClick();
		assertTrue(auth.isFinishing());
		rise = next(ShopCreditRiseActivity.class);
		click(rise, "营业执照  >");
		next(AuthenticationDetailedTwoActivity.class);
	}

	/** The licence number and its photo go up; success toasts and goes back. */
	@Test
	public void businessLicenceUploadsTheNumberAndPhoto() throws Exception {
		login("13800000002", "123456");
		AuthenticationDetailedTwoActivity licence = Robolectric.buildActivity(AuthenticationDetailedTwoActivity.class).setup().get();
		// With nothing entered, submitting prompts for the licence number first.
		click(licence, "提交");
		toast("填写商户编号");
		type(licence, R.id.business_License, "91320100MA1X2Y3Z4W");
		photograph(licence, R.id.row_one);
		click(licence, "提交");
		toast("营业执照上传成功，请耐心等待审核！");
		assertTrue(licence.isFinishing());
		assertEquals("91320100MA1X2Y3Z4W", server.merchant("8880000002").get("businessLicense").asText());
		// The server keeps the number and puts the licence in WAIT_AUDIT.
		assertEquals("WAIT_AUDIT", server.merchant("8880000002").get("licenseAuth").asText());
		assertEquals((byte) 0xFF, server.uploads.get("file1")[0]);
	}

	/** The card gate opens the binding; bank, area, SMS code and card bind it, and the gate then opens. */
	@Test
	public void bindingASettlementCardOpensTheCardGate() {
		// The field is static, so a Y left by an earlier test in the same JVM would otherwise make
		// the card gate refuse, as it does at the end of this test.
		HomePageFragmentActivity.bindState = ""; // as in a new process
		// Set before login so that the home screen reads the merchant as identity-verified.
		server.merchant("8880000002").put("isIdAuth", "Y");
		HomePageFragmentActivity home = loggedIn("13800000002");
		home.findViewById(R.id.middle_menu_3).performClick();
		AuthenticationShopBindAccountActivity bind = next(AuthenticationShopBindAccountActivity.class);
		shows(bind, "绑定结算卡", "我已阅读并同意《结算账户服务协议》");
		// Wheel indexes 2 and 1 select the province and city; with the server's area data, they
		// give the area name and the codes 330000 and 330200 checked below.
		fillCard(bind, "中国建设银行", "6217000010001234567", 2, 1, "13800000002");
		assertEquals("浙江省宁波市", text(bind, R.id.area_name));
		TextView obtain = (TextView) bind.findViewById(R.id.Obtain_btn);
		// Right after the code request, the button is disabled and counts down.
		assertFalse(obtain.isEnabled());
		assertTrue(obtain.getText().toString().endsWith("秒后重新获取"));
		// Advancing the main looper by 60 seconds runs the countdown to its end, which restores
		// the label and re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", obtain.getText().toString());
		assertTrue(obtain.isEnabled());
		click(bind, "提交");
		AuthenticationShopResultActivity result = next(AuthenticationShopResultActivity.class);
		shows(result, "绑定结算卡", "操作成功", "成功");
		assertEquals("Y", HomePageFragmentActivity.bindState);
		// A successful bind updates the static bindState, the session's operator login and the
		// server's record, which stores the card number with its area codes.
		assertEquals("Y", ((OperatorLogin) AndroidSessionUtils.get("operatorLogin")).getIsOpenAuth());
		assertEquals("6217000010001234567 330000 330200 Y", server.merchant("8880000002").at("/settleAccount/bankAccountNo").asText()
				+ " " + server.merchant("8880000002").at("/settleAccount/province").asText() + " "
				+ server.merchant("8880000002").at("/settleAccount/city").asText() + " "
				+ server.merchant("8880000002").get("isOpenAuth").asText());
		click(result, "完成");
		next(HomePageFragmentActivity.class);
		// The same gate, now that bindState is Y, answers with a toast instead of opening the
		// binding screen.
		home.findViewById(R.id.middle_menu_3).performClick();
		toast("暂未开放");
	}

	/** Card binding's rules: each empty field, the area before the bank, a bad phone and a code never requested. */
	@Test
	public void cardBindingRefusesEmptyFieldsABadPhoneAndAnUnrequestedCode() {
		loggedIn("13800000002");
		// Opened from an intent, as the home screen does, and used only after its bank list has
		// loaded.
		AuthenticationShopBindAccountActivity bind = bindScreen("HomePageFragmentActivity", "绑定结算卡");
		click(bind, "提交");
		toast("请选择开户行");
		// Picking the area before a bank gets the same bank prompt.
		bind.findViewById(R.id.area_name).performClick();
		toast("请选择开户行");
		bind.findViewById(R.id.bank_name1).performClick();
		click(bind, "招商银行");
		click(bind, "提交");
		toast("请输入银行卡号");
		type(bind, R.id.card_number, "6225880000005678");
		click(bind, "提交");
		toast("请选择开户行地区");
		bind.findViewById(R.id.area_name).performClick();
		// Confirming the picker without moving it keeps both wheels at their first entries.
		click(bind, "确定");
		assertEquals("北京市", text(bind, R.id.area_name));
		click(bind, "提交");
		toast("请输入银行预留手机号");
		// Ten digits, one fewer than the accepted number, so the code request is refused with a
		// phone error.
		type(bind, R.id.phone_number, "1380000000");
		click(bind, "获取验证码");
		toast("手机号码输入有误");
		type(bind, R.id.phone_number, "13800000002");
		click(bind, "提交");
		toast("请输入验证码");
		// This code is typed without one ever being requested. The result screen reports the
		// failure, and no settleAccount is stored.
		type(bind, R.id.code, "123456");
		click(bind, "提交");
		AuthenticationShopResultActivity result = next(AuthenticationShopResultActivity.class);
		shows(result, "操作失败", "验证码错误");
		assertNull(server.merchant("8880000002").get("settleAccount"));
		click(result, "完成");
		next(HomePageFragmentActivity.class);
	}

	/** Shop management shows the bound card, flips the auto-settlement toggles and opens and closes the share sheet. */
	@Test
	public void shopManagementShowsTheCardTogglesSettlementAndShares() {
		loggedIn("13800000001");
		CustomerInfoPageActivity info = Robolectric.buildActivity(CustomerInfoPageActivity.class).setup().get();
		click(info, "店铺管理  >");
		final FuStoreActivity store = next(FuStoreActivity.class);
		// The bank name and the account holder share one TextView, separated by a newline.
		shows(store, "招商银行\n王建国", "6225880000001234");
		for (final int toggle : new int[] { R.id.fustore_t1_automatic_billing_image, R.id.fustore_t0_automatic_billing_image,
				R.id.fustore_d0_automatic_billing_image }) {
			// Each toggle starts showing checke_u and switches to checke_d later, hence the wait;
			// only the T+1 rule is read back from the server.
			assertEquals(R.drawable.checke_u, image(store, toggle));
			store.findViewById(toggle).performClick();
			until("the toggle on", new Callable<Boolean>() {
				public Boolean call() {
					return image(store, toggle) == R.drawable.checke_d;
				}
			});
			if (toggle == R.id.fustore_t1_automatic_billing_image) {
				assertEquals("Y", server.merchant("8880000001").at("/withdrawRules/T1").asText());
			}
		}
		store.findViewById(R.id.bar_title_right_btn).performClick();
		shows(store, "分享", "微信好友", "朋友圈");
		// A tap on the main content closes the share sheet.
		store.findViewById(R.id.fustore_main_content_layout).performClick();
		assertFalse(texts(store).contains("微信好友"));

		// With settleAccount removed, a newly built store screen makes the card layout INVISIBLE
		// once its data has loaded.
		server.merchant("8880000001").remove("settleAccount");
		final FuStoreActivity noCard = Robolectric.buildActivity(FuStoreActivity.class).setup().get();
		until("the card hidden", new Callable<Boolean>() {
			public Boolean call() {
				return noCard.findViewById(R.id.fustore_debit_card_layout).getVisibility() == View.INVISIBLE;
			}
		});
	}

	/** Shop management's toggles: the T+0 and D+0 toggles change their own rules, not the T+1 one. */
	@Test
	public void eachAutoSettlementToggleChangesItsOwnRule() {
		loggedIn("13800000001");
		final FuStoreActivity store = Robolectric.buildActivity(FuStoreActivity.class).setup().get();
		for (final int toggle : new int[] { R.id.fustore_t0_automatic_billing_image, R.id.fustore_d0_automatic_billing_image }) {
			store.findViewById(toggle).performClick();
			until("the toggle on", () -> image(store, toggle) == R.drawable.checke_d);
		}
		// T1 stays N while T0 and D0 become Y, so each toggle changed only its own rule.
		assertEquals("N Y Y", server.merchant("8880000001").at("/withdrawRules/T1").asText() + " "
				+ server.merchant("8880000001").at("/withdrawRules/T0").asText() + " "
				+ server.merchant("8880000001").at("/withdrawRules/D0").asText());
	}

	/** The other copy's shop management: no card hides the card, and T+0 changes its own rule. */
	@Test
	public void theOtherCopysShopManagementHidesAMissingCardAndTogglesItsOwnRule() {
		loggedIn("13800000001");
		// Removed before the screen is built, so the screen's first data load already has no card.
		server.merchant("8880000001").remove("settleAccount");
		final com.zenvatia.activity.FuStoreActivity store = Robolectric.buildActivity(com.zenvatia.activity.FuStoreActivity.class)
				.setup().get();
		store.findViewById(R.id.fustore_t0_automatic_billing_image).performClick();
		until("the toggle on", () -> image(store, R.id.fustore_t0_automatic_billing_image) == R.drawable.checke_d);
		assertEquals(View.INVISIBLE, store.findViewById(R.id.fustore_debit_card_layout).getVisibility()); // answered before the toggle
		assertEquals("N Y", server.merchant("8880000001").at("/withdrawRules/T1").asText() + " "
				+ server.merchant("8880000001").at("/withdrawRules/T0").asText());
	}

	/** Card binding when the bank list is refused: the refusal shows and the binding screen stays, as nothing was bound. */
	@Test
	public void aRefusedBankListLeavesTheBindingScreenOpen() {
		loggedIn("13800000001");
		// Changing the stored customer number makes the server answer the bank list request with
		// its merchant-not-found refusal.
		server.merchant("8880000001").put("customerNo", "8880000009");
		AuthenticationShopBindAccountActivity bind = bindScreen("ShopManageActivity", "修改结算卡");
		toast("商户不存在");
		assertFalse(bind.isFinishing());
		assertNull(shadowOf(bind).getNextStartedActivity());
	}

	/** The debit card screen shows the card; changing it binds a new one and the result returns to shop management. */
	@Test
	public void changingTheDebitCardReturnsToShopManagement() {
		loggedIn("13800000001");
		FuStoreActivity store = Robolectric.buildActivity(FuStoreActivity.class).setup().get();
		store.findViewById(R.id.fustore_settle_Account_bind).performClick();
		DebitCardActivity card = next(DebitCardActivity.class);
		shows(card, "开户银行：招商银行", "户名：王建国", "卡号：6225880000001234");
		click(card, "更换结算卡");
		AuthenticationShopBindAccountActivity bind = next(AuthenticationShopBindAccountActivity.class);
		shows(bind, "修改结算卡");
		assertFalse(bind.findViewById(R.id.tableRow9).isShown());
		// Wheel indexes 3 and 1 this time; the new number must then appear on shop management
		// after the result screen is closed.
		fillCard(bind, "招商银行", "6225880000009999", 3, 1, "13800000001");
		click(bind, "提交");
		AuthenticationShopResultActivity result = next(AuthenticationShopResultActivity.class);
		shows(result, "修改结算卡", "操作成功");
		click(result, "完成");
		store = next(FuStoreActivity.class);
		shows(store, "6225880000009999");
	}

	/** Logs in and waits until the home screen has put the merchant's data in the session. */
	private static HomePageFragmentActivity loggedIn(String user) {
		HomePageFragmentActivity home = login(user, "123456");
		until("the merchant's data", new Callable<Boolean>() {
			public Boolean call() {
				return AndroidSessionUtils.get("customerInfo") != null;
			}
		});
		return home;
	}

	/** Opens the binding screen as its callers do, once its bank list has loaded. */
	private static AuthenticationShopBindAccountActivity bindScreen(String backActivity, String title) {
		// Built from an explicit intent so that the two extras can be set before the activity is
		// created.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthenticationShopBindAccountActivity.class)
				.putExtra("backActivity", backActivity).putExtra("title", title);
		AuthenticationShopBindAccountActivity bind = Robolectric.buildActivity(AuthenticationShopBindAccountActivity.class, i)
				.setup().get();
		// loaded looks at the latest dialog, so it has to run after setup has shown the loading
		// dialog, not before.
		loaded();
		return bind;
	}

	/** Waits for the screen's loading dialog to close. */
	private static void loaded() {
		until("the loading dialog closed", new Callable<Boolean>() {
			public Boolean call() {
				// getLatestDialog is the most recent dialog of any kind, and it must not be null
				// here, so callers wait only after a dialog has shown.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Chooses the bank and area, types the card and phone, requests the SMS code and types it. */
	private void fillCard(AuthenticationShopBindAccountActivity bind, String bank, String cardNo, int province, int city,
			String phone) {
		// The bank list has to finish loading before a bank can be clicked.
		loaded();
		bind.findViewById(R.id.bank_name1).performClick();
		click(bind, bank);
		assertEquals(bank, text(bind, R.id.bank_name1));
		type(bind, R.id.card_number, cardNo);
		bind.findViewById(R.id.area_name).performClick();
		// The picker's first two children are the province and city NumberPickers; setValue
		// selects an entry by its index.
		ViewGroup wheels = (ViewGroup) bind.findViewById(R.id.optionspicker);
		((NumberPicker) wheels.getChildAt(0)).setValue(province);
		((NumberPicker) wheels.getChildAt(1)).setValue(city);
		click(bind, "确定");
		type(bind, R.id.phone_number, phone);
		click(bind, "获取验证码");
		// A final copy, so that the anonymous Callable can use it.
		final String p = phone;
		until("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				// verifyCode stays null until the server has handled the code request, so this
				// also waits for that request.
				return server.verifyCode(p) != null;
			}
		});
		// The code request shows a loading dialog, and typing waits until that dialog closes.
		loaded();
		type(bind, R.id.code, server.verifyCode(phone));
	}

	/** Plays the camera app: writes a JPEG where the capture intent asks and answers RESULT_OK. */
	private static void photograph(Activity a, int row) throws Exception {
		// Answers with null data, so the photo exists only as the file that capture wrote.
		shadowOf(a).receiveResult(capture(a, row), Activity.RESULT_OK, null);
	}

	/** Plays the camera app up to its answer: writes a JPEG where the capture intent asks. */
	private static Intent capture(Activity a, int row) throws Exception {
		a.findViewById(row).performClick();
		// getNextStartedActivity removes the intent it returns, so later checks see only
		// activities started after this click.
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A small 64×48 bitmap in one colour; compressed as JPEG, its bytes start with 0xFF, which
		// the upload checks rely on.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40, 90, 160));
		// The output extra is a file Uri, and its path is where the app looks for the photo.
		FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return capture;
	}

	/**
	 * Waits until every given string is among the activity's texts; order does not matter and
	 * other texts may also be present.
	 */
	private static void shows(final Activity a, final String... shown) {
		until(Arrays.toString(shown), new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).containsAll(Arrays.asList(shown));
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// Returns the resource id that the ImageView's drawable was created from, so toggles can
		// be compared with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The device's media store, which Android asks to index a capture's output file for apps of
	 * target SDK below 30, handing the camera app the address it answers: here the file's own.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The method name is ignored: arg is read as a file path and returned as a file Uri under
		 * EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true reports the provider as created; it keeps no state.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing and return null or 0; only call gives an answer.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
