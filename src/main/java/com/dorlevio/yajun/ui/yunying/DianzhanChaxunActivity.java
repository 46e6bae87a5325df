/*
 * Shows charging-station search results on two pages, a list and a map, kept in step with a
 * two-button radio group: tapping a button moves the pager, and swiping checks the matching
 * button. On creation it works out each station's distance from the position stored in MyApp.sp
 * and sorts the shared Constans.ALLS list nearest first. It then rebuilds Constans.USEFUL, YAJUNS
 * and OTHERS from that list for the fragments to read. A filter text view opens a four-entry
 * popup, and the choice is sent as a broadcast action that DianzhanListFragment listens for to
 * swap the list it shows.
 */
package com.dorlevio.yajun.ui.yunying;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 电站查询(充电桩使用情况)
 */
public class DianzhanChaxunActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager pager;
    private RadioGroup radiogroup;
    private TextView tv_setshowninfo;
    private List<Fragment> list;
    private PopupWindow popupWindow;
    private ImageView back;
    /**
     * Maps the checked radio button to a pager page: the list button goes to page 0 and the map
     * button to page 1, matching the order the fragments are added in data().
     */
    RadioGroup.OnCheckedChangeListener click = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {//单选组件改变
            switch (checkedId) {
                case R.id.rb_list_Id:
                    pager.setCurrentItem(0);
                    break;
                case R.id.rb_map_Id:
                    pager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        //分页监听器
        @Override
        public void onPageSelected(int position) {
            // Relies on the radio group's children being in the same order as the pages, so child
            // 0 is the list button and child 1 the map button. Checking it fires the
            // checked-change listener above, which then asks the pager for the page it is already
            // on.
            RadioButton rb = (RadioButton) radiogroup.getChildAt(position);
            rb.setChecked(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianzhan);
        pager = (ViewPager) findViewById(R.id.pager);
        radiogroup = (RadioGroup) findViewById(R.id.bg_change_Id);
        tv_setshowninfo = (TextView) findViewById(R.id.tv_setshowninfo_id);
        back = (ImageView) findViewById(R.id.iv_back);
        pager.setOnPageChangeListener(listener);
        radiogroup.setOnCheckedChangeListener(click);
        // data() must run before the adapter is built, since the adapter is given the fragment
        // list that data() creates.
        data();
        FragmentManager fmg = getSupportFragmentManager();
        pager.setAdapter(new MyFragmentPage(fmg, list));
        // Opens on the page index stored under useway, defaulting to 1, the map page; ViewPager
        // clamps any other stored value into the range 0 to 1.
        pager.setCurrentItem(MyApp.sp.getInt("useway", 1));//显示哪个视图
        back.setOnClickListener(this);
        tv_setshowninfo.setOnClickListener(this);
        // getData fills the shared lists that DianzhanListFragment reads; it runs only here, so
        // distances reflect the stored position at the time this screen is created.
        getData();

    }

    /**
     * Page 0 is the list fragment and page 1 the map fragment; the radio listeners and the useway
     * default depend on this order.
     */
    private void data() {
        list = new ArrayList<>();
        list.add(new DianzhanListFragment());
        list.add(new DianzhanMapFragment());
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the saved references: back closes the
        // screen, and the filter text opens the popup anchored below it.
        if (v == back) {
            finish();
        } else if (v == tv_setshowninfo) {
            showWindow2(v);
        }
    }

    // 计算距离、按距离排序并分组
    private void getData() {
        // Works on the shared list itself, not a copy, so sorting and setJuli change Constans.ALLS
        // for every reader. When the list is null or empty nothing runs, and the three grouped
        // lists keep whatever they held before.
        List<DianZhanChaxunBean> beans = Constans.ALLS;
        if (beans != null && beans.size() > 0) {
            /**
             * 计算距离
             */
            for (int i = 0; i < beans.size(); i++) {
                // Each station's latitude and longitude strings, and the stored Longitude and
                // Latitude values, must parse as doubles or parseDouble throws
                // NumberFormatException. getDistance takes longitude before latitude for both
                // points.
                Double wei = Double.parseDouble(beans.get(i).getLatitude());
                Double jing = Double.parseDouble(beans.get(i).getLongitude());

                Double mi = SystemHelper.getDistance(jing, wei, Double.parseDouble(MyApp.sp.getString("Longitude", "")),
                        Double.parseDouble(MyApp.sp.getString("Latitude", "")));

                beans.get(i).setJuli(mi);
            }

            // For each position i, every later entry that is nearer is swapped into i, so after
            // pass i the nearest remaining station sits at i; this takes about n²/2 comparisons.
            // Example with distances 5, 2, 9: at i=0, j=1 swaps to give 2, 5, 9 and j=2 changes
            // nothing; at i=1 nothing later is nearer, so the result is 2, 5, 9.
            for (int i = 0; i < beans.size(); i++) {
                for (int j = i + 1; j < beans.size(); j++) {
                    if (beans.get(j).getJuli() < beans.get(i).getJuli()) {
                        //冒泡排序
                        double temp = beans.get(i).getJuli();
                        String name = beans.get(i).getName();
                        String address = beans.get(i).getAddress();
                        String kuai = beans.get(i).getFast_pile_number();
                        String man = beans.get(i).getSlow_pile_number();
                        String wei = beans.get(i).getLatitude();
                        String jing = beans.get(i).getLongitude();
                        String imageurl = beans.get(i).getImage();
                        String shengyu = beans.get(i).getSurplus_number();
                        String isYnjun = beans.get(i).getIs_yajun();
                        String payment_type = beans.get(i).getPayment_type();
                        String is_use = beans.get(i).getIs_use();
                        // 进行交换
                        beans.get(i).setJuli(beans.get(j).getJuli());
                        beans.get(j).setJuli(temp);
                        // 进行交换
                        beans.get(i).setName(beans.get(j).getName());
                        beans.get(j).setName(name);

                        beans.get(i).setAddress(beans.get(j).getAddress());
                        beans.get(j).setAddress(address);

                        beans.get(i).setFast_pile_number(beans.get(j).getFast_pile_number());
                        beans.get(j).setFast_pile_number(kuai);

                        beans.get(i).setSlow_pile_number(beans.get(j).getSlow_pile_number());
                        beans.get(j).setSlow_pile_number(man);

                        beans.get(i).setLatitude(beans.get(j).getLatitude());
                        beans.get(j).setLatitude(wei);

                        beans.get(i).setLongitude(beans.get(j).getLongitude());
                        beans.get(j).setLongitude(jing);

                        beans.get(i).setImage(beans.get(j).getImage());
                        beans.get(j).setImage(imageurl);

                        beans.get(i).setSurplus_number(beans.get(j).getSurplus_number());
                        beans.get(j).setSurplus_number(shengyu);

                        beans.get(i).setIs_yajun(beans.get(j).getIs_yajun());
                        beans.get(j).setIs_yajun(isYnjun);

                        beans.get(i).setPayment_type(beans.get(j).getPayment_type());
                        beans.get(j).setPayment_type(payment_type);

                        beans.get(i).setIs_use(beans.get(j).getIs_use());
                        beans.get(j).setIs_use(is_use);

                    }

                }

            }

            // Cleared first so that a repeat call does not append duplicates. Each station goes
            // into exactly one of YAJUNS or OTHERS, depending on whether is_yajun equals "1", and
            // also into USEFUL when is_use equals "0". Entries keep the distance order from the
            // sort above. Both strings must be non-null or equals throws NullPointerException.
            Constans.USEFUL.clear(); Constans.YAJUNS.clear(); Constans.OTHERS.clear();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getIs_use().equals("0")) {
                    String name = beans.get(i).getName();
                    String address = beans.get(i).getAddress();
                    String slow_pile_number = beans.get(i).getSlow_pile_number();
                    String fast_pile_number = beans.get(i).getFast_pile_number();
                    String surplus_number = beans.get(i).getSurplus_number();
                    String longitude = beans.get(i).getLongitude();
                    String latitude = beans.get(i).getLatitude();
                    String image = beans.get(i).getImage();
                    String is_yajun = beans.get(i).getIs_yajun();
                    String payment_type = beans.get(i).getPayment_type();
                    Double juli = beans.get(i).getJuli();
                    String is_use = beans.get(i).getIs_use();
                    // The grouped lists hold new beans built from the sorted values, so setter
                    // calls on them do not change the beans in Constans.ALLS.
                    Constans.USEFUL.add(new DianZhanChaxunBean(name, address, slow_pile_number, fast_pile_number,
                            surplus_number, longitude, latitude, image, is_yajun, payment_type, juli, is_use));
                }
                if (beans.get(i).getIs_yajun().equals("1")) {
                    String name = beans.get(i).getName();
                    String address = beans.get(i).getAddress();
                    String slow_pile_number = beans.get(i).getSlow_pile_number();
                    String fast_pile_number = beans.get(i).getFast_pile_number();
                    String surplus_number = beans.get(i).getSurplus_number();
                    String longitude = beans.get(i).getLongitude();
                    String latitude = beans.get(i).getLatitude();
                    String image = beans.get(i).getImage();
                    String is_yajun = beans.get(i).getIs_yajun();
                    String payment_type = beans.get(i).getPayment_type();
                    Double juli = beans.get(i).getJuli();
                    String is_use = beans.get(i).getIs_use();
                    Constans.YAJUNS.add(new DianZhanChaxunBean(name, address, slow_pile_number, fast_pile_number,
                            surplus_number, longitude, latitude, image, is_yajun, payment_type, juli, is_use));
                } else {
                    String name = beans.get(i).getName();
                    String address = beans.get(i).getAddress();
                    String slow_pile_number = beans.get(i).getSlow_pile_number();
                    String fast_pile_number = beans.get(i).getFast_pile_number();
                    String surplus_number = beans.get(i).getSurplus_number();
                    String longitude = beans.get(i).getLongitude();
                    String latitude = beans.get(i).getLatitude();
                    String image = beans.get(i).getImage();
                    String is_yajun = beans.get(i).getIs_yajun();
                    String payment_type = beans.get(i).getPayment_type();
                    Double juli = beans.get(i).getJuli();
                    String is_use = beans.get(i).getIs_use();
                    Constans.OTHERS.add(new DianZhanChaxunBean(name, address, slow_pile_number, fast_pile_number,
                            surplus_number, longitude, latitude, image, is_yajun, payment_type, juli, is_use));
                }

            }
        }
    }

    /**
     * Builds the filter popup; list positions 0 to 3 map to the broadcast actions usefulPile,
     * allPile, yajunPile and otherPile, which DianzhanListFragment registers for.
     */
    private void showWindow2(View v) {
        View view = this.getLayoutInflater().inflate(R.layout.popwind, null);
        ListView lv_group = (ListView) view.findViewById(R.id.pop_list); //得到导航栏的下拉列表
        List<String> groups = new ArrayList<>();
        groups.add("可用");
        groups.add("全部");
        groups.add("恒远");
        groups.add("其他");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.popitem, R.id.aaitem_tv, groups);
        adapter1.setDropDownViewResource(android.R.layout.activity_list_item); //设置下拉列表的风格 (样式)
        lv_group.setAdapter(adapter1); // 设置适配器
        // Sized from the screen at a quarter of its width and a third of its height, for example
        // 270 by 640 pixels on a 1080 by 1920 screen. A new PopupWindow is made on each tap and
        // stored in the field that the click listener dismisses.
        popupWindow = new PopupWindow(view, SystemHelper.getScreenInfo(this).widthPixels / 4, SystemHelper.getScreenInfo(this).heightPixels / 3);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
        // These settings are applied after showAsDropDown, so update() is needed to apply them to
        // the window that is already showing.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // 设置列表点击监听
        lv_group.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each choice sends one broadcast with no extras and dismisses the popup; the
                // receiving fragment uses the action alone to pick its list.
                if (position == 0) {// 可用
                    DianzhanChaxunActivity.this.sendBroadcast(new Intent("usefulPile"));//发送广播更新按钮
                    popupWindow.dismiss();
                } else if (position == 1) {// 全部
                    DianzhanChaxunActivity.this.sendBroadcast(new Intent("allPile"));//发送广播更新按钮
                    popupWindow.dismiss();
                } else if (position == 2) {
                    DianzhanChaxunActivity.this.sendBroadcast(new Intent("yajunPile"));//发送广播更新按钮
                    popupWindow.dismiss();
                } else if (position == 3) {// 其他
                    DianzhanChaxunActivity.this.sendBroadcast(new Intent("otherPile"));//发送广播更新按钮
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void showWindow(View v) {
        View view = this.getLayoutInflater().inflate(R.layout.popwind, null);
        ListView lv_group = (ListView) view.findViewById(R.id.pop_list); //得到导航栏的下拉列表
        List<String> groups = new ArrayList<>();
        groups.add("列表");
        groups.add("地图");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.popitem, R.id.aaitem_tv, groups);
        adapter1.setDropDownViewResource(android.R.layout.activity_list_item); //设置下拉列表的风格 (样式)
        lv_group.setAdapter(adapter1); // 设置适配器
        popupWindow = new PopupWindow(view, SystemHelper.getScreenInfo(this).widthPixels / 5, SystemHelper.getScreenInfo(this).widthPixels / 4);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // 设置列表点击监听
        lv_group.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor edit = MyApp.sp.edit();
                if (position == 0) {// 列表
                    edit.putInt("useway", 0);
                    edit.commit();
                    popupWindow.dismiss();
                } else if (position == 1) {// 地图
                    edit.putInt("useway", 1);
                    edit.commit();
                    popupWindow.dismiss();
                }
            }
        });
    }
}
