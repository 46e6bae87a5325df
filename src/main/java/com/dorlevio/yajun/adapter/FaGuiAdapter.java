/*
 * Lists FaGuiBean items through NameListAdapter, using each bean's law name as the text of its
 * row.
 */
package com.dorlevio.yajun.adapter;

import android.content.Context;

import com.dorlevio.yajun.bean.FaGuiBean;

import java.util.List;

/**
 * One row per law, showing its name.
 */
public class FaGuiAdapter extends NameListAdapter<FaGuiBean> {

	public FaGuiAdapter(Context context, List<FaGuiBean> beans) {
		super(context, beans);
	}

	@Override
	protected String getName(FaGuiBean bean) {
		return bean.getLaw_name();
	}
}
