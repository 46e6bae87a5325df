/*
 * Shows one fleet's cars, taking the row count and pictures from fleet item beans, and status,
 * charge and address from live beans at the same position. getView reuses rows through a tagged
 * ViewHolder. It depends on the two lists lining up entry for entry, with liveDataBean at least as
 * long as cbeans.
 */
package com.dorlevio.yajun.adapter;

import android.annotation.SuppressLint;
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
import com.dorlevio.yajun.bean.MyFleetItemBean;
import com.dorlevio.yajun.custom.BatteryView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MyfleetListChildListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * This list sets the row count and supplies each row's picture URL.
	 */
	private List<MyFleetItemBean> cbeans;
	/**
	 * It is read with the same position as cbeans, so the two lists must be in the same car order.
	 */
	private List<MainServiceBean> liveDataBean;
	/**
	 * This map is keyed by the latitude string. It may be null, and then the location label is
	 * never set.
	 */
	private Map<String, String> addressList;

	public MyfleetListChildListViewAdapter(Context context,
			List<MyFleetItemBean> cbeans, List<MainServiceBean> liveDataBean,
			Map<String, String> addressList) {
		this.cbeans = cbeans;
		this.liveDataBean = liveDataBean;
		this.addressList = addressList;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return cbeans.size();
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
			// This uses the same item layout as the search list but binds no fleet label, so that
			// view keeps what the layout defines.
			convertView = inflater.inflate(R.layout.carinfo_item, null);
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
		// As in the search list, only "true" or "false" restyle the row, and other values keep the
		// recycled view's styling.
		if (liveDataBean.get(position).getOnlineStatus().equals("true")) {
			holder.tv_online.setText("[在线]");
			holder.tv_online.setTextColor(Color.BLACK);
			holder.tv_name.setTextColor(Color.BLUE);
			holder.iv_caricon.setAlpha(200);
		} else if (liveDataBean.get(position).getOnlineStatus().equals("false")) {
			holder.tv_online.setText("[离线]");
			holder.tv_online.setTextColor(Color.GRAY);
			holder.tv_name.setTextColor(Color.GRAY);
			holder.iv_caricon.setAlpha(50);
		}
		// A latitude missing from the map passes null to setText, which leaves the label blank.
		if (addressList != null) {
			holder.tv_location.setText(addressList.get(liveDataBean.get(
					position).getLatitude()));
		}
		holder.tv_soc.setText("电量："
				+ liveDataBean.get(position).getSOC().toString() + "%");
		 // parseInt needs a whole-number SOC string such as "60", and anything else throws.
		 holder.bv.setPower(Integer.parseInt(liveDataBean.get(position).getSOC()));
		// The URL comes from cbeans, not the live beans, and a null car image throws at
		// toString().
		ImageLoader.getInstance().displayImage(
				cbeans.get(position).getCarImage().toString(),
				holder.iv_caricon, MyApp.options, MyApp.animateFirstListener);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_location;
		private TextView tv_soc;
		private TextView tv_online;
		private ImageView iv_caricon;
		private BatteryView bv;

	}
}
