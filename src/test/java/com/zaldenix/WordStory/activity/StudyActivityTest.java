/*
 * Robolectric tests for the study screen opened from the articles tab: playback moving the
 * highlighted subtitle, Chinese lines, resuming where an article was left, sequential play moving
 * on to the next article, sharing, tapping a word to look it up and add it, comment paging and
 * posting, and the read tab gated by VIP. open waits for the article list to be stored, taps a row
 * and builds StudyActivity from the intent the list started. It keeps that controller in ctrl so
 * tests can pause and resume the screen. The other helpers read labels and sentence views, drive
 * the seek bar's listener and put a touch on a word.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.sqlite.mode.Comment;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StudyActivityTest extends AppTest {
	private ActivityController<StudyActivity> ctrl;

	/** Articles tab: taps row 1 (542, downloaded at first start) or 2 (541) once the list is stored. */
	private StudyActivity open(Activity main, int row) {
		Activity npl = ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
		// Waits up to 20 s for article 537, then up to 2 s for the tapped row's article, which is
		// 543 minus the row: row 2 gives 541. The second wait's result is not checked.
		Device.waitFor(() -> new VoaOp(main).findDataById(537) != null, 20000);
		Device.waitFor(() -> new VoaOp(main).findDataById(543 - row) != null, 2000);
		((ListView) npl.findViewById(R.id.news_list)).performItemClick(null, row, 0);
		Intent[] in = new Intent[1];
		// The list starts the study screen through an intent; it is captured within 20 s and used
		// to build the activity under a controller.
		assertTrue(Device.waitFor(() -> (in[0] = shadowOf(npl).getNextStartedActivity()) != null, 20000));
		ctrl = Robolectric.buildActivity(StudyActivity.class, in[0]).setup();
		return ctrl.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static TextView sentence(Activity a, int n) {
		// n counts from 1: sentence 1 is child 0 of the container inside currnt_original.
		return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.currnt_original)).getChildAt(0)).getChildAt(n - 1);
	}

	/** The highlighted sentence (drawn in the highlight blue), 1-based; 0 for none. */
	private static int lit(Activity a) {
		// Only the first four sentences are checked, so a highlight on any later one reads as 0.
		for (int n = 1; n <= 4; n++) {
			if (sentence(a, n).getCurrentTextColor() == 0xff1b5e9e) {
				return n;
			}
		}
		return 0;
	}

	private static void drag(Activity a, int ms) {
		SeekBar bar = a.findViewById(R.id.small_seekBar_player);
		// Calls the listener directly with fromUser set to true, as a drag would; progress counts
		// milliseconds, so 13000 means 00:13.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, ms, true);
	}

	/** A finger on the given word of sentence n. */
	private static void tap(Activity a, int n, String word) {
		TextView t = sentence(a, n);
		Layout l = t.getLayout();
		// Aims one character past the start of the word so the point lands inside it; a missing
		// word gives index -1 and so offset 0.
		int at = t.getText().toString().indexOf(word) + 1;
		float x = t.getTotalPaddingLeft() + l.getPrimaryHorizontal(at);
		// Two pixels below the top of the line keeps the point inside that line.
		float y = t.getTotalPaddingTop() + l.getLineTop(l.getLineForOffset(at)) + 2;
		long now = SystemClock.uptimeMillis();
		// The down event gives the text view a finger position before the click is performed.
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		t.performClick();
	}

	private static boolean toast(String text) {
		return Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	private static void login(Activity main) {
		AccountManager am = AccountManager.Instace(main);
		am.login("tester", "test123", null);
		assertTrue(Device.waitFor(am::checkUserLogin, 20000));
	}

	@Test
	public void playbackFollowsSubtitles() {
		StudyActivity s = open(Device.launch(null), 1);
		SeekBar bar = s.findViewById(R.id.small_seekBar_player);
		// At 7 s the second sentence is lit, and the total length is one minute.
		assertTrue(Device.waitFor(() -> text(s, R.id.textView_currenttime).equals("00:07"), 20000));
		assertEquals("01:00", text(s, R.id.textView_alltime));
		assertTrue(bar.getProgress() >= 7000);
		assertEquals(2, lit(s));
		// Pausing stops the clock: a second later it still reads 00:07.
		s.findViewById(R.id.video_play).performClick();
		Device.waitFor(() -> false, 1000);
		assertEquals("00:07", text(s, R.id.textView_currenttime));
		s.findViewById(R.id.study_button_info).performClick();
		s.findViewById(R.id.study_button_video).performClick(); // plays on from where it stopped
		Device.waitFor(() -> false, 300);
		assertTrue(bar.getProgress() >= 7000);
		// Dragging to 13 s must move the highlight to sentence 3.
		drag(s, 13000);
		assertTrue(Device.waitFor(() -> lit(s) == 3, 5000));
		// The Chinese toggle swaps the sentence text and stores showChinese in ConfigManager; a
		// second tap brings the English back.
		s.findViewById(R.id.CHN).performClick();
		assertEquals("现在是慢速英语节目《词汇典故》。", sentence(s, 1).getText().toString());
		assertTrue(ConfigManager.Instance().loadBoolean("showChinese"));
		s.findViewById(R.id.CHN).performClick();
		assertTrue(sentence(s, 1).getText().toString().startsWith("Now, the Special"));
	}

	@Test
	public void reopenResumesAndPlayModeMovesOn() throws IOException {
		comments(542, 21); // two pages
		comments(541, 1);
		Activity main = Device.launch(null);
		StudyActivity s = open(main, 1);
		s.findViewById(R.id.CHN).performClick();
		// Dragged to 20 s with Chinese on; reopening after the back button must restore both the
		// position and the Chinese text.
		drag(s, 20000);
		Device.waitFor(() -> false, 500);
		s.findViewById(R.id.button_back).performClick();
		assertTrue(s.isFinishing());
		StudyActivity s2 = open(main, 1);
		SeekBar bar = s2.findViewById(R.id.small_seekBar_player);
		assertTrue(Device.waitFor(() -> bar.getProgress() > 0, 20000));
		assertTrue(bar.getProgress() >= 20000);
		assertEquals("现在是慢速英语节目《词汇典故》。", sentence(s2, 1).getText().toString());
		s2.findViewById(R.id.one_video).performClick();
		assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
		// Near the end of the minute, sequential play loads the next article: a new title, a
		// Chinese first line, progress back under 5 s, and that article's own comment 541-0.
		drag(s2, 59500);
		assertTrue(Device.waitFor(() -> text(s2, R.id.studyText).contains("As American as Apple Pie"), 20000));
		assertTrue(Device.waitFor(() -> sentence(s2, 1).getText().toString().equals("美国人喜欢苹果派。"), 20000));
		assertTrue(Device.waitFor(() -> bar.getProgress() > 0 && bar.getProgress() < 59000, 20000));
		assertTrue(bar.getProgress() < 5000);
		s2.findViewById(R.id.study_button_comment).performClick();
		ListView comments = s2.findViewById(R.id.list_comment);
		assertTrue(Device.waitFor(() -> comments.getItemAtPosition(0) != null
				&& ((Comment) comments.getItemAtPosition(0)).body.equals("541-0"), 20000));
		// Reaching the end again moves on to a further article, which has no comments.
		drag(s2, 59500);
		assertTrue(Device.waitFor(() -> text(s2, R.id.studyText).contains("All Roads Lead to Rome"), 20000));
		assertTrue(Device.waitFor(() -> text(s2, R.id.comment_loadmore_text).equals("目前还没有评论"), 20000));
	}

	@Test
	public void shareCutsALongDescriptionWithinIt() {
		// Gives article 543 a 100-character description; the shared text must start with the tag
		// and title and end with all 100 characters plus three dots.
		server.addArticle(543, "Long Story", "a".repeat(100), 101);
		StudyActivity s = open(Device.launch(null), 1);
		s.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		// The started activity is a chooser, and the share intent is read from its EXTRA_INTENT.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("#单词故事#《Long Story》") && text.endsWith("a".repeat(100) + "..."));
	}

	/** Comments another user posts on the article, through the community server. */
	private static void comments(int voaid, int count) throws IOException {
		// Each pass sends one GET as user 100002 with the comment text set to the article id and
		// the index, such as 542-0; the stream is opened only to send the request and is closed at
		// once.
		for (int i = 0; i < count; i++) {
			new URL("http://community.example/voa/updateShuoShuo.jsp?mod=insert&userId=100002&topicId="
					+ voaid + "&comment=" + voaid + "-" + i).openStream().close();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measured text, so a finger lands on a word
	public void wordLookUpAndAdd() {
		Activity main = Device.launch(null);
		login(main);
		StudyActivity s = open(main, 1);
		// Sentence 3 holds apple, and its lookup fills in the definition, key and pronunciation.
		tap(s, 3, "apple");
		assertTrue(Device.waitFor(() -> text(s, R.id.word_def).equals("n. 苹果"), 20000));
		assertEquals("apple [ˈæpl]", text(s, R.id.word_key) + " " + text(s, R.id.word_pron));
		s.findViewById(R.id.add_word_translate).performClick();
		assertEquals(s.getString(R.string.play_ins_new_word_success), ShadowToast.getTextOfLatestToast());
		// Someone has no entry, which gives the no-interpretation toast; on a Chinese line, after
		// 300 ms to lay it out again, a tap gives the take-the-word toast.
		tap(s, 3, "Someone");
		assertTrue(toast(s.getString(R.string.play_no_word_interpretation)));
		s.findViewById(R.id.CHN).performClick();
		Device.waitFor(() -> false, 300);
		tap(s, 1, "节目");
		assertTrue(toast(s.getString(R.string.play_please_take_the_word)));
		// The home tab must then list the apple added here.
		main.findViewById(R.id.btn_Home).performClick();
		Activity words = ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
		assertTrue(Device.waitFor(() -> Device.screen(words.getWindow().getDecorView()).contains("apple"), 20000));
	}

	@Test
	public void commentsPageAndPost() throws IOException {
		Activity main = Device.launch(null);
		AccountManager.Instace(main).loginOut();
		open(main, 2).findViewById(R.id.button_back).performClick(); // its sentences are stored now
		// With the server stopped, the reopened screen's first comment request fails; after a
		// restart, tapping the load-more row asks again and finds no comments.
		server.stop();
		StudyActivity s = open(main, 2); // the first comment page fails
		Device.waitFor(() -> false, 1000);
		server = StandInServer.start();
		s.findViewById(R.id.study_button_comment).performClick();
		s.findViewById(R.id.comment_loadmore).performClick(); // asks again
		assertTrue(Device.waitFor(() -> text(s, R.id.comment_loadmore_text).equals("目前还没有评论"), 20000));
		// Posting while logged out starts LoginActivity; after signing in, pause and resume stand
		// for coming back to the screen.
		s.findViewById(R.id.button_express).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		login(main);
		ctrl.pause().resume(); // back from signing in
		s.findViewById(R.id.study_button_comment).performClick();
		s.findViewById(R.id.button_express).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		ListView list = s.findViewById(R.id.list_comment);
		// Each new comment must show at the top before the next one is sent.
		for (int i = 0; i < 21; i++) {
			String c = "comment " + i;
			((EditText) s.findViewById(R.id.editText_express)).setText(c);
			s.findViewById(R.id.button_express).performClick();
			assertTrue(Device.waitFor(() -> list.getItemAtPosition(0) != null
					&& ((Comment) list.getItemAtPosition(0)).body.equals(c), 20000));
		}
		// Twenty-one comments are more than one page of 20, so load-more is offered; loading adds
		// the first comment posted at position 20, just above the footer, and the footer then
		// reads that all are loaded.
		assertTrue(Device.waitFor(() -> text(s, R.id.comment_loadmore_text).equals("加载更多"), 20000));
		assertEquals(21, list.getAdapter().getCount()); // 20 and the footer
		s.findViewById(R.id.comment_loadmore).performClick();
		assertTrue(Device.waitFor(() -> text(s, R.id.comment_loadmore_text).equals("已加载全部评论"), 20000));
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("comment 0", ((Comment) list.getItemAtPosition(20)).body);
	}

	@Test
	public void readTabNeedsVip() {
		Activity main = Device.launch(null);
		login(main);
		server.setPaidRecord("100001", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 80);
		StudyActivity s = open(main, 1);
		// The record was set after signing in, so the read tab first shows the buy link; the
		// person home opened from it refreshes the state to VIP.
		s.findViewById(R.id.study_button_read).performClick();
		ViewAnimator pages = s.findViewById(R.id.mainBody);
		pages.getCurrentView().findViewById(R.id.goto_buy_vip).performClick();
		Activity home = Device.follow(s);
		assertTrue(home instanceof PersonHomeActivity);
		assertTrue(Device.waitFor(() -> "VIP".equals(text(home, R.id.userstate)), 20000));
		home.finish();
		ctrl.pause().resume(); // back from the person home
		Device.waitFor(() -> false, 1000);
		// Pauses, then taps sentence 3 so the read tab opens on that sentence.
		s.findViewById(R.id.video_play).performClick();
		sentence(s, 3).performClick();
		s.findViewById(R.id.study_button_read).performClick();
		assertEquals("Someone who is the apple of your eye is very special to you.", text(s, R.id.read_english));
		// former steps back to sentence 2, and three taps of latter from there reach sentence 5.
		s.findViewById(R.id.former).performClick();
		assertEquals("Today we tell about the expression apple of my eye.", text(s, R.id.read_english));
		for (int i = 0; i < 3; i++) {
			s.findViewById(R.id.latter).performClick();
		}
		assertEquals("The story of this expression is very old.", text(s, R.id.read_english));
	}
}
