/*
 * Resets the account password with an SMS code. Tapping the code button checks the phone number,
 * POSTs it, saves the returned smsid under "smsidPWD" in MyApp.sp, and starts MyThread. MyThread
 * counts down once per second through handler, which shows the seconds on the button and then
 * restores it. Tapping the change button checks every field and sends the phone, code, saved
 * smsid, both passwords and the stored tokens. On success the local login state is cleared and the
 * app returns to LoginActivity. A code request is expected first; if none was made, smsid is sent
 * as "".
 */
package com.dorlevio.yajun.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.SysApplication;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.LoginActivity;
import com.zennorex.yxb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PWDchangeActivity extends Activity implements View.OnClickListener{

	private Button yanzheng;
	private ImageView back;
	private EditText phone;
	private EditText yanzhengma;
	private EditText pwd;
	private EditText again;
	private Button change;//确认更改密码
	/**
	 * Seconds left before the code button works again. Only MyThread writes it and handler reads
	 * it.
	 */
	private int countdown;
	/**
	 * Shared between the UI thread and MyThread; volatile so that clearing it in onDestroy or in
	 * the loop stops the loop at its next check.
	 */
	private volatile Boolean isThread=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		// Registered so that SysApplication.exit() after a successful change also closes this
		// screen.
		SysApplication.getInstance().addActivity(this);
		yanzheng=(Button)findViewById(R.id.change_pwd_btn_get_yanzheng);
		back=(ImageView)findViewById(R.id.change_pwd_back);
		phone=(EditText)findViewById(R.id.change_pwd_edt_phone);
		yanzhengma=(EditText)findViewById(R.id.change_pwd_edt_yanzheng);
		pwd=(EditText)findViewById(R.id.change_pwd_edt_pwd);
		again=(EditText)findViewById(R.id.change_pwd_edt_pwd_again);
		change=(Button)findViewById(R.id.change_pwd_btn_to_change);
		back.setOnClickListener(this);
		yanzheng.setOnClickListener(this);
		change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==back)
			finish();
		else if(v==yanzheng){
			// Reset to 60 on every tap, even when the checks below fail; it only matters once
			// MyThread starts.
			countdown=60;
			if(phone.getText().toString().equals("")||
					phone.getText().toString()==null)
			{
				ToastUtil.show(this, "请输入手机号码");
			}else{
				Boolean isPhone=SystemHelper.isPhoneNumberValid(phone.getText().toString());
				if(!isPhone)
				{
					ToastUtil.show(this, "手机号码错误");
				}else{
					String url="http://app.server.example/index.php/user/editPassSms";
					Map<String,String> params=new HashMap<String, String>();
					params.put("mobile", phone.getText().toString());
					HttpConnect hc=new HttpConnect(this,1);
					hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {
						
						@Override
						public void execute(String response) {
							if(response==null)
							{
								ToastUtil.show(PWDchangeActivity.this, "连接超时");
							}else{
								try {
									JSONObject obj=new JSONObject(response);
									if(obj.getString("is_success").equals("0"))
									{
										ToastUtil.show(PWDchangeActivity.this, obj.getString("reason"));
									}else{
										// The smsid is persisted so the change request can send it
										// back with the code.
										SharedPreferences.Editor editor=MyApp.sp.edit();
										editor.putString("smsidPWD", obj.getString("smsid"));
										editor.commit();
										
										// The flag is set before start so the loop's first check
										// passes. Removing the listener stops a second tap from
										// starting a second countdown thread; handler case 2 puts
										// it back.
										isThread=true;
										new MyThread().start();
										yanzheng.setOnClickListener(null);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});	
				}
			}
		}
		else if(v==change)
		{
			Boolean isPhone=SystemHelper.isPhoneNumberValid(phone.getText().toString());
			if(!isPhone)
			{
				ToastUtil.show(this, "手机号码错误");
			}
			else if(phone.getText().toString().equals("")||phone.getText().toString()==null)
			{
				ToastUtil.show(PWDchangeActivity.this, "请输入手机号码");
			}
			else if(yanzhengma.getText().toString().equals("")||yanzhengma.getText().toString()==null)
			{
				ToastUtil.show(this, "请输入验证码");
			}
			else if(pwd.getText().toString().equals("")||pwd.getText().toString()==null)
			{
				ToastUtil.show(PWDchangeActivity.this, "请输入新密码");
			}
			else if(again.getText().toString().equals("")||again.getText().toString()==null)
			{
				ToastUtil.show(this, "请确认新密码");
			}
			else if(!pwd.getText().toString().equals(again.getText().toString()))
			{
				ToastUtil.show(PWDchangeActivity.this, "两次密码不一样");
			}else{
				String url="https://app.server.example/index.php/user/editPass";
				Map<String,String> params=new HashMap<String, String>();
				params.put("sy", "1");
				params.put("lr", "1");
				// Tokens default to "" when nothing is stored.
				params.put("user_token", MyApp.sp.getString("user_token", ""));
				params.put("server_token", MyApp.sp.getString("server_token", ""));
				params.put("mobile", phone.getText().toString());
				params.put("smsid", MyApp.sp.getString("smsidPWD", ""));
				params.put("code", yanzhengma.getText().toString());
				params.put("newpass", pwd.getText().toString());
				params.put("repass", again.getText().toString());
				HttpConnect hc=new HttpConnect(this, 1);
				hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {
					
					@Override
					public void execute(String response) {
						if(response==null)
						{
							ToastUtil.show(PWDchangeActivity.this, "连接超时");
						}else{
							try {
								JSONObject obj=new JSONObject(response);
								// On success the new password is stored under "PWD" and the tokens
								// and session are blanked, which forces a fresh login.
								// LoginActivity is started before exit() so it remains after the
								// other activities close.
								if(obj.getString("is_success").equals("1")){
									SharedPreferences.Editor editor=MyApp.sp.edit();
									editor.putString("PWD", PWDchangeActivity.this.pwd.getText().toString());
									editor.putString("user_token", "");
									editor.putString("server_token", "");
									editor.putString("session_id", "");
									editor.commit();
									Constans.STR_OF_CAR="";
									Intent intent=new Intent(PWDchangeActivity.this,LoginActivity.class);
									startActivity(intent);
									SysApplication.getInstance().exit();
								}
								// The server's reason is shown on both success and failure.
								ToastUtil.show(PWDchangeActivity.this, obj.getString("reason"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
			}
		}
		
		
	}
	
	
/**
 * Created as a field, so it is bound to the main thread's looper and updates the button there.
 * What 1 shows the remaining seconds; what 2 restores the label and click listener.
 */
private Handler handler=new Handler()
	{
		public void handleMessage(Message msg){
			if(msg!=null)
			switch (msg.what) {
			case 1:
				yanzheng.setText(countdown+"");
				break;
			case 2:
				yanzheng.setText("验证码");
				yanzheng.setOnClickListener(PWDchangeActivity.this);
				break;
			default:
				break;
			}
			
		}

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isThread = false;// 离开页面时停止倒计时线程
	}

/**
 * Ticks once per second. From 60, the first 60 ticks show 59 down to 0. The 61st tick makes -1,
 * which is clamped to 0 and sends message 2, so the button returns after about 61 seconds.
 * Clearing isThread or interrupting the thread ends the loop without sending 2.
 */
public class MyThread extends Thread{

	@Override
	public void run() {
		while(isThread)
		{
			countdown--;
			if(countdown<0)
			{
				countdown=0;
				isThread=false;
				handler.obtainMessage(2).sendToTarget();
				break;
			}else{
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
}
}
