/*
 * Lets the user pick a car from the fleet tree built from the shared Constans lists, or by typing
 * part of a car code. Typing hides the tree and fills the result list with matching cars from
 * Constans.CAR_LIVE_ONE; clearing the text brings the tree back. Picking a result saves the car's
 * code and position to MyApp.sp, broadcasts "bianyi", opens CartInfoActivity and closes this
 * screen.
 */
package com.dorlevio.yajun.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.adapter.MyFleetListExpAdapter;
import com.dorlevio.yajun.adapter.MySearchList;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.yunying.CartInfoActivity;
import com.zennorex.yxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose a car: by fleet, or by searching the car codes.
 */
public class CarListActivity extends Activity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	private ImageView back;
	private EditText search;
	private ExpandableListView elv;
	private ListView lv;
	private List<MainServiceBean> beans = new ArrayList<MainServiceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carlist);
		back = (ImageView) findViewById(R.id.iv_back_id);
		search = (EditText) findViewById(R.id.et_search_id);
		elv = (ExpandableListView) findViewById(R.id.elv_fleet_id);
		lv = (ListView) findViewById(R.id.lv_searchList_id);
		// The adapter is given the shared Constans collections themselves, not copies.
		elv.setAdapter(new MyFleetListExpAdapter(this, Constans.FLEET, Constans.FLEET_ITEM,
				Constans.CAR_ADDRESS, this));
		lv.setOnItemClickListener(this);
		search.addTextChangedListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so input made only of spaces counts as empty.
		String text = s.toString().trim();
		// A new list is built each time, so onItemClick indexes the same list the visible adapter
		// was given.
		beans = new ArrayList<MainServiceBean>();
		if (!text.equals("")) {
			for (MainServiceBean bean : Constans.CAR_LIVE_ONE) {
				// A plain case-sensitive substring match: "12" matches "A1234".
				if (bean.getTerminalCode().contains(text)) {
					beans.add(bean);
				}
			}
		}
		lv.setAdapter(new MySearchList(this, beans));
		// With empty text the result list is empty and the tree is shown; otherwise the tree is
		// hidden.
		elv.setVisibility(text.equals("") ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Switches to the picked car the same way MyFleetListExpAdapter does.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes beans, the list behind the current search adapter.
		MainServiceBean bean = beans.get(position);
		SharedPreferences.Editor editor = MyApp.sp.edit();
		editor.putString("carName", bean.getTerminalCode());
		editor.putString("Latitude", bean.getLatitude());
		editor.putString("Longitude", bean.getLongitude());
		// commit writes synchronously, so the new values are saved before the broadcast goes out.
		editor.commit();
		sendBroadcast(new Intent("bianyi"));
		startActivity(new Intent(this, CartInfoActivity.class));
		// The toast names the car that was just saved.
		ToastUtil.show(this, "已切换车辆：" + bean.getTerminalCode());
		finish();
	}
}
