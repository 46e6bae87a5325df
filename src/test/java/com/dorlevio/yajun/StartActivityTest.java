/*
 * Checks where the start screen leads. With no saved account it finishes and opens the login
 * screen. With a saved account it signs in and opens the main screen. With a saved password the
 * backend refuses, it clears the account and opens login.
 */
package com.dorlevio.yajun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.LoginActivity;
import com.dorlevio.yajun.ui.MainActivity;
import com.zennorex.yxb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends BackendTestBase {

	@Test
	public void withoutSavedAccountOpensLoginScreenWithItsFields() throws Exception {
		Activity startScreen = start(StartActivity.class, new Intent()).get();
		Intent next = waitForStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(startScreen.isFinishing());
		// Robolectric only records the started activity, so the login screen is built here from
		// the captured intent.
		Activity login = start(LoginActivity.class, next).get();
		EditText phone = (EditText) login.findViewById(R.id.login_edit_phone);
		EditText pwd = (EditText) login.findViewById(R.id.login_edit_pwd);
		assertEquals("手机号", phone.getHint().toString());
		assertEquals("", phone.getText().toString());
		assertEquals("密码", pwd.getHint().toString());
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals("登录", text(login, R.id.login_btn_login));
		assertEquals("注册新用户", text(login, R.id.login_new));
		assertEquals("忘记密码", text(login, R.id.login_foget));
	}

	@Test
	public void savedAccountSignsInAndOpensMainScreen() throws Exception {
		saveAccount(PHONE, PASSWORD);
		Activity startScreen = start(StartActivity.class, new Intent()).get();
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		assertTrue(startScreen.isFinishing());
		// A successful online sign-in leaves Constans.ISDW at "1", while the offline start in
		// LiveDataServiceTest leaves "0".
		assertEquals("1", Constans.ISDW);
		assertEquals(PHONE, MyApp.sp.getString("USER_NAME", ""));
		assertEquals(PASSWORD, MyApp.sp.getString("PWD", ""));
		// Each token key must hold a non-empty value; the key name serves as the assertion
		// message.
		for (String key : new String[] { "user_token", "server_token", "session_id" }) {
			assertTrue(key, MyApp.sp.getString(key, "").length() > 0);
		}
	}

	@Test
	public void savedAccountWithChangedPasswordIsClearedAndOpensLoginScreen() throws Exception {
		saveAccount(PHONE, "111111");
		start(StartActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// The default "x" comes back only when the key is missing, so "" proves the account was
		// overwritten with empty values rather than removed.
		assertEquals("", MyApp.sp.getString("USER_NAME", "x"));
		assertEquals("", MyApp.sp.getString("PWD", "x"));
	}
}
