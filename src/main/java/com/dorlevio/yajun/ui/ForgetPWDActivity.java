/*
 * Runs a two-step password reset by phone. The code button checks the number and posts it to
 * forgotPassSms. On success it stores the returned smsid and member_id in MyApp.sp and starts a
 * one-second countdown on the button. The change button checks the inputs and posts those stored
 * ids, along with the phone, code and both passwords, to forgotPass, so it depends on the first
 * step having succeeded. MyThread and the handler share secondsLeft and isThread: the thread
 * counts down and posts messages, and the handler updates the button.
 */
package com.dorlevio.yajun.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ForgetPWDActivity extends Activity implements
		android.view.View.OnClickListener {
	private EditText phone, yanzhengma,pwd,again;
	private Button yanzheng, change;
	private ImageView back;
	private TextView title;
	/**
	 * Countdown value shown on the code button; set on the click path, decremented by MyThread and
	 * read by the handler.
	 */
	private int secondsLeft;
	/**
	 * Keeps MyThread's loop running; volatile so a clear from onDestroy or from the loop itself is
	 * seen by the other thread.
	 */
	private volatile Boolean isThread = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		back = (ImageView) findViewById(R.id.change_pwd_back);
		title=(TextView) findViewById(R.id.change_pwd_title_name);
		yanzheng = (Button) findViewById(R.id.change_pwd_btn_get_yanzheng);
		phone = (EditText) findViewById(R.id.change_pwd_edt_phone);
		yanzhengma = (EditText) findViewById(R.id.change_pwd_edt_yanzheng);
		pwd = (EditText) findViewById(R.id.change_pwd_edt_pwd);
		again = (EditText) findViewById(R.id.change_pwd_edt_pwd_again);
		change = (Button) findViewById(R.id.change_pwd_btn_to_change);
		title.setText("忘记密码");
		back.setOnClickListener(this);
		yanzheng.setOnClickListener(this);
		change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == yanzheng) {
			// Reset before any validation, so even a rejected tap sets it to 60; MyThread
			// decrements before its first post, so the button first shows 59.
			secondsLeft = 60;
			if (!phone.getText().toString().equals("")
					&& phone.getText().toString() != null) {
				Boolean isPhone = SystemHelper.isPhoneNumberValid(phone
						.getText().toString());
				if (!isPhone) {
					ToastUtil.show(ForgetPWDActivity.this, "手机号码错误");
				} else {
					String url = "https://api.example/index.php/user/forgotPassSms";
					Map<String, String> params = new HashMap<String, String>();
					// 加入请求的网址参数值
					params.put("mobile", phone.getText().toString());
					HttpConnect hc = new HttpConnect(ForgetPWDActivity.this, 1);
					hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
							new HttpConnect.HttpConnectionCallback() {
								@Override
								public void execute(String response) {
									// A null response counts as a timeout; no countdown starts and
									// the button stays clickable.
									if (response == null) {
										ToastUtil.show(ForgetPWDActivity.this,
												"连接超时");
									} else {
										try {
											JSONObject obj = new JSONObject(
													response);
											// "0" means the server refused and its reason is
											// shown; any other value is handled as success.
											if (obj.getString("is_success")
													.equals("0")) {
												ToastUtil.show(
														ForgetPWDActivity.this,
														obj.getString("reason"));
											} else {
												// The change request reads these keys back; each
												// later successful code request overwrites them.
												SharedPreferences.Editor editor = MyApp.sp.edit();
												editor.putString("smsidFOGET",
														obj.getString("smsid"));
												editor.putString("memberID", obj.getString("member_id"));
												editor.commit();
												isThread = true;
												new MyThread().start();
												// Detaching the listener ignores taps during the
												// countdown; the handler's message 2 reattaches it.
												yanzheng.setOnClickListener(null);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}
							});
				}
			} else {
				ToastUtil.show(ForgetPWDActivity.this, "请输入手机号码");
			}
		} else if (v == change) {
			// The format check runs before the emptiness checks, so the message an empty phone
			// field gets depends on SystemHelper.isPhoneNumberValid.
			Boolean isPhone = SystemHelper.isPhoneNumberValid(phone
					.getText().toString());
			if (!isPhone) {
				ToastUtil.show(ForgetPWDActivity.this, "手机号码错误");
			}else if (!phone.getText().toString().equals("")
					&& phone.getText().toString() != null){
				if (!yanzhengma.getText().toString().equals("")
						&& yanzhengma.getText().toString() != null){
					if (!pwd.getText().toString().equals("")
							&& pwd.getText().toString() != null){
						if (!again.getText().toString().equals("")
								&& again.getText().toString() != null){
							if (!pwd.getText().toString().equals(again.getText().toString())){
								ToastUtil.show(ForgetPWDActivity.this, "两次密码不一样");
							}else{
								String url = "https://api.example/index.php/user/forgotPass";
								Map<String, String> params = new HashMap<String, String>();
								// 加入请求的网址参数值
								params.put("member_id", MyApp.sp.getString("memberID", ""));
								params.put("mobile", phone.getText().toString());
								params.put("smsid", MyApp.sp.getString("smsidFOGET", ""));
								params.put("code", yanzhengma.getText().toString());
								params.put("newpass", pwd.getText().toString());
								params.put("repass", again.getText().toString());
								HttpConnect hc = new HttpConnect(ForgetPWDActivity.this, 1);
								hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
										new HttpConnect.HttpConnectionCallback() {
											@Override
											public void execute(String response) {
												if (response == null) {
													ToastUtil.show(ForgetPWDActivity.this,
															"连接超时");
												} else {
													try {
														JSONObject obj = new JSONObject(
																response);
														// On "1" the screen is finished, but the reason
														// toast below still runs for every parsed response,
														// success or not.
														if (obj.getString("is_success")
																.equals("1")){
															finish();
														}
														ToastUtil.show(ForgetPWDActivity.this, obj.getString("reason"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

											}
										});
							}
						}else{
							ToastUtil.show(ForgetPWDActivity.this, "请确认新密码");
						}
					}else {
						ToastUtil.show(ForgetPWDActivity.this, "请输入新密码");
					}
				}else {
					ToastUtil.show(ForgetPWDActivity.this, "请输入验证码");
				}
			}else{
				ToastUtil.show(ForgetPWDActivity.this, "请输入手机号码");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isThread = false;// 离开页面时停止倒计时线程
	}

	/**
	 * Decrements secondsLeft once a second and posts message 1 for each value. When the value
	 * would drop below zero, it pins it at 0, clears isThread and posts message 2. Starting from
	 * 60, the button shows 59 down to 0, and message 2 comes on the 61st pass, about 60 seconds
	 * in. If isThread is cleared from outside, the loop exits at its next check without posting 2.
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
					// An interrupt ends the loop at once, without sending message 2.
					break;
				}
			}
		}
	}

	/**
	 * Built during activity construction, so it is bound to the looper of the thread that creates
	 * the activity, the main thread. The countdown thread's messages therefore update the button
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					yanzheng.setText(String.valueOf(secondsLeft));
					break;
				// Restores the label and reconnects the click listener removed after the code
				// request.
				case 2:
					yanzheng.setText("验证码");
					yanzheng.setOnClickListener(ForgetPWDActivity.this);
					break;
				default:
					break;
				}
			}
		}
	};

}
