/*
 * Shows a news page in a WebView and, at the same time, downloads that page's HTML on a background
 * thread to look for a video id after "sid/". The thread reports back through a Handler running on
 * the main thread. Message 1 reveals the player and plays the id, asking first on networks other
 * than WIFI. Message 2 hides the player. Playback goes through the YoukuPlayer that the base
 * activity passes to onInitializationSuccess.
 */
package com.dorlevio.yajun.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.Logger;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.custom.YouDialog;
import com.zennorex.yxb.R;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SingleNewsActivity extends YoukuBasePlayerActivity implements
		OnClickListener {
	private TextView title;
	private CheckBox cb_nomore;
	private ImageView back;
	private WebView view;
	private String url;
	private String id;
	private Handler handler;
	/**
	 * Builds up the downloaded page line by line on the worker thread; it starts empty so the
	 * first append adds no "null" prefix.
	 */
	private String resultString = "";
	private String inputLineString = "";
	/**
	 * The worker thread sets this before it sends message 1, so the handler sees the extracted id.
	 */
	private String vid = "";
	private YouDialog yd;
	private LayoutInflater inflater;
	private View myView;
	/**
	 * Network type name read in onCreate; it stays null when no network was active, and the
	 * handler then treats the network like one that is not WIFI.
	 */
	private String name;
	private NetworkInfo info;
	private TextView tv_sure;
	private TextView tv_notice;
	private ConnectivityManager connectivityManager;
	private YoukuPlayerView ypv;
	/**
	 * Null until onInitializationSuccess runs; goPlay depends on it.
	 */
	private YoukuPlayer youkuPlayer;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlenews);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Read only once, here; later network changes do not update name.
		info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			name = info.getTypeName();
		} else {
			ToastUtil.show(this, "没有网络可用，请连接手机网络");
		}
		url = getIntent().getStringExtra("news_url");
		id = getIntent().getStringExtra("id");
		back = (ImageView) findViewById(R.id.singlenews_back);
		view = (WebView) findViewById(R.id.singlenews_web);
		title = (TextView) findViewById(R.id.singlenews_title_name);
		ypv = (YoukuPlayerView) findViewById(R.id.ykp_id);

		ypv.initialize(this);

		// Only ids "0", "1" and "2" set a title and load the page into the WebView; any other id
		// leaves the WebView unloaded, though the background download below still runs.
		if (id.equals("0")) {
			title.setText("新闻详情");
			view.setVisibility(View.VISIBLE);
			showNews();
		} else if (id.equals("1")) {
			title.setText("售后法规");
			view.setVisibility(View.VISIBLE);
			showNews();
		} else if (id.equals("2")) {
			title.setText("维保知识库");
			view.setVisibility(View.VISIBLE);
			showNews();
		}
		// Created on the UI thread, so handleMessage runs there and may touch views; it must be
		// assigned before the thread below starts, because that thread posts to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) {
					ypv.setVisibility(View.VISIBLE);
					// On any network other than WIFI (or none known at creation), the stored "myflag"
					// (default true) means ask before playing; false plays at once.
					if (!"WIFI".equals(name)) {
						if (!MyApp.sp.getBoolean("myflag", true)) {
							goPlay(vid);
						} else {
							yd = new YouDialog(SingleNewsActivity.this);
							inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							myView = inflater.inflate(
									R.layout.dialogfornoticenavi, null);
							cb_nomore = (CheckBox) myView
									.findViewById(R.id.cb_nomore_id);
							tv_sure = (TextView) myView
									.findViewById(R.id.tv_ok_id);
							// This button is relabelled as cancel and only closes the dialog, so
							// no video is played.
							tv_sure.setText("取消");

							tv_notice = (TextView) myView
									.findViewById(R.id.tv_notice_id);
							tv_notice.setText("当前网络为："
									+ name
									+ " ，非WIFI环境将会消耗大量数据流量" + "，点击确定继续播放，点击取消将不会加载视频。");
							tv_sure.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									yd.dismiss();
								}
							});
							// Checking this box is what confirms playback: it plays vid and closes
							// the dialog, while unchecking it does nothing.
							cb_nomore.setText("确定播放");
							cb_nomore
									.setOnCheckedChangeListener(new OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												goPlay(vid);
												yd.dismiss();
											}
										}
									});

							yd.setView(myView);
							if (MyApp.sp.getBoolean("myflag", true)) {
								yd.show();
							}
						}
					} else {
						goPlay(vid);
					}

				}
				if (msg.what == 2) {
					ypv.setVisibility(View.GONE);
				}
			}

		};
		// Fetches the page a second time over HttpURLConnection, apart from the WebView load, so
		// its text can be searched; on an exception no message is sent and the player view keeps
		// its layout state.
		new Thread() {
			public void run() {
				super.run();
				try {
					URL myUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myUrl
							.openConnection();
					InputStreamReader in = new InputStreamReader(
							conn.getInputStream());
					BufferedReader buffer = new BufferedReader(in);
					while ((inputLineString = buffer.readLine()) != null) {
						resultString = resultString + inputLineString + "\n";
					}
					in.close();
					conn.disconnect();
					// The id runs from just past "sid/" to the first "/v" after it, e.g.
					// "sid/XAbc==/v.swf" gives "XAbc==", and the trim below makes it "XAbc".
					if (resultString.indexOf("sid/") > 0) {
						vid = resultString.substring(
								resultString.indexOf("sid/") + 4,
								resultString.indexOf("/v", resultString.indexOf("sid/") + 4));
						if (vid.contains("==")) {
							vid = vid.substring(0, vid.indexOf("=="));
						}
						Logger.d("String", vid);
						handler.sendEmptyMessage(1);
					} else {
						// No "sid/" was found after the first character, so the player is hidden.
						handler.sendEmptyMessage(2);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			};
		}.start();
		back.setOnClickListener(this);
	}

	/**
	 * Turns on JavaScript and pinch zoom without on-screen zoom controls, fits wide pages to the
	 * screen width, then loads url.
	 */
	@SuppressWarnings("deprecation")
	private void showNews() {
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		view.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the activity itself is torn down.
		view.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// pauseTimers pauses JavaScript and layout timers for every WebView in the process, so
		// onResume must resume them.
		view.pauseTimers();
		super.onPause();
	}

	@Override
	public void onResume() {
		view.resumeTimers();
		super.onResume();
	}

	/**
	 * Required by the base player activity; no screen-mode handling is done here.
	 */
	@Override
	public void onFullscreenListener() {
	}

	@Override
	public void onSmallscreenListener() {
	}

	@Override
	public void setPadHorizontalLayout() {
	}

	@Override
	public void onInitializationSuccess(YoukuPlayer player) {
		// Plugins are added first, then the player is stored; after this goPlay can use it.
		addPlugins();
		youkuPlayer = player;
	}

	/**
	 * Plays the given id through the stored player; the parameter shadows the field of the same
	 * name.
	 */
	private void goPlay(String vid) {

		youkuPlayer.playVideo(vid);

	}

}
