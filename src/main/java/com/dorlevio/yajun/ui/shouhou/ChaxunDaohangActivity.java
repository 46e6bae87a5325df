/*
 * Loads repair stations from the server, works out each one's distance from the last stored
 * position, sorts them nearest first and lists them. onCreate binds the views and starts the
 * request, and the network callback does the rest. The callback fills the list only when the reply
 * holds at least one station. The current longitude and latitude come from MyApp.sp under the same
 * keys that ShouhouActivity checks before opening this screen.
 */
package com.dorlevio.yajun.ui.shouhou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.adapter.ChaxunDaohangListAdapter;
import com.dorlevio.yajun.bean.WeiBaoBean;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.zennorex.yxb.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaxunDaohangActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaxun_daohang);

		listView = (ListView) findViewById(R.id.chaxun_daohang_list);
		back = (ImageView) findViewById(R.id.chaxun_daohang_back);

		// 初始化
		getData();

		// 监听器
		back.setOnClickListener(this);
	}

	private void getData() {
		String url = "http://api.example/index.php/app/repairStation";
		// No parameters or headers are sent, and the whole station list comes back under the
		// "result" key.
		HttpConnect hc = new HttpConnect(ChaxunDaohangActivity.this, 1);
		hc.asyncConnect(url, null, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {

					@Override
					public void execute(String response) {
						// A null response is shown as a timeout and leaves the list empty.
						if (response == null) {
							ToastUtil.show(ChaxunDaohangActivity.this, "连接超时");
						} else {
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								List<WeiBaoBean> weiBaoBeans =  WeiBaoBean.newInstanceList(obj.getString("result"));
								// A null or empty list skips both loops and the adapter, so the
								// list view stays blank and no message is shown.
								if (weiBaoBeans != null && weiBaoBeans.size() > 0) {
									// 计算每个车行与当前地点的距离
									for (int i = 0; i < weiBaoBeans.size(); i++) {
										Double wei = Double.parseDouble(weiBaoBeans.get(i).getLatitude());
										Double jing = Double.parseDouble(weiBaoBeans.get(i).getLongitude());
										Double mLong = Double.parseDouble(MyApp.sp.getString("Longitude", ""));
										Double mLati = Double.parseDouble(MyApp.sp.getString("Latitude", ""));
										// The station's position and the current position are each
										// passed longitude first, then latitude. The result is
										// stored on the bean so the sort below can use it.
										Double mi = SystemHelper.getDistance(jing, wei, mLong, mLati);

										weiBaoBeans.get(i).setJuli(mi);
									}

									// 把车行按距离的长短进行排序
									for (int a = 0; a < weiBaoBeans.size(); a++) {
										for (int b = a + 1; b < weiBaoBeans.size(); b++) {
											if (weiBaoBeans.get(a).getJuli() > weiBaoBeans.get(b).getJuli()) {
											// The beans themselves stay in place and their fields
											// are exchanged one by one. Any bean field that must
											// travel with its station has to be saved and swapped
											// here as well.
											double temp = weiBaoBeans.get(a).getJuli();
											String name = weiBaoBeans.get(a).getRs_name();
											String address = weiBaoBeans.get(a).getRs_address();
											String phone = weiBaoBeans.get(a).getRs_phone();
											String image = weiBaoBeans.get(a).getImage();
											String wei = weiBaoBeans.get(a).getLatitude();
											String jing = weiBaoBeans.get(a).getLongitude();

											weiBaoBeans.get(a).setJuli(weiBaoBeans.get(b).getJuli());
											weiBaoBeans.get(b).setJuli(temp);

											weiBaoBeans.get(a).setRs_name(weiBaoBeans.get(b).getRs_name());
											weiBaoBeans.get(b).setRs_name(name);

											weiBaoBeans.get(a).setRs_address(weiBaoBeans.get(b).getRs_address());
											weiBaoBeans.get(b).setRs_address(address);

											weiBaoBeans.get(a).setRs_phone(weiBaoBeans.get(b).getRs_phone());
											weiBaoBeans.get(b).setRs_phone(phone);

											weiBaoBeans.get(a).setImage(weiBaoBeans.get(b).getImage());
											weiBaoBeans.get(b).setImage(image);

											weiBaoBeans.get(a).setLatitude(weiBaoBeans.get(b).getLatitude());
											weiBaoBeans.get(b).setLatitude(wei);

											weiBaoBeans.get(a).setLongitude(weiBaoBeans.get(b).getLongitude());
											weiBaoBeans.get(b).setLongitude(jing);
											}
										}
									}
									ChaxunDaohangListAdapter adapter = new ChaxunDaohangListAdapter(ChaxunDaohangActivity.this, weiBaoBeans);
									// The adapter gets the sorted list, so the rows run from
									// nearest to farthest.
									listView.setAdapter(adapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Reached when the "result" key is missing or the JSON is
								// malformed.
								ToastUtil.show(ChaxunDaohangActivity.this, "服务器忙,请稍后再试");
							}
						}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back) {	// 返回上一页
			finish();
		}
	}
}
