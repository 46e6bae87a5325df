/*
 * Logs a user in by posting a phone number and password to userLogin. On creation, if MyApp.sp
 * holds both a saved USER_NAME and PWD, they are filled in and logina posts them at once. The
 * login button first checks the fields and the active network, then Login posts what was typed.
 * Both callbacks follow one rule: a null response sets Constans.ISDW to "0" and still opens
 * MainActivity. Any received response sets it to "1". When is_success is "1", the credentials and
 * returned tokens are stored before MainActivity opens.
 */
package com.dorlevio.yajun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button login;
	private TextView foget, register;
	private EditText phone, pwd;
	/**
	 * Fetched again on each click that needs it; a null active NetworkInfo is read as no
	 * connection.
	 */
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		login = (Button) findViewById(R.id.login_btn_login);
		register = (TextView) findViewById(R.id.login_new);
		phone = (EditText) findViewById(R.id.login_edit_phone);
		pwd = (EditText) findViewById(R.id.login_edit_pwd);
		foget = (TextView) findViewById(R.id.login_foget);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		foget.setOnClickListener(this);
		// Auto-login needs both values non-empty; if either is empty, the form waits for manual
		// entry.
		if (!MyApp.sp.getString("USER_NAME", "").equals("")
				&& !MyApp.sp.getString("PWD", "").equals("")){
			phone.setText(MyApp.sp.getString("USER_NAME", ""));
			pwd.setText(MyApp.sp.getString("PWD", ""));
			// Unlike the login button path, no network check comes before this call.
			logina();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == login) {
			if (!phone.getText().toString().equals("")
					&& phone.getText().toString() != null) {
				if (!pwd.getText().toString().equals("")
						&& pwd.getText().toString() != null) {
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					info = connectivityManager.getActiveNetworkInfo();
					// A non-null active NetworkInfo is the only condition checked before sending.
					if (info != null) {
						Login();
					} else {
						ToastUtil
						.show(LoginActivity.this, "没有网络可用，请连接手机网络");
					}

				} else {
					ToastUtil.show(LoginActivity.this, "请输入密码");
				}
			} else {
				ToastUtil.show(LoginActivity.this, "请输入账号");
			}
		} else if (v == register) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
		} else if (v == foget) {
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			// The reset screen opens only when an active network exists, since every action on it
			// sends a request.
			if (info != null) {
			Intent intent = new Intent(LoginActivity.this,
					ForgetPWDActivity.class);
			startActivity(intent);
			} else {
				ToastUtil
				.show(LoginActivity.this, "没有网络可用，请连接手机网络");
			}
		}
	}

	/**
	 * Sends the credentials saved by an earlier successful Login; on success it writes the same
	 * USER_NAME and PWD back together with the new tokens.
	 */
	private void logina() {
		String url = "https://api.example/index.php/login/userLogin";
		Map<String, String> params = new HashMap<String, String>();
		// 加入请求的网址参数值
		params.put("mobile",MyApp.sp.getString("USER_NAME", ""));
		params.put("psw",MyApp.sp.getString("PWD", ""));
		HttpConnect hc = new HttpConnect(LoginActivity.this);
		hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {
					@Override
					public void execute(String response) {
						// With no response, the user still enters MainActivity with ISDW "0" and
						// whatever tokens were stored before; the toast is shown after finish().
						if (response == null) {
							Constans.ISDW="0";
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							ToastUtil.show(LoginActivity.this, "连接超时，请检查网络后重试");
						} else {
							// Set to "1" for any received response, even one whose is_success is
							// "0" or which fails to parse.
							Constans.ISDW="1";
							try {
								JSONObject obj = new JSONObject(response);
								// Only "0" and "1" are handled; any other is_success value leaves
								// the screen as it is with no message.
								if (obj.getString("is_success").equals("0")) {
									ToastUtil.show(LoginActivity.this,
											obj.getString("reason"));
								} else if (obj.getString("is_success").equals(
										"1")) {
									ToastUtil.show(LoginActivity.this, "登陆成功");
									SharedPreferences.Editor editor = MyApp.sp.edit();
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
											LoginActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								// JSONObject.getString also throws when a key such as is_success
								// or a token is missing, so those cases land here too.
								e.printStackTrace();
								ToastUtil.show(LoginActivity.this, "服务器忙,请稍后再试");
							}
						}

					}
				});
	}

	/**
	 * Same request as logina, but it takes the typed fields and uses the two-argument HttpConnect
	 * constructor.
	 */
	private void Login() {
		String url = "https://api.example/index.php/login/userLogin";
		Map<String, String> params = new HashMap<String, String>();
		// 加入请求的网址参数值
		params.put("mobile", phone.getText().toString());
		params.put("psw", pwd.getText().toString());
		HttpConnect hc = new HttpConnect(LoginActivity.this, 1);
		hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {
					@Override
					public void execute(String response) {
						if (response == null) {
							Constans.ISDW="0";
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							ToastUtil.show(LoginActivity.this, "连接超时");
						} else {
							Constans.ISDW="1";
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("is_success").equals("0")) {
									ToastUtil.show(LoginActivity.this,
											obj.getString("reason"));
								} else if (obj.getString("is_success").equals(
										"1")) {
									ToastUtil.show(LoginActivity.this, "登陆成功");
									SharedPreferences.Editor editor = MyApp.sp.edit();
									// Storing the typed values here is what lets onCreate log in
									// automatically next time.
									editor.putString("USER_NAME",
											phone.getText().toString());
									editor.putString("PWD", pwd.getText()
											.toString());
									editor.putString("user_token",
											obj.getString("user_token"));
									editor.putString("server_token",
											obj.getString("server_token"));
									editor.putString("session_id",
											obj.getString("session_id"));
									editor.commit();
									Intent intent = new Intent(
											LoginActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(LoginActivity.this, "服务器忙,请稍后再试");
							}
						}

					}
				});
	}
}
