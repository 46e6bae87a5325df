/*
 * Tests the settings screen under Robolectric against the stub backend set up by BackendTestBase.
 * It covers the update check with a newer server version and with the same version, the cache
 * clearing, and the three message switches. Each test sets MyApp.sp values first, opens the
 * screen, clicks views, and waits for the dialogs or toasts that arrive after asynchronous work.
 * The before/after pair creates /sdcard only when it is absent and removes the download only in
 * that case, so a directory that already existed on the host is left alone.
 */
package com.dorlevio.yajun.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ProgressBar;

import backend.BackendServer;

import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.MyApp;
import com.zennorex.yxb.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SetingActivityTest extends BackendTestBase {
	/**
	 * APK is where the download test expects the package to land; its parent folder is what the
	 * test checks and later removes.
	 */
	private static final File SDCARD = new File("/sdcard"), APK = new File("/sdcard/yajunapk/yajun.apk");
	private boolean madeSdcard;

	@Before
	public void deviceStorage() {
		// mkdir returns false when /sdcard already exists or cannot be made, and the false flag
		// then keeps the cleanup away from it.
		madeSdcard = SDCARD.mkdir();
	}

	@After
	public void removeDeviceStorage() {
		if (madeSdcard) {
			// File.delete fails on a non-empty directory, so the file goes first, then its folder,
			// then /sdcard.
			APK.delete();
			APK.getParentFile().delete();
			SDCARD.delete();
		}
	}

	@Test
	public void newVersionIsDownloadedAndAnUnsignedPackageRefused() throws Exception {
		// Saved server version "2" is above the app's shown v1.0, so the screen shows the
		// new-version label.
		MyApp.sp.edit().putString("appcode", "2").commit();
		Activity a = settings();
		assertEquals("v1.0", text(a, R.id.seting_versioncode));
		assertEquals("有新版本需要更新！", text(a, R.id.seting_versioncode_new));
		a.findViewById(R.id.setting_update).performClick();
		// The confirm dialog appears only after asynchronous work following the click, so the test
		// polls rather than reading it at once.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本信息", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// This compares by identity: the download dialog is a new AlertDialog, so waiting for the
		// latest one to differ from ask finds it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(download).getTitle().toString());
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.progress);
		// The stub package fails the screen's verification, and the toast for that marks the end
		// of the flow.
		waitUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		// A progress above zero shows bytes arrived before the refusal. After it the dialog is
		// closed, the folder stays, the file is gone and no installer activity was started.
		assertTrue(bar.getProgress() > 0);
		assertFalse(download.isShowing());
		assertTrue(APK.getParentFile().isDirectory());
		assertFalse(APK.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void currentVersionIsSaidSo() throws Exception {
		// Copies the stub data to a temp file with version_number changed from "2" to "1" and
		// points backend.data at it before starting the server, so the server reports the same
		// version as the app.
		Path data = Files.createTempFile("backend-data", ".json");
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")), StandardCharsets.UTF_8);
		Files.write(data, json.replace("\"version_number\": \"2\"", "\"version_number\": \"1\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", data.toString());
		try {
			BackendServer.start();
		} finally {
			System.clearProperty("backend.data");
			Files.delete(data);
		}
		// No version saved yet: settings opened before appHome answered.
		Activity a = settings();
		// With no newer version the new-version label stays empty, and the update click only
		// toasts without opening a dialog.
		assertEquals("", text(a, R.id.seting_versioncode_new));
		a.findViewById(R.id.setting_update).performClick();
		waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clearCacheEmptiesTheImageCachesAndSlipButtonsAnswerWhenOn() throws Exception {
		MyApp.sp.edit().putString("appcode", "2").commit();
		Activity a = settings();
		// A 4x4 bitmap is stored under one URL in both caches. The disk entry is confirmed to
		// exist first, so the check after clearing proves it was removed.
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		MyApp.imageLoader.getMemoryCache().put("http://app.server.example/img/a.png", image);
		MyApp.imageLoader.getDiskCache().save("http://app.server.example/img/a.png", image);
		assertTrue(MyApp.imageLoader.getDiskCache().get("http://app.server.example/img/a.png").exists());
		a.findViewById(R.id.setting_clean).performClick();
		waitUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(MyApp.imageLoader.getMemoryCache().get("http://app.server.example/img/a.png"));
		File cached = MyApp.imageLoader.getDiskCache().get("http://app.server.example/img/a.png");
		// The disk cache may answer with null or with a file that no longer exists, and either
		// counts as cleared.
		assertTrue(cached == null || !cached.exists());
		// For each switch the toast count is reset. The first click shows the in-development
		// toast; the second shows no new toast, so the count stays at 1.
		for (int id : new int[] { R.id.seting_message_chenggong, R.id.seting_message_zihui, R.id.seting_message_paidui }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
			a.findViewById(id).performClick();
			assertEquals(1, ShadowToast.shownToastCount());
		}
	}

	/**
	 * Opens the settings screen through the base class's start with an explicit intent and returns
	 * the running activity.
	 */
	private static Activity settings() {
		return start(SetingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetingActivity.class)).get();
	}
}
