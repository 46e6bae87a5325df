/*
 * Pages through a fixed list of prepared views: each page is the view at its position, added to
 * the container when the pager creates it and removed when it is destroyed.
 */
package com.dorlevio.yajun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Carousel pages, one per view; YunyingActivity wraps from the last page back to the first.
 */
public class LunboAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public LunboAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
