/*
 * Shows ten message rows, each with a fixed sample text whose trailing link label is colored red.
 * Tapping a row's title layout opens MessageDetailsActivity without extras, so every row leads to
 * the same screen. Views are recycled through a ViewHolder kept in the tag.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevio.yajun.ui.main.MessageDetailsActivity;
import com.zennorex.yxb.R;

public class MyMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	public MyMessageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is fixed at ten, and no message list backs the adapter.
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
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_message_list_item, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.my_message_list_item_title);
			holder.conte = (TextView) convertView
					.findViewById(R.id.my_message_list_item_contex);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_message_list_item_time);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.my_message_list_item_title_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row gets the same text, and the title and time views keep the layout's values.
		String contexText = "第三神马的吗的妈的萨姆大神的撒的撒大大三大的撒啊飒飒大的撒的撒!";
		int length = contexText.length();
		String text = "[查看详情]";
		SpannableStringBuilder style = new SpannableStringBuilder(contexText
				+ text);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

		// The span starts right after the body text and covers six characters, exactly the length
		// of the "[查看详情]" suffix, so only the suffix turns red; EXCLUSIVE_EXCLUSIVE leaves text
		// inserted at either edge uncolored.
		style.setSpan(redSpan, length, length + 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.conte.setText(style);

		// Set on each bind, so a recycled row's listener is replaced rather than stacked.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageDetailsActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {

		private TextView title;
		private TextView time;
		private TextView conte;
		private LinearLayout layout;
	}

}
