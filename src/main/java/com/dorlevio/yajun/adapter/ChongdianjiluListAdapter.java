/*
 * Adapter that always reports ten rows of the chongdian_list_item layout and binds no data, so
 * each row shows whatever the layout defines. Views are recycled through a ViewHolder kept in the
 * tag.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennorex.yxb.R;

public class ChongdianjiluListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	public ChongdianjiluListAdapter(Context context) {
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is fixed and does not depend on any data; the adapter has no data source.
		return 10;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows take the holder from the tag; holder fields are filled only at inflation
		// and never written to afterwards.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chongdian_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.chongdian_list_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.chongdian_list_item_time);
			holder.dianliang = (TextView) convertView
					.findViewById(R.id.chongdian_list_item_dianliang);
			holder.money = (TextView) convertView
					.findViewById(R.id.chongdian_list_item_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView dianliang;
		private TextView money;
	}

}
