/*
 * Exercises MainActivity's tabs, options menu, start without a network, and update check against
 * the test server. Each tab button must host the matching activity and place that activity's
 * window as the container's first child, and the menu's two items open settings and exit. With the
 * server reporting version 2, accepting the prompt downloads the apk, opens it with ACTION_VIEW
 * and exits; with the server stopped first, an error toast appears and the progress dialog closes.
 * dialogWith finds a showing dialog by its visible text.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.device.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MainActivityTest extends AppTest {

	@Test
	public void tabsShowTheirScreensAndMenuOpensSettingsAndExits() {
		MainActivity main = (MainActivity) Device.launch(null);
		// The arrays are parallel: index i pairs a tab button, the activity class it must host and
		// a text that must appear in the container.
		int[] tabs = { R.id.btn_local, R.id.btn_Home, R.id.btn_setting, R.id.btn_newPos };
		Class<?>[] screens = { CollectionActivity.class, NewWordsActivity.class, SettingActivity.class, NewPostListActivity.class };
		String[] texts = { "本地文章", "生词本", "意见反馈", "Apple of My Eye" };
		ViewGroup body = main.findViewById(R.id.containerBody);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			String text = texts[i];
			// Tab content may load in the background, so the text is polled for up to five
			// seconds.
			assertTrue(Device.waitFor(() -> Device.screen(body).contains(text), 5000));
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			assertSame(screens[i], tab.getClass());
			// The tab's whole window is the container's first child.
			assertSame(tab.getWindow().getDecorView(), body.getChildAt(0));
		}

		// Building the menu directly lets the titles of item ids 0 and 1 be checked before
		// clicking them.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.findItem(0).getTitle());
		assertEquals("退出", menu.findItem(1).getTitle());
		shadowOf(main).clickMenuItem(0);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);
		// Exits are trapped only now, because the exit item both finishes the activity and calls
		// System.exit with status 0.
		trapExit();
		shadowOf(main).clickMenuItem(1);
		assertTrue(main.isFinishing());
		assertTrue(Device.waitFor(() -> exits.contains(0), 5000));
	}

	@Test
	public void withoutNetworkMainStartsWithAlert() {
		Device.setNetwork(-1, 0);
		assertTrue(Device.launch(null) instanceof MainActivity);
		assertNotNull(dialogWith("当前网络未连接"));
	}

	@Test
	public void newerVersionDownloadsApkOpensItAndExits() throws Exception {
		// A latest version of 2 makes launch show the new-version prompt; with the server's
		// default the last test sees none.
		server.setLatestVersion(2);
		Device.launch(null);
		assertTrue(Device.waitFor(() -> dialogWith("发现新版本2，") != null, 5000));
		trapExit();
		((AlertDialog) dialogWith("发现新版本2，")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The trap throws from checkExit, and when exit runs on the thread that waitFor drives,
		// that exception reaches this call.
		try {
			Device.waitFor(() -> !exits.isEmpty(), 10000);
		} catch (SecurityException trapped) {
			// System.exit after openFile, on the main thread
		}
		assertTrue(exits.contains(0));
		// The apk is saved under Constant.envir plus Constant.appfile, named with the new version
		// number.
		File apk = new File(Constant.envir + Constant.appfile, "WordStory_2");
		assertArrayEquals("PK stand-in apk".getBytes(), Files.readAllBytes(apk.toPath()));
		// The open intent is started from the application, so it is read from the application's
		// shadow.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(apk), open.getData());
	}

	@Test
	public void failedApkDownloadClosesProgressDialog() {
		server.setLatestVersion(2);
		Activity main = Device.launch(null);
		assertTrue(Device.waitFor(() -> dialogWith("发现新版本2，") != null, 5000));
		// Stopping the server before accepting makes the apk download fail.
		server.stop();
		((AlertDialog) dialogWith("发现新版本2，")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(() -> main.getString(R.string.about_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The short pause lets the dialog's dismissal run after the toast.
		Device.waitFor(() -> false, 300);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sameVersionNoDialogAndServerDownReachesUpdateFailed() throws Exception {
		MainActivity main = (MainActivity) Device.launch(null);
		// No prompt within one second is the expected outcome here, so waitFor must return false.
		assertFalse(Device.waitFor(() -> dialogWith("发现新版本") != null, 1000));
		server.stop();
		// With the server down, the check posts message 1 from the background; the test polls for
		// it without running the main looper.
		main.checkAppUpdate();
		// Up to 200 polls of 50 ms give ten seconds.
		for (int i = 0; i < 200 && !main.handler.hasMessages(1); i++) {
			Thread.sleep(50); // 主线程不动, appUpdateFaild 的消息留在队列里
		}
		assertTrue(main.handler.hasMessages(1));
		// Letting the looper handle message 1 must neither finish the activity nor show a prompt.
		Device.waitFor(() -> !main.handler.hasMessages(1), 1000);
		assertFalse(main.isFinishing());
		assertTrue(dialogWith("发现新版本") == null);
	}

	/**
	 * Returns the first dialog, among those shown, that is still showing and whose view tree
	 * contains the text, or null.
	 */
	private static Dialog dialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && Device.screen(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}
}
