/*
 * Serves a list of fragments as pager pages: each position indexes the list directly and the page
 * count is the list's size.
 */
package com.dorlevio.yajun.ui.yunying;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of DianzhanChaxunActivity, one per fragment in the list.
 */
class MyFragmentPage extends FragmentPagerAdapter {
	/**
	 * Kept by reference, not copied.
	 */
	private List<Fragment> list;

	MyFragmentPage(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
