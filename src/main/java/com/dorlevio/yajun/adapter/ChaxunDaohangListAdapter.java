/*
 * List adapter for service points held as WeiBaoBean items, where each row shows an image, name,
 * address, phone number and rounded distance. Tapping the phone number asks for confirmation and
 * then places a call. Tapping the navigation text opens DaohangYuyueActivity with the point's
 * details as extras. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.dorlevio.yajun.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.WeiBaoBean;
import com.dorlevio.yajun.ui.yunying.DaohangYuyueActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.List;

public class ChaxunDaohangListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and also read at click time, so a listener uses whatever item sits at its
	 * position when it is tapped.
	 */
	private List<WeiBaoBean> beans;

	public ChaxunDaohangListAdapter(Context context,
			List<WeiBaoBean> beans) {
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
		// Returns the position itself, not the bean; callers that need the data must index beans.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		// Only a fresh inflation looks up the child views; a recycled row reuses the holder stored
		// in its tag, so the holder created above is discarded.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_list_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.service_list_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.service_list_item_name);
			holder.mi = (TextView) convertView
					.findViewById(R.id.service_list_item_mi);
			holder.address = (TextView) convertView
					.findViewById(R.id.service_list_item_address);
			holder.phone = (TextView) convertView
					.findViewById(R.id.service_list_item_time);
			holder.daohang = (TextView) convertView
					.findViewById(R.id.service_list_item_daohang);
			holder.yuyue = (TextView) convertView
					.findViewById(R.id.service_list_item_yuyue);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(beans.get(position).getRs_name());
		holder.address.setText(beans.get(position).getRs_address());

		// setCompoundDrawables uses the drawable's current bounds, so the bounds are set to its
		// minimum size first, otherwise the icon would not show.
		Drawable drawable_right = context.getResources().getDrawable(
				R.drawable.phone);
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(),
				drawable_right.getMinimumHeight());
		holder.phone.setCompoundDrawables(drawable_right, null, null, null);
		holder.phone.setText(beans.get(position).getRs_phone());

		// Listeners are reattached on every bind, so a recycled row always dials or navigates for
		// its current position.
		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("是否拨打电话？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call directly and needs the
										// CALL_PHONE permission; the dialog above is the only
										// prompt.
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"
												+ beans.get(
														position).getRs_phone()));
										context.startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();

			}
		});

		// Distances above 1000 are shown in km and all others in m, both rounded to two decimals;
		// exactly 1000 falls to the else branch and shows "约1000.0m".
		if (beans.get(position).getJuli() > 1000) {
			double juli = beans.get(position).getJuli() / 1000;
			long l = Math.round(juli * 100); // 四舍五入
			double km = l / 100.0; // 注意：使用 100.0 而不是 100
			holder.mi.setText("约" + km + "km");

		} else {
			double juli = beans.get(position).getJuli();
			// For example, 523.456 becomes 52345.6, is rounded to 52346 and is divided back to
			// 523.46.
			long l = Math.round(juli * 100); // 四舍五入
			double m = l / 100.0; // 注意：使用 100.0 而不是 100
			holder.mi.setText("约" + m + "m");
		}

		// Loads the image asynchronously with the app-wide display options and first-display
		// animation listener from MyApp.
		ImageLoader.getInstance().displayImage(beans.get(position).getImage(),
				holder.image, MyApp.options, MyApp.animateFirstListener);

		holder.daohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DaohangYuyueActivity.class);
				intent.putExtra("imageurl", beans.get(position).getImage());
				intent.putExtra("name", beans.get(position).getRs_name());
				intent.putExtra("address", beans.get(position).getRs_address());
				// The phone number goes under "zhifu", while "dianzhuang" is empty and "phone"
				// carries the literal text "phone".
				intent.putExtra("dianzhuang", "");
				intent.putExtra("wei", beans.get(position).getLatitude());
				intent.putExtra("jing", beans.get(position).getLongitude());
				intent.putExtra("zhifu", beans.get(position).getRs_phone());
				intent.putExtra("phone", "phone");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views; yuyue is looked up but never bound here.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView mi;
		private TextView address;
		private TextView phone;
		private TextView daohang;
		private TextView yuyue;
	}

}
