/*
 * Device stand-in: the part a phone plays around the app, done for Robolectric, which is the
 * device here. It gives the app a fresh data folder, reports a network, tells the media player how
 * long each clip is, runs the main looper while the app's threads work, starts the activity an
 * intent names, and reads out what a screen shows. The start class and the tests use it.
 */
package com.zaldenix.WordStory.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.HelpUseActivity;
import com.zaldenix.WordStory.activity.MainActivity;
import com.zaldenix.WordStory.activity.WelcomeActivity;
import com.zaldenix.WordStory.activity.sqlite.ImportDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Device {
	/** Length every clip reports to the media player. */
	public static final int CLIP_MS = 60000;

	/** A freshly installed app on Wi-Fi: empty data folder, SD card mounted, playable media. */
	public static void setUp() {
		File data = new File(ImportDatabase.DB_PATH);
		delete(data);
		data.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
	}

	/** The network the device reports: TYPE_WIFI, TYPE_MOBILE with a TelephonyManager subtype, or -1 for none. */
	public static void setNetwork(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper, letting time pass, until the condition holds; false after timeoutMs of real time. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Starts the activity that the given one asked for last, as the system would; null if it asked for none. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Launches the launcher (WelcomeActivity), waits out the splash, taps through the help pages if
	 * they come and waits for MainActivity's article list; returns the activity reached. Prints the
	 * help pages to out unless it is null.
	 */
	public static Activity launch(PrintStream out) {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Activity[] next = new Activity[1];
		waitFor(() -> (next[0] = follow(welcome)) != null, 20000);
		if (next[0] instanceof HelpUseActivity) {
			ViewFlipper pages = next[0].findViewById(R.id.viewpager);
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (out != null) {
					out.println(screen(next[0].findViewById(R.id.pageIndicator)).trim());
				}
				pages.performClick();
			}
			next[0] = follow(next[0]);
		}
		Activity shown = next[0];
		if (shown instanceof MainActivity) {
			waitFor(() -> screen(shown.getWindow().getDecorView()).contains("- row"), 20000);
		}
		return shown;
	}

	/** The texts and named pictures a view tree shows, one line each, indented by depth; list rows as their adapter builds them. */
	public static String screen(View view) {
		StringBuilder out = new StringBuilder();
		screen(view, "", out);
		return out.toString();
	}

	private static void screen(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ImageView && view.getId() != View.NO_ID && ((ImageView) view).getDrawable() != null) {
			int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			out.append(indent).append('[').append(view.getResources().getResourceEntryName(view.getId()));
			out.append(picture > 0 ? ": " + view.getResources().getResourceEntryName(picture) : "").append("]\n");
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append(indent).append("- row ").append(i).append('\n');
				screen(list.getAdapter().getView(i, null, list), indent + "    ", out);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				screen(group.getChildAt(i), indent + "  ", out);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
