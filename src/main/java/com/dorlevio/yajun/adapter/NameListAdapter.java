/*
 * A list adapter base that turns each bean into one inflated text row, with subclasses supplying
 * only the text through getName. The list is held by reference, so changes the caller makes to it
 * show up in later getCount and getView calls.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennorex.yxb.R;

import java.util.List;

/**
 * One row per bean, showing the name that the subclass gives for it.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private List<T> beans;

	public NameListAdapter(Context context, List<T> beans) {
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	protected abstract String getName(T bean);

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only a missing row is inflated; the text is set on every
		// call so a reused row never keeps its old text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.textview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview_name)).setText(getName(beans.get(position)));
		return convertView;
	}
}
