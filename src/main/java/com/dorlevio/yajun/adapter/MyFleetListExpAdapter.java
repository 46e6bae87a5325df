/*
 * Drives a two-level list in which each group is a fleet from Gbeans and its single child row
 * holds a nested ListView of that fleet's cars. Car rows come from
 * MyfleetListChildListViewAdapter, fed with the group's item list and the matching entry of
 * Constans.CAR_LIVE, plus addressList_one when its size matches Constans.CAR_LIVE_ONE. Group
 * headers show the fleet name, an arrow for the expanded state and, when Constans.FLEET_ONLINE has
 * data, an online/total count. Picking a car saves it in MyApp.sp, broadcasts "bianyi", opens
 * CartInfoActivity and finishes the hosting activity.
 */
package com.dorlevio.yajun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.bean.MyFleetItemBean;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.yunying.CartInfoActivity;
import com.zennorex.yxb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFleetListExpAdapter extends BaseExpandableListAdapter {

    public Context                     context;
    private LayoutInflater             groupInflater;
    private LayoutInflater             childInflater;
    /**
     * Shared holder fields are reassigned on every view request and carry no state between calls.
     */
    private GroupViewHolder            gvh;
    private ChildViewHolder            cvh;
    private List<MyFleetBean>              Gbeans;
    /**
     * Indexed by group position in parallel with Gbeans, Constans.CAR_LIVE and
     * Constans.FLEET_ONLINE, so each of them needs an entry for every group.
     */
    private List<ArrayList<MyFleetItemBean>> fleetItemBeans;
    private List<MainServiceBean>      liveBeans;
    private Map<String, String>           addressList_one;
    private MyfleetListChildListViewAdapter  adapter;
    private Activity                      activity;

    public MyFleetListExpAdapter(Context context, List<MyFleetBean> Gdata,
                                 List<ArrayList<MyFleetItemBean>> Cdata,
                                 Map<String, String> addressList_one, Activity activity) {
        super();
        this.context = context;
        this.Gbeans = Gdata;
        this.fleetItemBeans = Cdata;
        this.activity = activity;
        this.addressList_one = addressList_one;
        childInflater = LayoutInflater.from(context);
        groupInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fleetItemBeans.get(groupPosition).get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        cvh = new ChildViewHolder();
        if (convertView == null) {
            convertView = childInflater.inflate(R.layout.myfleetlist_child, null);
            cvh.listView = (ListView) convertView.findViewById(R.id.lv_car_id);
            convertView.setTag(cvh);
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }
        // When the sizes differ, for example 3 addresses against 5 cars, the child adapter gets
        // null instead of a partial map.
        if (addressList_one.size() == Constans.CAR_LIVE_ONE.size()) {
            adapter = new MyfleetListChildListViewAdapter(context, fleetItemBeans.get(groupPosition),
                    Constans.CAR_LIVE.get(groupPosition), addressList_one);
        } else {
            adapter = new MyfleetListChildListViewAdapter(context, fleetItemBeans.get(groupPosition),
                    Constans.CAR_LIVE.get(groupPosition), null);
        }
        // Captured by the click listener below, so a tap reads the car at the tapped position from
        // this group's list.
        final List<MainServiceBean> liveBeans = Constans.CAR_LIVE.get(groupPosition);
        cvh.listView.setAdapter(this.adapter);
        // Must follow setAdapter, because the height is computed from the adapter just attached.
        setListViewHeight(cvh.listView);
        cvh.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences.Editor editor = MyApp.sp.edit();
                editor.putString("carName", liveBeans.get(position).getTerminalCode());
                editor.putString("Latitude", liveBeans.get(position).getLatitude());
                editor.putString("Longitude", liveBeans.get(position).getLongitude());
                editor.commit();
                // commit writes synchronously before the broadcast and the activity start, so
                // anything that reads MyApp.sp afterwards sees the chosen car.
                context.sendBroadcast(new Intent("bianyi"));
                context.startActivity(new Intent(context, CartInfoActivity.class));
                ToastUtil.show(context, "已切换车辆：" + liveBeans.get(position).getTerminalCode());
                activity.finish();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each fleet with a non-null car list has exactly one child, the row holding the whole
        // nested list; a null list hides the child.
        return fleetItemBeans.get(groupPosition) != null ? 1 : 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        return Gbeans.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return Gbeans == null ? 0 : Gbeans.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        gvh = new GroupViewHolder();
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.my_fleet_list_groupview_item, null);
            gvh.Name = (TextView) convertView.findViewById(R.id.tv_fleetname_id);
            gvh.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow_id);
            gvh.num = (TextView) convertView.findViewById(R.id.tv_fleetcarnum_id);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            gvh.iv_arrow.setBackgroundResource(R.drawable.down);
        } else {
            gvh.iv_arrow.setBackgroundResource(R.drawable.right);
        }
        gvh.Name.setText(Gbeans.get(groupPosition).getTeam_name());
        // Shows online cars over total cars, for example 3/8 when FLEET_ONLINE holds 3 for this
        // group and its list has 8 items.
        if (Constans.FLEET_ONLINE.size() > 0) {
            gvh.num.setText(Constans.FLEET_ONLINE.get(groupPosition) + "/" + fleetItemBeans.get(groupPosition).size());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are plain positions, so they do not survive changes to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {

        TextView Name;
        TextView num;
        ImageView iv_arrow;
    }

    class ChildViewHolder {
        ListView listView;
    }

    /**
     * Gives the nested ListView an explicit pixel height based on its row count, assuming every
     * row is as tall as the first.
     */
    public void setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        } else {
            int totalHeight = 0;
            View listItem = listAdapter.getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
            listItem.measure(0, 0);
            int height = listItem.getMeasuredHeight();
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                totalHeight += height;

            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Below eight rows the list is as tall as all rows plus the dividers between them; for
            // example, 5 rows of 100 px with 2 px dividers give 500 + 8 = 508.
            if (listAdapter.getCount() < 8) {
                params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

            } else {

                // From eight rows up, the full height is scaled by 6 / count to about six rows;
                // for example, 10 rows of 100 px with 2 px dividers give (1000 + 18) * 6 / 10 =
                // 610 with integer division.
                params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter
                        .getCount() - 1))) * 6 / listView.getCount();
            }
            listView.setLayoutParams(params);

        }

    }

}
