/*
 * Acts as the after-sales menu. Two rows place phone calls, and three rows open the law list, the
 * maintenance knowledge list and the nearby station list. Each call row first asks for
 * confirmation in a dialog, then fetches the number from the server and dials it with ACTION_CALL.
 * ACTION_CALL starts the call at once rather than opening the dialer, and it needs the CALL_PHONE
 * permission. All five views share one click handler that tells them apart by reference.
 */
package com.dorlevio.yajun.ui.shouhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.ToastUtil;
import com.zennorex.yxb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后
 *
 */
public class ShouhouActivity extends Activity implements View.OnClickListener {

	private LinearLayout help, call;
	private RelativeLayout fagui, weibao, chaxun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_shouhou);

		help = (LinearLayout) findViewById(R.id.tab_shouhou_help);
		call = (LinearLayout) findViewById(R.id.tab_shouhou_zixun);

		fagui = (RelativeLayout) findViewById(R.id.tab_shouhou_fagui);
		weibao = (RelativeLayout) findViewById(R.id.tab_shouhou_weibao);
		chaxun = (RelativeLayout) findViewById(R.id.tab_shouhou_chaxun);

		// 设置监听器
		help.setOnClickListener(this);
		// Each view is compared by reference in onClick, so these fields must be bound before any
		// listener can fire.
		call.setOnClickListener(this);
		fagui.setOnClickListener(this);
		weibao.setOnClickListener(this);
		chaxun.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == help) {	// 救援电话
			// 拨打电话
			new AlertDialog.Builder(ShouhouActivity.this).setTitle("提示").setMessage("是否拨打电话？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The rescue request sends both tokens, the car number, the current
							// address and the coordinates, all read from MyApp.sp. The number to
							// dial comes back as "help_phone".
							String url = "https://api.example/index.php/app/helpPhone";
							Map<String, String> params = new HashMap<String, String>();
							params.put("sy", "1");
							params.put("lr", "1");
							params.put("user_token", MyApp.sp.getString("user_token", ""));
							params.put("server_token", MyApp.sp.getString("server_token", ""));
							params.put("car_number", MyApp.sp.getString("carName", ""));	// 车牌号
							params.put("help_address", MyApp.sp.getString("addressName", ""));// 当前地址
							params.put("latitude", MyApp.sp.getString("Latitude", ""));		// 纬度
							params.put("longitude", MyApp.sp.getString("Longitude", ""));	// 经度

							HttpConnect hc = new HttpConnect(ShouhouActivity.this, 1);
							hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {

								@Override
								public void execute(String response) {
									if (response == null) {
										ToastUtil.show(ShouhouActivity.this, "连接超时");
									} else {
										JSONObject obj;
										try {
											obj = new JSONObject(response);
											// Only "0" is treated as failure and shows the
											// server's "reason". Any other value goes on to dial.
											if (obj.getString("is_success").equals("0")) {
												ToastUtil.show(ShouhouActivity.this, obj.getString("reason"));
											} else {
												Intent intent = new Intent(Intent.ACTION_CALL);
												// The returned number is appended to "tel:"
												// unchanged.
												intent.setData(Uri.parse("tel:" + obj.getString("help_phone")));
												startActivity(intent);
											}
										} catch (JSONException e) {
											// A missing key or malformed reply is only logged, so
											// the user sees no message and no call is placed.
											e.printStackTrace();
										}
									}

								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 关闭dialog
					dialog.cancel();
				}
			}).show();

		} else if (v == call) {// 咨询电话
			// 拨打电话
			new AlertDialog.Builder(ShouhouActivity.this).setTitle("提示").setMessage("是否拨打电话？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Unlike the rescue call, this request sends no parameters, and the
							// number comes back as "advis_phone".
							String url = "http://api.example/index.php/app/advisPhone";
							HttpConnect hc = new HttpConnect(ShouhouActivity.this, 1);
							hc.asyncConnect(url, null, null, HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {

								@Override
								public void execute(String response) {
									if (response == null) {
										ToastUtil.show(ShouhouActivity.this, "连接超时");
									} else {
										JSONObject obj;
										try {
											obj = new JSONObject(response);
											// Same rule as the rescue call: "0" shows the reason,
											// and anything else dials.
											if (obj.getString("is_success").equals("0")) {
												ToastUtil.show(ShouhouActivity.this, obj.getString("reason"));
											} else {
												Intent intent = new Intent(Intent.ACTION_CALL);
												intent.setData(Uri.parse("tel:" + obj.getString("advis_phone")));
												startActivity(intent);
											}
										} catch (JSONException e) {
											// Parse errors here give the user no feedback either.
											e.printStackTrace();
										}
									}

								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 关闭dialog
					dialog.cancel();
				}
			}).show();

		} else if (v == fagui) {	// 法规梳理
			// 调转到 法规详情页面
			Intent intent = new Intent(ShouhouActivity.this, FaguiActivity.class);
			startActivity(intent);

		} else if (v == weibao) {	// 维保知识库
			// 调转到 维保知识库
			Intent intent = new Intent(ShouhouActivity.this, WeibaoActivity.class);
			startActivity(intent);

		} else if (v == chaxun) {	// 查询维保
			// Opening is blocked only when both stored coordinates are empty strings.
			if (MyApp.sp.getString("Longitude", "").equals("") && MyApp.sp.getString("Latitude", "")
					.equals("")) {
				ToastUtil.show(ShouhouActivity.this, "暂未获取到定位信息");
			} else {
				// 调转到 查询导航页面
				Intent intent = new Intent(ShouhouActivity.this, ChaxunDaohangActivity.class);
				// ChaxunDaohangActivity reads these same two keys to compute station distances.
				startActivity(intent);
			}
		}
	}
}
