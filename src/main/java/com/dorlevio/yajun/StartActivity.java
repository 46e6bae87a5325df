/*
 * Splash screen that plays start media, then on each resume either logs in automatically with the
 * user name and password saved in MyApp.sp or sends the user to LoginActivity. The login POST runs
 * through HttpConnect, and its callback picks the next screen: MainActivity on success or when
 * there is no response, and LoginActivity with cleared credentials when the login is rejected. The
 * callback also sets Constans.ISDW to "0" or "1" and stores the returned tokens.
 */
package com.dorlevio.yajun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.database.MediaUtil;
import com.dorlevio.yajun.ui.LoginActivity;
import com.dorlevio.yajun.ui.MainActivity;
import com.zennorex.yxb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		MediaUtil.instance().playMedia(getApplicationContext());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both stored values must be non-empty; a missing key reads as "" through the default, so
		// a first launch goes to LoginActivity.
		if (!MyApp.sp.getString("USER_NAME", "").equals("")
				&& !MyApp.sp.getString("PWD", "").equals("")) {
			Login();
		} else {
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void Login() {
		String url = "https://api.example/index.php/login/userLogin";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", MyApp.sp.getString("USER_NAME", ""));
		paramsMap.put("psw", MyApp.sp.getString("PWD", ""));

		HttpConnect hc = new HttpConnect(this);
		hc.asyncConnect(url, paramsMap, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {

					@Override
					public void execute(String response) {
						// A null response is reported as a timeout, yet the app still opens
						// MainActivity with ISDW set to "0".
						if (response == null) {
							Constans.ISDW = "0";
							Intent intent = new Intent(StartActivity.this,
									MainActivity.class);
							startActivity(intent);
							StartActivity.this.finish();
							ToastUtil.show(StartActivity.this, "连接超时，请检查网络后重试");
						} else {
							Constans.ISDW = "1";
							JSONObject obj;
							try {
								obj = new JSONObject(response);

								// getString throws JSONException when a key is absent; that
								// exception is only printed and the activity stays open, which
								// also happens for any is_success value other than "0" or "1".
								if (obj.getString("is_success").equals("0")) {
									ToastUtil.show(StartActivity.this,
											obj.getString("reason"));
									SharedPreferences.Editor editor = MyApp.sp
											.edit();
									editor.putString("USER_NAME", "");
									editor.putString("PWD", "");
									editor.commit();
									Intent intent = new Intent(
											StartActivity.this,
											LoginActivity.class);
									startActivity(intent);
									StartActivity.this.finish();
								} else if (obj.getString("is_success").equals(
										"1")) {
									ToastUtil
											.show(StartActivity.this, "登陆成功");
									SharedPreferences.Editor editor = MyApp.sp
											.edit();
									// The credentials are written back unchanged next to
									// user_token, server_token and session_id, all in a single
									// commit.
									editor.putString("USER_NAME",
											MyApp.sp.getString("USER_NAME", ""));
									editor.putString("PWD",
											MyApp.sp.getString("PWD", ""));
									editor.putString("user_token",
											obj.getString("user_token"));
									editor.putString("server_token",
											obj.getString("server_token"));
									editor.putString("session_id",
											obj.getString("session_id"));
									editor.commit();
									Intent intent = new Intent(
											StartActivity.this,
											MainActivity.class);
									startActivity(intent);
									StartActivity.this.finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
}
