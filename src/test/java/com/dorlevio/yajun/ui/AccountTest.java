/*
 * Walks account flows through real screens against the backend server. It covers signing in,
 * refusals caught before any request, registration and password reset with SMS codes, and changing
 * the password from the main screen. Most steps click a button and wait for the toast it shows,
 * using SMS codes the backend recorded. Each sign-in starts from cleared preferences, so no saved
 * account signs in on its own.
 */
package com.dorlevio.yajun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import backend.BackendServer;

import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.ui.main.PWDchangeActivity;
import com.zennorex.yxb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTestBase {

	@Test
	public void signInWithRightPasswordOpensMainScreenAndSavesTokens() throws Exception {
		assertEquals("登陆成功", signIn(PHONE, PASSWORD));
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		assertEquals(PHONE, MyApp.sp.getString("USER_NAME", ""));
		assertEquals(PASSWORD, MyApp.sp.getString("PWD", ""));
		// Kept to compare with the token that the automatic sign-in below saves.
		String token = MyApp.sp.getString("user_token", "");
		assertTrue(token.length() > 0 && MyApp.sp.getString("server_token", "").length() > 0
				&& MyApp.sp.getString("session_id", "").length() > 0);
		// saved account: the login screen signs in by itself with fresh tokens
		Activity login = start(LoginActivity.class, new Intent()).get();
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// A different user_token shows that the login screen really signed in again instead of
		// reusing the saved token.
		assertFalse(token.equals(MyApp.sp.getString("user_token", "")));
	}

	@Test
	public void signInRefusals() throws Exception {
		assertEquals("密码错误", signIn(PHONE, "111111"));
		// signIn cleared the preferences before the refused attempt, so this screen waits for
		// input.
		Activity login = start(LoginActivity.class, new Intent()).get();
		// Empty phone: the click is refused on the device, so no loading dialog appears.
		assertNotSent(login, R.id.login_btn_login, "请输入账号");
		text(login, R.id.login_edit_phone, PHONE);
		assertNotSent(login, R.id.login_btn_login, "请输入密码");
		text(login, R.id.login_edit_pwd, PASSWORD);
		// With no active network info, the screen treats the device as offline.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNotSent(login, R.id.login_btn_login, "没有网络可用，请连接手机网络");
		assertNotSent(login, R.id.login_foget, "没有网络可用，请连接手机网络");
		// None of the refused clicks, nor the wrong-password sign-in, opened another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registerWithSmsCodeThenSignIn() throws Exception {
		String phone = "13700000003";
		Activity login = start(LoginActivity.class, new Intent()).get();
		login.findViewById(R.id.login_new).performClick();
		final Activity reg = start(RegisterActivity.class, waitForStartedActivity()).get();
		// Ten digits: refused on the device, so the backend records no SMS code for this number.
		text(reg, R.id.register_phone, "1370000000");
		assertNotSent(reg, R.id.register_get_yanzgeng, "手机号码错误");
		assertNull(BackendServer.lastSmsCode("1370000000"));
		text(reg, R.id.register_phone, phone);
		reg.findViewById(R.id.register_get_yanzgeng).performClick();
		waitForCountdown(reg, R.id.register_get_yanzgeng);
		String code = BackendServer.lastSmsCode(phone);
		// During the countdown the button sends nothing and shows no toast, so the expected toast
		// is null.
		assertNotSent(reg, R.id.register_get_yanzgeng, null);
		text(reg, R.id.register_pwd, "abc123");
		// Picks a code that surely differs from the real one: 000001 if the real code is 000000,
		// else 000000.
		text(reg, R.id.register_code, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", click(reg, R.id.register_btn_register));
		// A wrong code keeps the register screen open; only success finishes it.
		assertFalse(reg.isFinishing());
		text(reg, R.id.register_code, code);
		assertEquals("注册成功", click(reg, R.id.register_btn_register));
		assertTrue(reg.isFinishing());
		// The new account and password work for sign-in at once.
		assertEquals("登陆成功", signIn(phone, "abc123"));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		Activity login = start(LoginActivity.class, new Intent()).get();
		login.findViewById(R.id.login_foget).performClick();
		Activity forget = start(ForgetPWDActivity.class, waitForStartedActivity()).get();
		assertEquals("忘记密码", text(forget, R.id.change_pwd_title_name));
		fillPasswordForm(forget, "abc124");
		// A mismatched repeat (abc124 against abc123) is refused without a request.
		assertNotSent(forget, R.id.change_pwd_btn_to_change, "两次密码不一样");
		text(forget, R.id.change_pwd_edt_pwd_again, "abc123");
		assertEquals("密码修改成功", click(forget, R.id.change_pwd_btn_to_change));
		assertTrue(forget.isFinishing());
		// The reset replaced the old password, so the old one is now refused.
		assertEquals("密码错误", signIn(PHONE, PASSWORD));
		assertEquals("登陆成功", signIn(PHONE, "abc123"));
	}

	@Test
	public void changePasswordClearsTokensAndReturnsToLogin() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity main = start(MainActivity.class, waitForStartedActivity()).get();
		assertTrue(shadowOf(main).clickMenuItem(R.id.my_data_center_pwd_change));
		Activity change = start(PWDchangeActivity.class, waitForStartedActivity()).get();
		fillPasswordForm(change, "abc123");
		assertEquals("密码修改成功", click(change, R.id.change_pwd_btn_to_change));
		Intent next = waitForStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Success finishes both the change screen and the main screen behind it before login
		// opens.
		assertTrue(main.isFinishing() && change.isFinishing());
		// Each read defaults to "x" when the key is missing, so the joined string is empty only if
		// all three keys hold "", cleared rather than removed.
		assertEquals("", MyApp.sp.getString("user_token", "x") + MyApp.sp.getString("server_token", "x")
				+ MyApp.sp.getString("session_id", "x"));
		// the login screen signs in again with the new password
		start(LoginActivity.class, next);
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		// abc123 is now the saved password, which is why the login screen above could sign in; the
		// old password is refused.
		assertEquals("密码错误", signIn(PHONE, PASSWORD));
	}

	/** Signs in on a fresh login screen and returns the toast it shows. */
	private static String signIn(String phone, String pwd) throws Exception {
		// Cleared first, so a saved account cannot make the login screen sign in by itself before
		// the fields are filled.
		MyApp.sp.edit().clear().commit();
		Activity login = start(LoginActivity.class, new Intent()).get();
		text(login, R.id.login_edit_phone, phone);
		text(login, R.id.login_edit_pwd, pwd);
		return click(login, R.id.login_btn_login);
	}

	private static String click(Activity screen, int id) throws Exception {
		// Reset so the wait sees only a toast raised by this click, not one left from an earlier
		// step.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and checks that no request was started (its loading dialog never shows) and the toast. */
	private static void assertNotSent(Activity screen, int id, String toast) {
		ShadowDialog.reset();
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		// A null toast means the click must show no toast at all.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void waitForCountdown(final Activity screen, final int id) throws Exception {
		// Callers read BackendServer.lastSmsCode right after this returns, so they rely on the
		// code having been issued by the time the button shows 58.
		waitUntil(() -> "58".equals(text(screen, id)));
	}

	/** Fills the password form: phone, a fresh SMS code, new password abc123 and the given repeat. */
	private static void fillPasswordForm(Activity screen, String again) throws Exception {
		text(screen, R.id.change_pwd_edt_phone, PHONE);
		screen.findViewById(R.id.change_pwd_btn_get_yanzheng).performClick();
		waitForCountdown(screen, R.id.change_pwd_btn_get_yanzheng);
		// Uses the code the backend recorded for this phone.
		text(screen, R.id.change_pwd_edt_yanzheng, BackendServer.lastSmsCode(PHONE));
		text(screen, R.id.change_pwd_edt_pwd, "abc123");
		text(screen, R.id.change_pwd_edt_pwd_again, again);
	}

	private static void text(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}
}
