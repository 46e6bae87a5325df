/*
 * Drives the article screen under Robolectric, passing the page URL as "news_url" and a category
 * id as "id", with the active network faked per test. On Wi-Fi the page loads into the WebView and
 * the player receives its video id without asking. On a mobile network or with no network, a
 * confirm dialog holds the video back until its check box is ticked, while its OK button closes it
 * without playing. A page with no video hides the player.
 */
package com.dorlevio.yajun.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorlevio.yajun.BackendTestBase;
import com.youku.player.base.YoukuPlayerView;
import com.zennorex.yxb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class SingleNewsActivityTest extends BackendTestBase {
	private static final String PAGE = "http://app.server.example/page/";

	@Test
	public void onWifiTheArticleLoadsAndItsVideoPlaysAtOnce() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		// Category id "2" goes with the knowledge-base title asserted next.
		SingleNewsActivity a = open(PAGE + "svc1.html", "2").setup().get();
		assertEquals("维保知识库", text(a, R.id.singlenews_title_name));
		assertEquals(PAGE + "svc1.html", shadowOf((WebView) a.findViewById(R.id.singlenews_web)).getLastLoadedUrl());
		final YoukuPlayerView player = (YoukuPlayerView) a.findViewById(R.id.ykp_id);
		// The video id is set only after the page is fetched asynchronously, so the test polls for
		// it.
		waitUntil(() -> player.getPlayer().getVideoId() != null);
		assertEquals("XMzA1NjQ3ODky", player.getPlayer().getVideoId());
		assertEquals(View.VISIBLE, player.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void offWifiTheVideoWaitsForTheConfirmBox() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		YoukuPlayerView player = (YoukuPlayerView) open(PAGE + "news1.html", "0").setup().get().findViewById(R.id.ykp_id);
		Dialog ask = waitForDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tv_notice_id)).getText().toString().startsWith("当前网络为：MOBILE ，非WIFI"));
		// Until the box is ticked there is no video id. Ticking the "no more" box alone, with no
		// button press, starts the video and closes the dialog, and the asserts need no wait, so
		// this happens during setChecked.
		assertNull(player.getPlayer().getVideoId());
		((CheckBox) ask.findViewById(R.id.cb_nomore_id)).setChecked(true);
		assertEquals("XNDYyMTk0ODU2", player.getPlayer().getVideoId());
		assertFalse(ask.isShowing());

		// A second screen on the same page shows the dialog again, this time answered with OK.
		player = (YoukuPlayerView) open(PAGE + "news1.html", "0").setup().get().findViewById(R.id.ykp_id);
		ask = waitForDialog();
		ask.findViewById(R.id.tv_ok_id).performClick();
		assertFalse(ask.isShowing());
		// OK only closes the dialog; the player still has no video.
		assertNull(player.getPlayer().getVideoId());
	}

	@Test
	public void aPageWithoutVideoHidesThePlayer() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		// Only create runs first so the player can be forced visible before start and resume. The
		// test then proves the screen hides it, rather than the player simply starting hidden.
		ActivityController<SingleNewsActivity> c = open(PAGE + "law1.html", "1").create();
		final YoukuPlayerView player = (YoukuPlayerView) c.get().findViewById(R.id.ykp_id);
		player.setVisibility(View.VISIBLE);
		c.start().postCreate(null).resume().visible();
		assertEquals("售后法规", text(c.get(), R.id.singlenews_title_name));
		waitUntil(() -> player.getVisibility() == View.GONE);
		assertNull(player.getPlayer().getVideoId());
	}

	@Test
	public void aVideoAfterOtherSlashVOnAPageOpenedWithNoNetworkWaitsForTheConfirmBox() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as not on Wi-Fi, so the confirm dialog still appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		YoukuPlayerView player = (YoukuPlayerView) open(PAGE + "news3.html", "0").setup().get().findViewById(R.id.ykp_id);
		((CheckBox) waitForDialog().findViewById(R.id.cb_nomore_id)).setChecked(true);
		assertEquals("XODA4NjI0MTIw", player.getPlayer().getVideoId());
	}

	/**
	 * Builds a connected NetworkInfo of the given type. mTypeName is set by reflection because the
	 * shadow factory takes no name, and the dialog text shows the type name.
	 */
	private static void network(int type, String name) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * Returns a controller that has not started, so each test picks setup() or its own lifecycle
	 * steps.
	 */
	private static ActivityController<SingleNewsActivity> open(String url, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleNewsActivity.class);
		return Robolectric.buildActivity(SingleNewsActivity.class, intent.putExtra("news_url", url).putExtra("id", id));
	}

	/**
	 * Requires the latest dialog to be showing, because a dialog dismissed earlier in the same
	 * test may still be the latest one.
	 */
	private static Dialog waitForDialog() throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
