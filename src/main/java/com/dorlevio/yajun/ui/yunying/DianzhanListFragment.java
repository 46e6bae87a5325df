/*
 * Shows a list of charging stations from the shared Constans lists, starting with USEFUL. It
 * switches to ALLS, YAJUNS or OTHERS when one of four broadcast actions arrives from the filter
 * popup of DianzhanChaxunActivity. The last action received is kept in listKey and passed to
 * ChargingPileLocationActivity, together with the tapped position and the list count.
 */
package com.dorlevio.yajun.ui.yunying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlevio.yajun.adapter.ServiceListAdapter;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

public class DianzhanListFragment extends Fragment{
	private Context context;
	private ListView lv_pile;
	private ServiceListAdapter adapter;
	/**
	 * Defaults to usefulPile to match the USEFUL list shown when the view is created; the receiver
	 * overwrites it with each action it gets.
	 */
	private String listKey = "usefulPile";
	BroadcastReceiver receiver;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity context is kept for building adapters and intents and for registering the
		// receiver, so unregistering in onDestroyView goes through the same context.
		context=getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.pilelistview, container,false);
		this.lv_pile=(ListView)view.findViewById(R.id.lv_pile_id);
		adapter=new ServiceListAdapter(context, Constans.USEFUL);
		lv_pile.setAdapter(adapter);
		lv_pile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is an index into whichever adapter is set at click time, so it only has
            // meaning against the list named by listKey.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动并跳转到充电桩定位界面，显示具体位置
                Intent intent=new Intent(context,ChargingPileLocationActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("positionKey",position);
                // The shown list's filter action and count go with the position.
                bundle.putInt("listSizeKey", lv_pile.getCount());
                bundle.putString("listKey", listKey);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Any action the filter lets through is recorded before matching, so the next item
				// click reports the list now on screen. A fresh adapter is set for each action,
				// and ALLS is passed as the shared list itself, already sorted by distance.
				listKey = action;
				if (action.equals("usefulPile")) {
					/*** 根据选择的条件执行操作 */
					adapter=new ServiceListAdapter(context, Constans.USEFUL);
					lv_pile.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if (action.equals("allPile")) {
					adapter = new ServiceListAdapter(context,Constans.ALLS);
					lv_pile.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if (action.equals("yajunPile")) {
					adapter = new ServiceListAdapter(context,Constans.YAJUNS);
					lv_pile.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if (action.equals("otherPile")) {
					adapter = new ServiceListAdapter(context,Constans.OTHERS);
					lv_pile.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		};
		// Registration happens when the view is created and is paired with unregistering in
		// onDestroyView.
		registerBoradcastReceiver();
		return view;
	}
	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		//广播接收初始化
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("usefulPile");
		myIntentFilter.addAction("allPile");
		myIntentFilter.addAction("yajunPile");
		myIntentFilter.addAction("otherPile");
		// 注册广播
		context.registerReceiver(receiver, myIntentFilter);
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(receiver);
	}
}
