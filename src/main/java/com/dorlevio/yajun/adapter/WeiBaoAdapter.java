/*
 * Lists WeiBaoListBean items through NameListAdapter, using each bean's service name as the text
 * of its row.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;

import com.dorlevio.yajun.bean.WeiBaoListBean;

import java.util.List;

/**
 * One row per maintenance entry, showing its name.
 */
public class WeiBaoAdapter extends NameListAdapter<WeiBaoListBean> {

	public WeiBaoAdapter(Context context, List<WeiBaoListBean> beans) {
		super(context, beans);
	}

	@Override
	protected String getName(WeiBaoListBean bean) {
		return bean.getService_name();
	}
}
