/*
 * Shows a tab screen with three tappable entries and a banner carousel above them. onCreate binds
 * the views and the click handling. Each onResume calls initHeadImage, which loads the shared
 * banner list from HomeUtil when it is empty. It builds the pages, indicator dots and auto-scroll
 * timer only once, while arrayList is still null. The timer and the user's swipes both move the
 * same ViewPager, and the page listener keeps the dot row in step through draw_Point until
 * onDestroy cancels the timer.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.adapter.LunboAdapter;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.database.HomeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YunyingActivity extends Activity implements OnClickListener
{
	private LinearLayout chongdian, cart, other,ll_point;
	// 存放轮播图
	private ArrayList<View> arrayList;
	/**
	 * One dot per banner, in the same order as the pages in arrayList, so a page index is also a
	 * dot index.
	 */
	private ArrayList<ImageView> imageViews;
	// 轮播图的控件
	private ViewPager viewPager;
	private List<MyFleetBean> fleetbeans;
	/**
	 * Set only when the carousel is built, so it stays null if no banners were ever found.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_yunying);
		chongdian = (LinearLayout) findViewById(R.id.tab_yunying_chongdian);
		cart = (LinearLayout) findViewById(R.id.tab_yunying_cart);
		other = (LinearLayout) findViewById(R.id.tab_yunying_other);
		viewPager = (ViewPager) findViewById(R.id.tab_yunying_viewpager);
		ll_point=(LinearLayout)findViewById(R.id.tab_yunying_ll);
		cart.setOnClickListener(this);
		chongdian.setOnClickListener(this);
		other.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initHeadImage();
	}
	private void initHeadImage() {
		// 首页头部广告
		if (Constans.MIANCOUR_BEANS.size() == 0) {
			Constans.MIANCOUR_BEANS = HomeUtil.instance(this).query();
		}
		// The null check stops later resumes from rebuilding the pages and starting a second
		// timer; if the list is still empty, nothing is built and the pager gets no adapter.
		if ((Constans.MIANCOUR_BEANS.size() > 0) && (arrayList == null)) {
			arrayList = new ArrayList<View>();
			for (int i = 0; i < Constans.MIANCOUR_BEANS.size(); i++) {
				ImageView image = new ImageView(this);
				image.setScaleType(ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(Constans.MIANCOUR_BEANS.get(i).getImage_name(),
						image, MyApp.options, MyApp.animateFirstListener);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 广告轮播的点击动作
					}
				});
				arrayList.add(image);
			}
			/******添加小圆点********/
			ll_point.removeAllViews();
			imageViews=new ArrayList<ImageView>();
			for(int i=0;i<Constans.MIANCOUR_BEANS.size();i++)
			{
				ImageView point_view=new ImageView(this);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin=5;
				layoutParams.rightMargin=5;
				ll_point.addView(point_view,layoutParams);
				imageViews.add(point_view);
			}
			// The pager height is half the screen width, e.g. a 1080 px wide screen gives a 540 px
			// tall banner.
			int screenWidth =SystemHelper.getScreenInfo(this).widthPixels;
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 2);
			viewPager.setLayoutParams(linearParams);

			viewPager.setAdapter(new LunboAdapter(arrayList));
			// This must come after imageViews is filled, because draw_Point indexes into that
			// list.
			draw_Point(0);//初始选中第一个小圆点
			// 自动滚动的实现代码
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int max = arrayList.size() - 1;
							int current = viewPager.getCurrentItem();
							// Wraps around: with 3 banners max is 2, so the pages go 0, 1, 2 and
							// then back to 0.
							if (current == max) {
								viewPager.setCurrentItem(0);
							} else {
								viewPager.setCurrentItem(current + 1);
							}
						}
					});
				}
			}, 5000, 5000);// 每隔5000ms执行
			//轮播的滑动监听
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					draw_Point(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}
	/**
	 * Sets every dot to gray, then marks dot ii red, so exactly one dot is red. imageViews must
	 * already exist and ii must be between 0 and imageViews.size()-1.
	 */
	public void draw_Point(int ii){//用于绘制广告的小圆点
		for(int i=0;i<imageViews.size();i++)
		{
			imageViews.get(i).setImageResource(R.drawable.point_gray);
		}
		imageViews.get(ii).setImageResource(R.drawable.point_red);
	}

	@Override
	public void onClick(View v) {
		if (v == chongdian) {
			// The toast appears only when both stored coordinates are empty strings;
			// ServiceMainActivity is opened in either case.
			if(MyApp.sp.getString("Latitude", "").equals("")&&MyApp.sp.getString("Longitude", "").equals("")){
				ToastUtil.show(this, "暂未获取到车辆位置，请检查网络设置！");
			}
			Intent intent = new Intent(YunyingActivity.this,
					ServiceMainActivity.class);
			startActivity(intent);
		} else if (v == cart) {
			Intent intent = new Intent(YunyingActivity.this,
					CartInfoActivity.class);
			startActivity(intent);
		}else if (v == other) {
			ToastUtil.show(this, "功能开发中");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The carousel's timer exists only once the carousel was built.
		if (timer != null) {
			timer.cancel();
		}
	}
}
