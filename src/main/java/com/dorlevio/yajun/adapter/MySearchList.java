/*
 * Shows one row per car from a list of live-status beans: terminal code, online state, fleet name,
 * car picture, address and battery charge. getView reuses rows through a ViewHolder kept in the
 * view tag and reads the bean at the row's position. It also reads the shared static collections
 * Constans.FLEET, FLEET_ITEM and CAR_ADDRESS. FLEET and FLEET_ITEM are read in parallel, so
 * FLEET_ITEM.get(i) must hold the items of FLEET.get(i).
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.custom.BatteryView;
import com.dorlevio.yajun.database.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.List;

public class MySearchList extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list is stored, not copied, and every getView reads it again, so the caller's
	 * edits show on the next redraw.
	 */
	private List<MainServiceBean> liveDataBean;


	public MySearchList(Context context, List<MainServiceBean> liveDataBean) {
		this.liveDataBean = liveDataBean;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return liveDataBean.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the bean, so callers must index their own list to get a
		// row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The new holder is thrown away when a recycled view brings its own tagged holder.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.carinfo_item, null);
			holder.tv_chedui = (TextView) convertView
					.findViewById(R.id.tv_chedui_id);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_id);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location_id);
			holder.tv_soc = (TextView) convertView.findViewById(R.id.tv_soc_id);
			holder.tv_online = (TextView) convertView
					.findViewById(R.id.tv_online_id);
			holder.iv_caricon = (ImageView) convertView
					.findViewById(R.id.iv_cartimage_id);
			holder.bv = (BatteryView) convertView.findViewById(R.id.bv_bt_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name
				.setText(liveDataBean.get(position).getTerminalCode()
						.toString());
		// Only the exact strings "true" and "false" restyle the row. Any other value keeps the
		// colours and alpha that the recycled view last had, and a null status throws.
		if (liveDataBean.get(position).getOnlineStatus().equals("true")) {
			holder.tv_online.setText("[在线]");
			holder.tv_online.setTextColor(Color.BLACK);
			holder.tv_name.setTextColor(Color.BLUE);
			// ImageView alpha runs from 0 to 255, so online cars are nearly opaque (200) and
			// offline cars are faded (50).
			holder.iv_caricon.setAlpha(200);
		} else if (liveDataBean.get(position).getOnlineStatus().equals("false")) {
			holder.tv_online.setText("[离线]");
			holder.tv_online.setTextColor(Color.GRAY);
			holder.tv_name.setTextColor(Color.GRAY);
			holder.iv_caricon.setAlpha(50);
		}

		// A car in no fleet, or with no fleet item, keeps the layout's empty label and default picture.
		holder.tv_chedui.setText("");
		// Cancelling the pending load first stops an earlier row's picture from arriving in this
		// reused view.
		ImageLoader.getInstance().cancelDisplayTask(holder.iv_caricon);
		holder.iv_caricon.setImageResource(R.drawable.moren);
		// Every fleet whose car list contains this terminal code sets the label, so when several
		// fleets match, the last one's name is shown.
		for (int i = 0; i < Constans.FLEET.size(); i++) {
			if (Constans.FLEET.get(i).getCars()
					.contains(liveDataBean.get(position).getTerminalCode())) {
				holder.tv_chedui.setText("车队："
						+ Constans.FLEET.get(i).getTeam_name());
				// This indexes FLEET_ITEM with the FLEET index i, so a FLEET_ITEM shorter than
				// FLEET throws IndexOutOfBoundsException.
				for (int j = 0; j < Constans.FLEET_ITEM.get(i).size(); j++) {
					if (Constans.FLEET_ITEM.get(i).get(j).getCar_number()
							.equals(liveDataBean.get(position).getTerminalCode())) {
						ImageLoader
								.getInstance()
								.displayImage(
										Constans.FLEET_ITEM.get(i).get(j)
												.getCarImage(),
										holder.iv_caricon,
										MyApp.options,
										MyApp.animateFirstListener);
					}
				}
			}
		}
		// An empty CAR_ADDRESS leaves the label unset, so a recycled row keeps the previous car's
		// address. Otherwise the address is looked up by this car's latitude.
		if (Constans.CAR_ADDRESS.size() > 0) {
			holder.tv_location.setText(Constans.CAR_ADDRESS
					.get(liveDataBean.get(position).getLatitude()));
		}
		holder.tv_soc.setText("电量："
				+ liveDataBean.get(position).getSOC().toString() + "%");
		// SOC must be a plain integer string. For example, "85" shows "电量：85%" and power 85, while
		// "85.5" or null throws.
		holder.bv.setPower(Integer.parseInt(liveDataBean.get(position).getSOC()));
		return convertView;
	}

	/**
	 * This caches the child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView tv_chedui;
		private TextView tv_name;
		private TextView tv_location;
		private TextView tv_soc;
		private TextView tv_online;
		private ImageView iv_caricon;
		private BatteryView bv;

	}
}
