/*
 * Supplies ten rows of the after-sales record item layout, inflating each view once and caching
 * its four text views in a tagged ViewHolder. getView sets no text, so every row shows the
 * layout's own content.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennorex.yxb.R;

public class ShouhouJiluAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	public ShouhouJiluAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is fixed at ten whatever data exists, so the list always has ten identical
		// rows.
		return 10;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fresh holder is replaced by the tagged one whenever Android passes back a recycled
		// view.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shouhou_jilu_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.shouhou_jilu_list_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.shouhou_jilu_list_time);
			holder.zhuangtai = (TextView) convertView
					.findViewById(R.id.shouhou_jilu_list_zhuangtai);
			holder.finall = (TextView) convertView
					.findViewById(R.id.shouhou_jilu_list_finall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * It holds the four looked-up text views so that reused rows skip findViewById.
	 */
	class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView zhuangtai;
		private TextView finall;
	}
}
