/*
 * Drives the account screens under Robolectric against the SchoolService that AppTestSupport
 * starts: registering with an SMS code, logging in and failing to, resetting and changing the
 * password, logging out from the me tab, and editing user info with a new portrait. Each test
 * builds activities, types into their EditTexts and clicks their buttons. It then calls waitFor,
 * which idles the main looper until a toast, a finishing screen or a loaded view shows that the
 * worker-thread answer has arrived. Logins are checked through the "token" and "user_id"
 * preferences and the static MainActivity.userInfo, which AppTestSupport clears before each test.
 */
package com.telrotro.app.greate.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;
import com.telrotro.app.greate.school.ui.ForgetPasswordActivity;
import com.telrotro.app.greate.school.ui.LoginActivity;
import com.telrotro.app.greate.school.ui.MainActivity;
import com.telrotro.app.greate.school.ui.RegisterActivity;
import com.telrotro.app.greate.school.ui.UserInfoActivity;
import com.telrotro.app.greate.school.util.HttpPostUtil;
import com.telrotro.app.greate.school.view.CustomProgressDialog;
import com.telrotro.app.greate.school.view.MyAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** register, log in, reset and change the password, the me tab, user info. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

	/**
	 * Returns null when no token was stored, which the logout and failed-login checks rely on.
	 */
	private static String token() {
		return SharedPreferenceUtil.getPrefString(RuntimeEnvironment.getApplication(), "token", null);
	}

	/**
	 * Casts without checking, so an id that is missing from that screen, or that is not an
	 * EditText, throws here rather than in an assertion.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast counts, so a matching toast that a later one replaced never satisfies
	 * the wait. Calling equals on the expected text keeps a null latest toast from throwing.
	 */
	private static void waitToast(final String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Checking rb_me switches MainActivity to the fragment at index 2. Its view is created
	 * asynchronously, so the wait is needed before the view can be returned.
	 */
	private static View meTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.radioGroup.check(R.id.rb_me);
		waitFor("the me tab", () -> main.mFragments[2].getView() != null);
		return main.mFragments[2].getView();
	}

	/**
	 * The cast only works when the tab's view was inflated with the MainActivity itself as its
	 * context.
	 */
	private static MainActivity main(View tab) {
		return (MainActivity) tab.getContext();
	}

	/** Types the name and password into the login screen, taps log in and waits for its answer. */
	private static LoginActivity logIn(Intent intent, String name, String password) throws Exception {
		// Callers pass null when the starting intent does not matter, or the intent that a
		// for-result start captured.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Clears toasts left by earlier steps, so the wait below cannot end on a stale message.
		ShadowToast.reset();
		type(login, R.id.et_username, name);
		type(login, R.id.et__password, password);
		login.findViewById(R.id.btn_login).performClick();
		// Ends on success, when the screen finishes, or on failure, when any toast other than the
		// success toast appears. The success toast alone is ignored because the finish follows it.
		waitFor("the login answer", () -> login.isFinishing() || (ShadowToast.getTextOfLatestToast() != null
				&& !login.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast())));
		return login;
	}

	/** Asks for an SMS code on a register/forget-password screen and types the code the service made. */
	private static void askCode(Activity screen, String mobile) throws Exception {
		// The code exists on the service only after the request, so the click and the wait for
		// send_success must come before reading it through service.smsCode.
		type(screen, R.id.et_mobile, mobile);
		screen.findViewById(R.id.btn_get_verification).performClick();
		waitToast(screen.getString(R.string.send_success));
		type(screen, R.id.et_pincode, service.smsCode(mobile));
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		// Walks from the me tab to login and then to register, registers, and logs in as the new
		// account through the same login intent.
		View me = meTab();
		me.findViewById(R.id.btn_login).performClick();
		// Consumes the for-result intent. It is kept as toLogin and reused for the second login.
		Intent toLogin = shadowOf(main(me)).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("Register", text(login, R.id.title_btn_right));
		login.findViewById(R.id.title_btn_right).performClick();
		// Login starts the register screen with a plain start, not for a result, so it is taken
		// with getNextStartedActivity.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("Register", text(register, R.id.title_function_name));

		askCode(register, "13900000009");
		type(register, R.id.et_username, "newmum");
		type(register, R.id.et_password, "secret9");
		type(register, R.id.et_name, "Xu Mei");
		register.findViewById(R.id.btn_register).performClick();
		// A successful register toasts and then finishes the screen.
		waitToast("Registered, please log in");
		assertTrue(register.isFinishing());

		logIn(toLogin, "newmum", "secret9");
		// LoginActivity fills the static userInfo from the service, so the fields typed during
		// registration come back here.
		assertEquals("Xu Mei", MainActivity.userInfo.getRealName());
		assertEquals("13900000009", MainActivity.userInfo.getUserMobile());
		assertEquals("30", MainActivity.userInfo.getUserTypeId());
	}

	@Test
	public void logInFromMeTab() throws Exception {
		View me = meTab();
		// Before a login, the me tab shows the login layout.
		assertEquals(View.VISIBLE, me.findViewById(R.id.layout_login).getVisibility());
		me.findViewById(R.id.btn_login).performClick();
		LoginActivity login = logIn(shadowOf(main(me)).getNextStartedActivityForResult().intent, "teacher", "123456");
		assertTrue(login.isFinishing());
		assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
		// A successful login stores a non-empty token and the user's id.
		assertTrue(token().length() > 0);
		assertEquals("1", SharedPreferenceUtil.getPrefString(main(me), "user_id", null));
		assertEquals("Wang Fang", MainActivity.userInfo.getRealName());
		// The me tab updates its name asynchronously after the login result, so it is waited for.
		waitFor("the me tab's name", () -> "teacher".equals(text(me, R.id.tv_name)));
		assertEquals(View.GONE, me.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.layout_head).getVisibility());
	}

	/** While the service is down: the dialog ends and the login fails; one cancelled with back stays with its screen. */
	@Test
	public void loginWhileTheServiceIsDownFails() throws Exception {
		// Makes every request fail until AppTestSupport resets the service before the next test.
		service.down(true);
		LoginActivity login = logIn(null, "teacher", "123456");
		assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The loading dialog must be gone after the failure, whether or not it was ever created.
		assertFalse(CustomProgressDialog.loadingDialog != null && CustomProgressDialog.loadingDialog.isShowing());

		// Shows the shared static loading dialog and then cancels it as the back key would, before
		// its screen finishes.
		CustomProgressDialog.createLoadingDialog(login, null);
		CustomProgressDialog.showDialog();
		CustomProgressDialog.loadingDialog.cancel(); // back
		login.finish();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_mobile, "13900000011");
		// Asking for a code starts a request, which shows a loading dialog.
		register.findViewById(R.id.btn_get_verification).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The new dialog must belong to the register screen, not to the finished login screen that
		// owned the cancelled dialog.
		assertSame(register, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forget_password).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The forget-password button sends type 0. The change-password row later sends 1 to the
		// same activity, which changes its titles.
		assertEquals(0, intent.getIntExtra("type", -1));
		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
		assertEquals("Reset password", text(reset, R.id.title_function_name));

		askCode(reset, "13800000003");
		type(reset, R.id.et_password, "tom-new-1");
		reset.findViewById(R.id.btn_find).performClick();
		waitToast("Password changed, please log in with the new one");
		assertTrue(reset.isFinishing());

		// logged out, the class tab opens the login screen; the old password is refused there
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No one is logged in here, so checking the class tab starts LoginActivity for a result
		// instead of showing posts.
		main.radioGroup.check(R.id.rb_video);
		Intent fromClassTab = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), fromClassTab.getComponent().getClassName());
		// The old password is refused: the screen stays open, no token is stored and userInfo
		// stays null.
		assertFalse(logIn(fromClassTab, "tom", "123456").isFinishing());
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertNull(token());
		assertNull(MainActivity.userInfo);
		// Logs in through the UI with a null intent, using the new password.
		assertTrue(logIn(null, "tom", "tom-new-1").isFinishing());
		assertEquals("Tom Zhang", MainActivity.userInfo.getRealName());
	}

	@Test
	public void changePasswordFromMeTab() throws Exception {
		// Logs in over HTTP, because this test is about the me tab's change-password row, not the
		// login screen.
		logIn("jack");
		View me = meTab();
		me.findViewById(R.id.layout_change_password).performClick();
		Intent intent = shadowOf(main(me)).getNextStartedActivity();
		// Type 1 selects the change-password mode, which the title and button texts below confirm.
		assertEquals(1, intent.getIntExtra("type", -1));
		ForgetPasswordActivity change = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
		assertEquals("Change password", text(change, R.id.title_function_name));
		assertEquals("Change password", text(change, R.id.btn_find));

		askCode(change, "13800000005");
		type(change, R.id.et_password, "jack-new-2");
		change.findViewById(R.id.btn_find).performClick();
		waitToast("Password changed, please log in with the new one");
		assertTrue(change.isFinishing());

		// After the change, the old password fails and only the new one finishes the login screen.
		assertFalse(logIn(null, "jack", "123456").isFinishing());
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(null, "jack", "jack-new-2").isFinishing());
	}

	@Test
	public void meTabShowsUserAndLogsOut() throws Exception {
		// The parent account has a portrait, so the me tab loads one.
		logIn("parent");
		View me = meTab();
		final ImageView head = (ImageView) me.findViewById(R.id.iv_head);
		assertEquals("parent", text(me, R.id.tv_name));
		// The portrait counts as loaded only when the drawable's class is named RoundedDrawable.
		waitFor("the portrait", () -> head.getDrawable() != null && head.getDrawable().getClass().getSimpleName().equals("RoundedDrawable"));

		View logout = me.findViewById(R.id.layout_logout);
		// Scrolls the logout row into view. The next check requires its whole height to be
		// visible, so it must not sit under the tab bar.
		logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true); // scrolled to, above the tabs
		Rect seen = new Rect();
		assertTrue(logout.getGlobalVisibleRect(seen) && seen.height() == logout.getHeight());
		logout.performClick();
		// The logout click shows a confirmation dialog, which is the latest dialog at this point.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Log out now?", text(confirm.getWindow().getDecorView(), R.id.title));
		TextView ok = (TextView) confirm.findViewById(R.id.btn_positive);
		assertEquals("Log out", ok.getText().toString());
		assertEquals("Cancel", text(confirm.getWindow().getDecorView(), R.id.btn_negative));
		// Builds a separate dialog in input mode to check that an empty input reads back as an
		// empty string. It is dismissed before the confirmation is clicked.
		MyAlertDialog input = new MyAlertDialog(main(me)); // the dialog's input box
		input.showInput("", null);
		assertEquals("", input.getInputValue().toString());
		input.dismiss();
		ok.performClick();
		// Confirming closes the dialog and clears the token and userInfo. The me tab then shows
		// the login layout and hides the head and logout rows.
		assertFalse(confirm.isShowing());
		assertNull(token());
		assertNull(MainActivity.userInfo);
		assertEquals(View.VISIBLE, me.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.layout_head).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.layout_logout).getVisibility());
		// The HTTP session is dropped as well: a later POST through HttpPostUtil is answered with
		// the log-in-first message.
		List<NameValuePair> like = new ArrayList<NameValuePair>();
		like.add(new BasicNameValuePair("ProgramId", "1"));
		assertTrue(HttpPostUtil.sendPost(main(me), Urls.HOME_GOOD, like).contains("Please log in first"));
	}

	@Test
	public void editInfoAndUploadPortrait() throws Exception {
		logIn("tom");
		View me = meTab();
		me.findViewById(R.id.layout_info).performClick();
		// Kept as toInfo so that RESULT_OK can be delivered to the me tab after the save.
		Intent toInfo = shadowOf(main(me)).getNextStartedActivityForResult().intent;
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo).setup().get();
		assertEquals("Tom Zhang", ((EditText) info.findViewById(R.id.et_name)).getText().toString());

		// a new portrait from the album
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 40 by 40 PNG written to the cache directory serves as the picture chosen from the
		// album.
		Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		info.findViewById(R.id.layout_head).performClick();
		// The first child of the action sheet's content layout is the album option.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		assertEquals("Choose from album", ((TextView) sheet.getChildAt(0)).getText().toString());
		sheet.getChildAt(0).performClick();
		// Peeking leaves the pick intent queued. getNextStartedActivityForResult then consumes it
		// to deliver the file's URI as the chosen picture.
		assertEquals(Intent.ACTION_PICK, shadowOf(info).peekNextStartedActivityForResult().intent.getAction());
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// The upload and save end with the "Saved" toast, after which userInfo holds a non-empty
		// portrait path.
		waitToast("Saved");
		String portrait = MainActivity.userInfo.getPortraitPath();
		assertNotEquals("", portrait);
		final ImageView head = (ImageView) info.findViewById(R.id.iv_head);
		waitFor("the new portrait", () -> head.getDrawable() != null && head.getDrawable().getClass().getSimpleName().equals("RoundedDrawable"));

		// an edited field, saved
		type(info, R.id.et_name, "Tom Z. Zhang");
		info.findViewById(R.id.btn_save).performClick();
		// Saving the edited name finishes the info screen with RESULT_OK.
		waitFor("the save", info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		final ImageView meHead = (ImageView) me.findViewById(R.id.iv_head);
		// The me tab does not reload until it receives the result, so it still lacks a rounded
		// portrait at this point.
		assertFalse(meHead.getDrawable().getClass().getSimpleName().equals("RoundedDrawable")); // tom had no portrait
		// Delivering the result to MainActivity makes the me tab load the new portrait.
		shadowOf(main(me)).receiveResult(toInfo, Activity.RESULT_OK, null);
		waitFor("the me tab's new portrait", () -> meHead.getDrawable().getClass().getSimpleName().equals("RoundedDrawable"));

		// read back from the service by a fresh start, which reloads the user
		MainActivity.userInfo = null;
		View again = meTab();
		waitFor("the user info", () -> MainActivity.userInfo != null);
		again.findViewById(R.id.layout_info).performClick();
		UserInfoActivity back = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main(again)).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("Tom Z. Zhang", ((EditText) back.findViewById(R.id.et_name)).getText().toString());
		assertEquals(portrait, MainActivity.userInfo.getPortraitPath());
	}

	@Test
	public void registerRefusesEachEmptyFieldInOrderAndSendsNothing() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The fields and toasts are in the order the screen checks them. Each pass clicks with
		// field i still empty, expects toast i, and then fills field i so the next pass gets past
		// it.
		int[] fields = {R.id.et_mobile, R.id.et_pincode, R.id.et_username, R.id.et_password, R.id.et_name};
		String[] toasts = {"Please enter the mobile number", "Please enter the verification code", "Please enter a user name",
				"Please enter the password", "Please enter your real name"};
		for (int i = 0; i < fields.length; i++) {
			register.findViewById(R.id.btn_register).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// No dialog has been shown in this test, so no request was sent; the loading dialog
			// appears only when sending.
			assertNull("nothing is sent", ShadowDialog.getLatestDialog());
			type(register, fields[i], "x" + i);
		}
		// The last field is filled but never submitted, so the screen stays open.
		assertFalse(register.isFinishing());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		askCode(register, "13900000010");
		// Picks a code that must differ from the real one: "111111" when the real code is
		// "000000", otherwise "000000".
		type(register, R.id.et_pincode, "000000".equals(service.smsCode("13900000010")) ? "111111" : "000000");
		type(register, R.id.et_username, "someone");
		type(register, R.id.et_password, "pw");
		type(register, R.id.et_name, "Some One");
		register.findViewById(R.id.btn_register).performClick();
		waitToast("Wrong verification code");
		assertFalse(register.isFinishing());

		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		askCode(reset, "13800000004");
		type(reset, R.id.et_pincode, "000000".equals(service.smsCode("13800000004")) ? "111111" : "000000");
		type(reset, R.id.et_password, "lily-new");
		reset.findViewById(R.id.btn_find).performClick();
		// The reset screen answers a wrong code with a general failure toast. The old password
		// still logs in afterwards.
		waitToast("Request failed, please try again");
		assertFalse(reset.isFinishing());
		assertTrue(logIn(null, "lily", "123456").isFinishing());
	}
}
