/*
 * Registers an account in two steps. The code button checks the phone format and the network, then
 * posts the number to regSms. On success it saves the returned smsid under "smsid" in MyApp.sp and
 * starts a one-second countdown on the button. The register button checks that the phone, code and
 * password are filled in and the network is up. It then posts them with that stored smsid to
 * userReg and closes the screen on success. secondsLeft and isThread are shared by the click path,
 * MyThread and the handler.
 */
package com.dorlevio.yajun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.zennorex.yxb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements
		android.view.View.OnClickListener {
	private TextView login;
	private EditText phone, code, pwd;
	private Button register, getYanzheng;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	/**
	 * Countdown value: set to 60 on the click path, decremented by MyThread and displayed by the
	 * handler.
	 */
	private int secondsLeft;
	/**
	 * Loop flag for MyThread; volatile so a change made on one thread is seen by the other.
	 */
	private volatile Boolean isThread = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		login = (TextView) findViewById(R.id.register_login);
		getYanzheng = (Button) findViewById(R.id.register_get_yanzgeng);
		phone = (EditText) findViewById(R.id.register_phone);
		code = (EditText) findViewById(R.id.register_code);
		pwd = (EditText) findViewById(R.id.register_pwd);
		register = (Button) findViewById(R.id.register_btn_register);
		login.setOnClickListener(this);
		getYanzheng.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == login) {
			finish();
		} else if (v == getYanzheng) {
			// Reset before validation, so every tap of the code button restarts the count at 60,
			// even one that fails the checks.
			secondsLeft = 60;
			if (!phone.getText().toString().equals("")
					&& phone.getText().toString() != null) {
				Boolean isPhone = SystemHelper.isPhoneNumberValid(phone
						.getText().toString());
				if (!isPhone) {
					ToastUtil.show(RegisterActivity.this, "手机号码错误");
				} else {
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					info = connectivityManager.getActiveNetworkInfo();
					// A null active NetworkInfo stops the request before it is built.
					if (info != null) {
						String url = "http://api.example/index.php/login/regSms";
						Map<String, String> params = new HashMap<String, String>();
						// 加入请求的网址参数值
						params.put("mobile", phone.getText().toString());
						HttpConnect hc = new HttpConnect(RegisterActivity.this,
								1);
						hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
								new HttpConnect.HttpConnectionCallback() {
									@Override
									public void execute(String response) {
										if (response == null) {
											ToastUtil.show(
													RegisterActivity.this,
													"连接超时");
										} else {
											try {
												JSONObject obj = new JSONObject(
														response);
												// "0" is a refusal with a reason; any other value is
												// treated as a code having been sent.
												if (obj.getString("is_success")
														.equals("0")) {
													ToastUtil
															.show(RegisterActivity.this,
																	obj.getString("reason"));
												} else {
													// Stored under "smsid", a different key from the
													// reset screen's "smsidFOGET", so the two flows do
													// not overwrite each other's id.
													SharedPreferences.Editor editor = MyApp.sp
															.edit();
													editor.putString("smsid",
															obj.getString("smsid"));
													editor.commit();
													isThread = true;
													new MyThread().start();
													// Taps are ignored until the handler's message 2
													// reattaches this listener.
													getYanzheng
															.setOnClickListener(null);
													// The server's reason is shown on success as well as
													// on refusal.
													ToastUtil
															.show(RegisterActivity.this,
																	obj.getString("reason"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									}
								});
					} else {
						ToastUtil.show(RegisterActivity.this, "没有网络可用，请连接手机网络");
					}
				}
			} else {
				ToastUtil.show(RegisterActivity.this, "请输入手机号码");
			}
		} else if (register == v) {
			// Only emptiness is checked here; the phone format is not validated again before
			// registering.
			if (!phone.getText().toString().equals("")
					&& phone.getText().toString() != null) {
				if (!code.getText().toString().equals("")
						&& code.getText().toString() != null) {
					if (!pwd.getText().toString().equals("")
							&& pwd.getText().toString() != null) {
						connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						info = connectivityManager.getActiveNetworkInfo();
						if (info != null) {
							String url = "https://api.example/index.php/login/userReg";
							Map<String, String> params = new HashMap<String, String>();
							// 加入请求的网址参数值
							params.put("mobile", phone.getText().toString());
							params.put("psw", pwd.getText().toString());
							// An empty string is sent if no code request has stored an smsid.
							params.put("smsid", MyApp.sp.getString("smsid", ""));
							params.put("code", code.getText().toString());
							HttpConnect hc = new HttpConnect(
									RegisterActivity.this, 1);
							hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
									new HttpConnect.HttpConnectionCallback() {
										@Override
										public void execute(String response) {
											if (response == null) {
												ToastUtil
														.show(RegisterActivity.this,
																"连接超时");
											} else {
												try {
													JSONObject obj = new JSONObject(
															response);
													// Any is_success other than "0" counts as
													// registered, and the screen closes to return to the
													// previous one.
													if (obj.getString(
															"is_success")
															.equals("0")) {
														ToastUtil
																.show(RegisterActivity.this,
																		obj.getString("reason"));
													} else {
														ToastUtil
																.show(RegisterActivity.this,
																		"注册成功");
														finish();
													}
												} catch (JSONException e) {
													// Malformed text or a missing is_success or reason
													// key lands here, and the user sees the busy
													// message.
													e.printStackTrace();
													ToastUtil.show(RegisterActivity.this, "服务器忙,请稍后再试");
												}
											}

										}
									});
						} else {
							ToastUtil
									.show(RegisterActivity.this, "没有网络可用，请连接手机网络");
						}
					} else {
						ToastUtil.show(RegisterActivity.this, "请输入密码");
					}
				} else {
					ToastUtil.show(RegisterActivity.this, "请输入验证码");
				}
			} else {
				ToastUtil.show(RegisterActivity.this, "请输入手机号码");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isThread = false;// 离开页面时停止倒计时线程
	}

	/**
	 * Counts secondsLeft down once a second and posts message 1 after each decrement. From 60, the
	 * button reads 59 through 0. On the next pass the value would be -1, so it is pinned at 0, the
	 * flag is cleared and message 2 is posted. Clearing isThread from onDestroy stops the loop at
	 * its next check, with no message 2.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			while (isThread) {
				secondsLeft--;
				if (secondsLeft < 0) {
					secondsLeft = 0;
					isThread = false;
					handler.obtainMessage(2).sendToTarget();
					break;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt stops the countdown without posting message 2.
					break;
				}
			}
		}
	}

	/**
	 * Created with the activity on the main thread and bound to its looper, so the countdown's
	 * button updates run there rather than on MyThread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					getYanzheng.setText(String.valueOf(secondsLeft));
					break;
				// Puts back the original label and the click listener that was detached when the
				// countdown began.
				case 2:
					getYanzheng.setText("获取验证码");
					getYanzheng.setOnClickListener(RegisterActivity.this);
					break;
				default:
					break;
				}
			}
		}
	};
}
