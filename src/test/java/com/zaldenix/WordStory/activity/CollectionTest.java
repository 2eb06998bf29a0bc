/*
 * Drives the main screen's article list and the collection tab with Robolectric against the test
 * server from AppTest. holdAudio puts a second loopback server in front that passes every request
 * except mp3 files to that server; it sends only half of each mp3 until the latch opens, either
 * mid-test or in stopHold. Helpers reach the current tab activity, click a row's download area,
 * and read or confirm the latest alert dialog. The tests cover downloads with network prompts and
 * progress, opening and deleting collected articles, clearing audio, leaving with a download
 * unfinished, and pressing back twice to exit.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Article list rows: 0 the pull-to-refresh header, 1 voa 542, 2 voa 541, 3 voa 540. */
public class CollectionTest extends AppTest {
	/**
	 * The launched MainActivity, set at the start of each test.
	 */
	private Activity main;
	/**
	 * Null when a test never calls holdAudio, which stopHold checks.
	 */
	private HttpServer hold;
	/**
	 * Opened only once; until then every held mp3 response stops after its first half.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	/** From here on the stand-in sends half of each audio file, the rest only after release. */
	private void holdAudio() throws IOException {
		// Port 0 lets the system pick a free loopback port, which is read back below.
		hold = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		hold.createContext("/", ex -> {
			if (!ex.getRequestURI().getPath().endsWith(".mp3")) {
				server.handle(ex);
				return;
			}
			// Declares 2000 bytes but writes only 1000 at first, so a percentage worked out from
			// the length is 1000/2000 = 50, the value the tests wait for.
			ex.sendResponseHeaders(200, 2000);
			ex.getResponseBody().write(new byte[1000]);
			ex.getResponseBody().flush();
			try {
				// Blocks this handler thread until release opens; an interrupt skips the second
				// half.
				release.await();
				ex.getResponseBody().write(new byte[1000]);
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		// Each exchange runs on its own pooled thread, so one blocked mp3 does not stall other
		// requests such as a second download.
		hold.setExecutor(Executors.newCachedThreadPool());
		hold.start();
		// Publishes the chosen port as the http.proxyPort system property.
		System.setProperty("http.proxyPort", String.valueOf(hold.getAddress().getPort()));
	}

	@After
	public void stopHold() {
		// Opening the latch first frees any handler still blocked in await so its thread can
		// finish.
		release.countDown();
		if (hold != null) {
			hold.stop(0);
		}
	}

	private Activity tab() {
		// The activity currently embedded in MainActivity's tab container.
		return ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	private View row(int i) {
		// getChildAt counts laid-out children, so i is a position among the rows now on screen.
		return ((ListView) tab().findViewById(R.id.news_list)).getChildAt(i);
	}

	private void download(int row) {
		row(row).findViewById(R.id.relativelayout_download).performClick();
	}

	private static File audio(int voaid, String end) {
		// With an empty ending this is the in-progress file; with .mp3 it is the finished one, and
		// the tests check that one replaces the other.
		return new File(Constant.videoAddr + voaid + end);
	}

	private static String asked() {
		// Message text of the most recently created alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the pending main-looper tasks so the click's effects are in place before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadShowsProgressThenCollectsTheFile() throws IOException {
		main = Device.launch(null);
		holdAudio();
		// With this network setting the tap only gives the check-network toast.
		Device.setNetwork(-1, 0);
		download(2);
		assertEquals(main.getString(R.string.category_check_network), ShadowToast.getTextOfLatestToast());

		// On mobile data the app asks first; ticking the remember box before confirming stores the
		// answer, which the download of row 3 relies on.
		Device.setNetwork(ConnectivityManager.TYPE_MOBILE, 0);
		download(2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) ask.findViewById(R.id.checkBox_remember)).setChecked(true);
		confirm(DialogInterface.BUTTON_POSITIVE);
		// Half of 541's audio has arrived, so the row shows 50 with its progress ring and the
		// partial file exists under the name without an ending.
		assertTrue(Device.waitFor(() -> "50".equals(((TextView) row(2).findViewById(R.id.news_downpercent)).getText().toString()), 10000));
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.roundBar1).getVisibility());
		assertTrue(audio(541, "").exists());

		// Sending the second half marks the row downloaded, stores 100 under key 541 and renames
		// the file to .mp3.
		release.countDown();
		assertTrue(Device.waitFor(() -> row(2).findViewById(R.id.roundBar1).getVisibility() == View.GONE, 10000));
		assertEquals(R.drawable.downed, shadowOf(row(2).findViewById(R.id.news_downloadicon).getBackground()).getCreatedFromResId());
		assertEquals(100, ConfigManager.Instance().loadInt("541"));
		assertTrue(audio(541, ".mp3").exists());
		assertFalse(audio(541, "").exists());

		download(3); // remembered: no question this time
		assertFalse(ask.isShowing());
		// The latch is already open, so 540's audio arrives in full.
		assertTrue(Device.waitFor(() -> audio(540, ".mp3").exists(), 10000));

		// On Wi-Fi, tapping an article already downloaded only toasts that it is collected; the
		// collection tab then lists both titles.
		Device.setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		download(2);
		assertEquals(main.getString(R.string.play_collectioned), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.btn_local).performClick();
		String shown = Device.screen(tab().getWindow().getDecorView());
		assertTrue(shown, shown.contains("As American as Apple Pie") && shown.contains("All Roads Lead to Rome"));
	}

	@Test
	public void collectionOpensAndDeletesArticlesAndClearAudioEmptiesIt() {
		main = Device.launch(null);
		// Two downloads start back to back through the normal server; the test waits for both
		// finished files.
		download(2);
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.roundBar1).getVisibility()); // on the tapped row
		download(3);
		assertTrue(Device.waitFor(() -> audio(541, ".mp3").exists() && audio(540, ".mp3").exists(), 10000));
		main.findViewById(R.id.btn_local).performClick();
		Activity collection = tab();
		ListView list = collection.findViewById(R.id.news_list);
		// The result is not asserted; the later row clicks need the two rows laid out.
		Device.waitFor(() -> list.getChildCount() == 2, 5000);
		List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> { // never prepared: records what is played
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(Device.CLIP_MS, -1);
		});
		// Tapping the first collected row starts StudyActivity; creating it from that intent shows
		// it plays the local 541 file.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent study = shadowOf(collection).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
		Robolectric.buildActivity(StudyActivity.class, study).create(); // onResume would spin its progress loop
		assertEquals(DataSource.toDataSource(audio(541, ".mp3").getPath()), played.get(0));

		// The button is clicked to enter editing, clicked with nothing picked, which toasts, then
		// used again with row 0 picked, which deletes 541 and its audio but leaves 540.
		View edit = collection.findViewById(R.id.button_delete_collection);
		edit.performClick();
		edit.performClick();
		assertEquals(main.getString(R.string.collection_please_select_art), ShadowToast.getTextOfLatestToast());
		edit.performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		edit.performClick();
		assertFalse(audio(541, ".mp3").exists());
		assertTrue(audio(540, ".mp3").exists());
		// The 300 ms pause lets the list refresh before its row count is checked.
		Device.waitFor(() -> false, 300);
		assertEquals(1, list.getChildCount());

		// Clearing audio from the settings tab deletes the remaining file and empties the
		// collection; a second clear finds nothing and shows a different toast.
		main.findViewById(R.id.btn_setting).performClick();
		tab().findViewById(R.id.clear_video).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(audio(540, ".mp3").exists());
		assertTrue(new VoaOp(main).findDataByCollection().isEmpty());
		tab().findViewById(R.id.clear_video).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("无需清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceLeaves() {
		main = Device.launch(null);
		// Article 600 has no sentences on the server, so opening it must end the wait without
		// starting study.
		storeUnknownArticle();
		new VoaOp(main).updateDataByCollection(600); // collected without a download, as the first start collects 542
		main.findViewById(R.id.btn_local).performClick();
		ListView list = tab().findViewById(R.id.news_list);
		Device.waitFor(() -> list.getChildCount() == 1, 5000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Two seconds let the empty sentence request finish and the wait dialog close.
		Device.waitFor(() -> false, 2000);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no sentences came: the wait ends
		// Deleting the only collected entry in edit mode leaves the collection empty.
		View edit = tab().findViewById(R.id.button_delete_collection);
		edit.performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		edit.performClick();
		assertTrue(new VoaOp(main).findDataByCollection().isEmpty());
		// Exits are trapped before the back presses because the second press ends the process.
		trapExit();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit is recorded away from this call, so the test waits up to five seconds for it.
		assertTrue(Device.waitFor(() -> !exits.isEmpty(), 5000));
	}

	@Test
	public void leavingWithADownloadUnfinishedAsksAndDropsIt() throws IOException {
		main = Device.launch(null);
		holdAudio();
		download(2);
		// The stored progress of 50 shows 541 held half way.
		assertTrue(Device.waitFor(() -> ConfigManager.Instance().loadInt("541") == 50, 10000));
		trapExit();
		shadowOf(main).clickMenuItem(1); // 退出
		// Choosing exit with a download unfinished asks first.
		assertTrue(asked().startsWith("您当前还有未下载完的视频，确定要离开"));
		// Declining keeps the app open and the partial file in place.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(audio(541, "").exists());
		// Back asks the same question; accepting deletes the partial file, drops the collection
		// entry and exits.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您当前还有未下载完的视频，确定要离开？", asked());
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertFalse(audio(541, "").exists());
		assertTrue(new VoaOp(main).findDataByCollection().isEmpty());
		assertTrue(Device.waitFor(() -> !exits.isEmpty(), 5000));
	}
}
