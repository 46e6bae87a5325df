/*
 * Charging-service screen that shows the car's battery level and charging status from values in
 * MyApp.sp, plus a short station list from Constans.USEFUL_FIRSTTWO. getData refreshes all of this
 * on every onResume and whenever a "change" broadcast arrives; the receiver lives from onCreate to
 * onDestroy. Tapping a row opens ChargingPileLocationActivity for that position. The "more" button
 * broadcasts "more", which ServiceMainActivity handles by switching to its station tab.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.adapter.ServiceListAdapter;
import com.dorlevio.yajun.custom.MyListView;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

public class ServiceActivity extends Activity implements View.OnClickListener {

    private MyListView listView;
    private ServiceListAdapter adapter;
    private TextView name;
    private ImageView back;
    private TextView more;
    private TextView fin;
    private TextView dianliang;
    private TextView zhuangtai;
    private TextView carname;
    private TextView carstate;


    private TextView endTime;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service);
        listView = (MyListView) findViewById(R.id.service_listview);
        name = (TextView) findViewById(R.id.service_name);
        back = (ImageView) findViewById(R.id.service_back);
        more = (TextView) findViewById(R.id.service_more);
        fin = (TextView) findViewById(R.id.service_final);
        carname = (TextView) findViewById(R.id.tv_carname_id);
        carstate = (TextView) findViewById(R.id.tv_carstate_id);

        zhuangtai = (TextView) findViewById(R.id.service_zhuangtai);
        endTime = (TextView) findViewById(R.id.service_end_time);
        dianliang = (TextView) findViewById(R.id.service_dianliang);

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("change")) {
                    getData();
                }
            }
        };
        registerBoradcastReceiver();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ServiceActivity.this, ChargingPileLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("positionKey", position);
                // The target activity receives the tapped position, the row count of this short
                // list and its name.
                bundle.putInt("listSizeKey", listView.getCount());
                bundle.putString("listKey", "usefulFirstTwo");
                intent.putExtras(bundle);
                Log.d("充电服务选择的电站", position + " " + listView.getCount());
                startActivity(intent);
            }
        });


        more.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * 注册Boradcast
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("change");
        registerReceiver(receiver, myIntentFilter);
    }

    private void getData() {
        // The level line is set only when SOC is saved, otherwise it keeps its earlier text; the
        // offline note is added unless OnlineStatus is exactly "true".
        if (!MyApp.sp.getString("SOC", "").equals("")) {
            if (MyApp.sp.getString("OnlineStatus", "").equals("true")) {
                dianliang.setText("电量:" + MyApp.sp.getString("SOC", "") + "%");
            } else {
                dianliang.setText("电量:" + MyApp.sp.getString("SOC", "") + "%(车已离线，此为历史数据)");
            }
        }
        // A new adapter over Constans.USEFUL_FIRSTTWO is set on each refresh.
        adapter = new ServiceListAdapter(this, Constans.USEFUL_FIRSTTWO);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        String c013 = MyApp.sp.getString("c013", "");
        String c017 = MyApp.sp.getString("c017", "");
        String c018 = MyApp.sp.getString("c018", "");
        // Status views change only when c013, c017 and c018 are all saved; otherwise they keep
        // what they showed before.
        if (!c013.equals("") && !c017.equals("") && !c018.equals("")) {
            // c018 must be an integer string. Charging is shown when the fourth character from the
            // end of c013 is "1" and c018 is below -3, e.g. "01000" has "1" at index 1.
            int i018 = Integer.parseInt(c018);
            // A later refresh may find the charging state changed, so each branch sets every status
            // view it differs in.
            endTime.setText("");
            // 充电状态。
            if (c013.length() >= 4 && !c013.equals("") && c013.substring(c013.length() - 4, c013.length() - 3).equals("1") && i018 < -3) {
                //显示充电动画。
                fin.setVisibility(View.VISIBLE);
                //填入车名
                carname.setText(MyApp.sp.getString("carName", ""));
                carname.setVisibility(View.VISIBLE);
                carstate.setVisibility(View.VISIBLE);
                //充电状态显示为充电中。
                zhuangtai.setBackgroundResource(R.drawable.chongdianzhong);
                zhuangtai.setText("充电状态");
                // 计算剩余时间。 It needs the battery level, which may not be saved yet.
                if (!MyApp.sp.getString("SOC", "").equals("")) {
                    // Hours left = 75000 × (1 − SOC/100) ÷ (c017 × |c018|); e.g. SOC 40, c017 380,
                    // c018 -50 gives 45000 / 19000 ≈ 2.368.
                    Double t = (75000 * (1 - Double.parseDouble(MyApp.sp.getString("SOC", "")) / 100)) / (Double.parseDouble(c017) * Math.abs(Double.parseDouble(c018)));
                    // Rounded to two decimals, so 2.368 becomes 2.37, shown as 2 hours and
                    // (int)(0.37 × 60) = 22 minutes; 0.5 is shown as 30 minutes.
                    double time = Math.round(t * 100) / 100.0;
                    if (time < 1) {
                        double minutes = time * 60;
                        endTime.setText("预计结束时间:" + (int) minutes + "分钟");
                    } else if (time == 1) {
                        endTime.setText("预计结束时间:" + (int) time + "小时");
                    } else {
                        endTime.setText("预计结束时间:" + (int) time + "小时" + (int) ((time - (int) time) * 60) + "分钟");
                    }
                }
            } else {
                //充电状态显示为未充电。
                zhuangtai.setText("未充电");
                // Resource 0 removes the background set by the charging branch.
                zhuangtai.setBackgroundResource(0);
                fin.setVisibility(View.GONE);
                carname.setVisibility(View.GONE);
                carstate.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == more) {
            // Picked up by ServiceMainActivity, which switches to the station tab.
            Intent intent = new Intent("more");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
