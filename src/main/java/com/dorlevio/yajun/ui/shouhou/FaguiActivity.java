/*
 * Fetches a list of law entries from the server and shows them in a list, and tapping an entry
 * opens SingleNewsActivity with that entry's URL. onCreate binds the views and starts the request.
 * The callback sets the adapter and the click listener only when the reply reports success and
 * holds at least one entry. An unsuccessful or empty reply therefore leaves a blank list that does
 * nothing when tapped.
 */
package com.dorlevio.yajun.ui.shouhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevio.yajun.adapter.FaGuiAdapter;
import com.dorlevio.yajun.bean.FaGuiBean;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.ui.main.SingleNewsActivity;
import com.zennorex.yxb.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaguiActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fagui);
		back = (ImageView) findViewById(R.id.fagui_back);
		listView = (ListView) findViewById(R.id.fagui_list);
		title = (TextView) findViewById(R.id.fagui_title_name);

		// 初始化
		getData();

		// 监听器
		back.setOnClickListener(this);
	}

	private void getData() {
		String url = "http://api.example/index.php/server/marketLaw";
		HttpConnect hc = new HttpConnect(FaguiActivity.this, 1);
		// The POST carries no parameters or headers.
		hc.asyncConnect(url, null, null, HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				// A null response is shown as a timeout.
				if (response == null) {
					ToastUtil.show(FaguiActivity.this, "连接超时");
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						// Only "1" counts as success; any other value is dropped without a toast.
						if (obj.getString("is_success").equals("1")) {
							// Declared final so that the click listener below can index into it.
							final List<FaGuiBean> faGuiBeans =  FaGuiBean.newInstanceList(obj.getString("lawNames"));
							if (faGuiBeans != null && faGuiBeans.size() > 0) {
								FaGuiAdapter adapter = new FaGuiAdapter(FaguiActivity.this, faGuiBeans);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
										// The click position indexes the same list that was given
										// to the adapter, so each row maps to its entry.
										FaGuiBean bean = faGuiBeans.get(arg2);

										Intent intent = new Intent(FaguiActivity.this, SingleNewsActivity.class);
										intent.putExtra("news_url", bean.getLawUrl());
										intent.putExtra("id", "1");	// 代表法规点击进来的新闻详情
										startActivity(intent);
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Also reached when the "is_success" or "lawNames" key is missing, not
						// only for malformed JSON.
						ToastUtil.show(FaguiActivity.this, "服务器忙,请稍后再试");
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
