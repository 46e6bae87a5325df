/*
 * Lists charging stations: it shades stations that are in use, marks flagged stations, shows free
 * piles over the total, formats the distance and loads the station image. Each row's navigate text
 * starts DaohangYuyueActivity, passing the station's details as intent extras. getView reuses rows
 * through a tagged ViewHolder and reads the bean at the row's position, and the click listener
 * reads it again when tapped.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.ui.yunying.DaohangYuyueActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Each bean's fields arrive as strings compared with "0" and "1", apart from the numeric
	 * distance.
	 */
	private List<DianZhanChaxunBean> beans;

	public ServiceListAdapter(Context context, List<DianZhanChaxunBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_list_item, null);
			holder.lin_bg = (LinearLayout) convertView
					.findViewById(R.id.lin_bg_id);
			holder.image = (ImageView) convertView
					.findViewById(R.id.service_list_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.service_list_item_name);
			holder.mi = (TextView) convertView
					.findViewById(R.id.service_list_item_mi);
			holder.address = (TextView) convertView
					.findViewById(R.id.service_list_item_address);
			holder.time = (TextView) convertView
					.findViewById(R.id.service_list_item_time);
			holder.daohang = (TextView) convertView
					.findViewById(R.id.service_list_item_daohang);
			holder.yuyue = (TextView) convertView
					.findViewById(R.id.service_list_item_yuyue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the background and alpha, so a recycled row never keeps the previous
		// station's shading. "1" greys the row and drops the icon to 87 of 255.
		if (beans.get(position).getIs_use().equals("1")) {
			holder.lin_bg.setBackgroundColor(Color.parseColor("#D0CBC8"));
			holder.image.setAlpha(87);
		} else {
			holder.lin_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.image.setAlpha(234);
		}
		// A value of "1" adds a fixed prefix to the name and colours it blue4, and any other value
		// resets it to plain black.
		if (beans.get(position).getIs_yajun().equals("1")) {
			holder.name.setText("(星途)" + beans.get(position).getName());
			holder.name.setTextColor(context.getResources().getColor(
					R.color.blue4));
		} else {
			holder.name.setText(beans.get(position).getName());
			holder.name.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		holder.address.setText(beans.get(position).getAddress());
		// A fast-pile count of "0" switches to the slow-pile count. For example, 3 free with fast
		// "0" and slow 8 shows "3/8", while fast "4" shows "3/4".
		if (beans.get(position).getFast_pile_number().equals("0")) {
			holder.time.setText(beans.get(position).getSurplus_number() + "/"
					+ beans.get(position).getSlow_pile_number());
		} else {
			holder.time.setText(beans.get(position).getSurplus_number() + "/"
					+ beans.get(position).getFast_pile_number());
		}

		// Above 1000 the distance shows in km, rounded to two decimals: 12340 becomes 12.34 and
		// "约12.34km". Exactly 1000 stays in the metre branch as "约1000.0m".
		if (beans.get(position).getJuli() > 1000) {
			Double juli = beans.get(position).getJuli() / 1000.0;
			long l1 = Math.round(juli * 100);
			Double km = l1 / 100.00;
			holder.mi.setText("约" + km + "km");
		} else {
			// The metre branch also rounds to two decimals, so 356.7 prints as "约356.7m".
			Double juli = beans.get(position).getJuli();
			long l1 = Math.round(juli * 100);
			Double m = l1 / 100.00;
			holder.mi.setText("约" + m + "m");
		}

		ImageLoader.getInstance().displayImage(beans.get(position).getImage(),
				holder.image, MyApp.options, MyApp.animateFirstListener);

		// A new listener replaces the recycled view's old one on every bind, so a tap always uses
		// this call's position.
		holder.daohang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DaohangYuyueActivity.class);
				intent.putExtra("imageurl", beans.get(position).getImage());
				intent.putExtra("name", beans.get(position).getName());
				intent.putExtra("address", beans.get(position).getAddress());
				// This repeats the row label's pile rule, so the passed "dianzhuang" text matches
				// what the row shows.
				if (beans.get(position).getFast_pile_number().equals("0")) {
					intent.putExtra("dianzhuang", beans.get(position)
							.getSurplus_number()
							+ "/"
							+ beans.get(position).getSlow_pile_number());
				} else {
					intent.putExtra("dianzhuang", beans.get(position)
							.getSurplus_number()
							+ "/"
							+ beans.get(position).getFast_pile_number());
				}
				// Latitude goes under "wei" and longitude under "jing", and the target activity
				// reads them by these keys.
				intent.putExtra("wei", beans.get(position).getLatitude());
				intent.putExtra("jing", beans.get(position).getLongitude());
				intent.putExtra("zhifu", beans.get(position).getPayment_type());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private LinearLayout lin_bg;
		private ImageView image;
		private TextView name;
		private TextView mi;
		private TextView address;
		private TextView time;
		private TextView daohang;
		private TextView yuyue;
	}
}
