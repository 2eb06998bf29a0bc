/*
 * Robolectric tests for the new-words tab: listing saved words, audio on tapping a row, dictionary
 * lookup, adding, deleting marked words here and on the server, and syncing words down. openTab
 * signs in, launches MainActivity, stores words through WordOp and switches to the tab. word
 * derives each definition and audio address from the key, so expected values follow from the key
 * alone. keys reports the adapter's order, and upload restarts the server held in the inherited
 * server field before pushing words to it.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.protocol.WordSynProtocol;
import com.zaldenix.WordStory.activity.sqlite.mode.Word;
import com.zaldenix.WordStory.activity.sqlite.op.WordOp;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.stub.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class NewWordsActivityTest extends AppTest {

	@Test
	public void listsPlaysLooksUpAndAdds() {
		// A one-element array is used because the lambda may only capture an effectively final
		// local; the listener overwrites it, so it holds the shadow of the last player created.
		ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> played[0] = s);
		NewWordsActivity tab = openTab("story");
		ListView list = tab.findViewById(R.id.news_list);
		assertEquals("[story]", keys(list));
		// The adapter holds the word before its row view exists, so this waits up to 3 s for one
		// child before getChildAt(0) is used.
		assertTrue(Device.waitFor(() -> list.getChildCount() == 1, 3000));
		View row = list.getChildAt(0);
		list.performItemClick(row, 0, 0);
		assertTrue(Device.screen(row).contains("story 释义"));
		// Playback starts asynchronously after the click, so the player state is polled for up to
		// 5 s.
		assertTrue(Device.waitFor(() -> played[0] != null && played[0].getState() == ShadowMediaPlayer.State.STARTED, 5000));
		// word("story") rebuilds the audio address openTab stored, so this checks that the player
		// got that row's URL.
		assertEquals(DataSource.toDataSource(word("story").audioUrl), played[0].getDataSource());

		tab.findViewById(R.id.translate).performClick();
		// An empty query gives the take-the-word toast, and an unknown word such as qqzx gives the
		// no-interpretation toast.
		assertEquals(tab.getString(R.string.play_please_take_the_word), search(tab, ""));
		assertEquals(tab.getString(R.string.play_no_word_interpretation), search(tab, "qqzx"));
		search(tab, "apple");
		// (?s) lets .* cross line breaks, and \s+ accepts any spacing between key, pronunciation
		// and definition in the panel.
		assertTrue(Device.waitFor(() -> Device.screen(tab.findViewById(R.id.linearLayout_interpertatior))
				.matches("(?s).*apple\\s+\\[ˈæpl\\]\\s+n\\. 苹果.*"), 5000));
		tab.findViewById(R.id.add_word_translate).performClick();
		// The added word comes first: the list runs newest first, just as three saved words show
		// as words, story, apple.
		assertEquals("[apple, story]", keys(list));
	}

	@Test
	public void deletesMarkedWordsHereAndOnServer() throws Exception {
		// The same three words go to the server so the server side of the deletion can be checked.
		upload("apple", "story", "words");
		NewWordsActivity tab = openTab("apple", "story", "words");
		ListView list = tab.findViewById(R.id.news_list);
		View edit = tab.findViewById(R.id.button_delete_collection);
		// The first tap enters edit mode; the second, with nothing marked, only shows a toast
		// asking for a selection.
		edit.performClick();
		edit.performClick();
		assertEquals(tab.getString(R.string.newword_please_select_word), ShadowToast.getTextOfLatestToast());
		edit.performClick();
		// Marks position 1, which in the newest-first list is story.
		list.performItemClick(null, 1, 1);
		edit.performClick();
		assertEquals("[words, apple]", keys(list));
		// The server copy is removed asynchronously, so its list is polled.
		assertTrue(Device.waitFor(() -> server.getWords("100001").toString().equals("[apple, words]"), 5000));
		edit.performClick();
		tab.findViewById(R.id.button_select_all).performClick();
		edit.performClick();
		assertEquals("[]", keys(list));
		WordOp wo = new WordOp(tab);
		// Once the server has been emptied, no local word may stay marked for deletion, and the
		// next line finds no row at all for the account.
		assertTrue(Device.waitFor(() -> server.getWords("100001").isEmpty() && wo.findDataByDelete("tester").isEmpty(), 5000));
		assertTrue(wo.findDataByAll("tester").isEmpty());
	}

	@Test
	public void syncDownloadsUploadedWordsOrAsksForLogin() throws Exception {
		upload("apple", "words");
		assertEquals("[apple, words]", server.getWords("100001").toString());
		NewWordsActivity tab = openTab();
		ListView list = tab.findViewById(R.id.news_list);
		// Nothing is stored locally, so every row that appears later comes from the server.
		assertEquals("[]", keys(list));
		tab.findViewById(R.id.button_syncho_collection).performClick();
		assertTrue(Device.waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Downloaded words also show newest first, and their definitions are the text that word()
		// gave the uploaded copies.
		assertEquals("[words, apple]", keys(list));
		assertEquals("apple 释义", ((Word) list.getAdapter().getItem(1)).def);

		// When logged out, the same sync button starts LoginActivity instead of syncing.
		AccountManager.Instace(tab).loginOut();
		tab.findViewById(R.id.button_syncho_collection).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs tester in, starts the app, saves the words as the study screen does and opens the word tab. */
	private NewWordsActivity openTab(String... keys) {
		// Logging out first makes the sign-in start from a known state; the wait of up to 10 s
		// makes sure the account is signed in before words are stored under its id.
		AccountManager am = AccountManager.Instace(RuntimeEnvironment.getApplication());
		am.loginOut();
		am.login("tester", "test123", null);
		assertTrue(Device.waitFor(am::checkUserLogin, 10000));
		Activity main = Device.launch(null);
		new WordOp(main).saveData(words(keys));
		main.findViewById(R.id.btn_Home).performClick();
		// The tab runs inside MainActivity's LocalActivityManager, so its current activity is the
		// tab just opened.
		return (NewWordsActivity) ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	/** Types the word, taps search and returns the toast it brings, if any. */
	private static String search(NewWordsActivity tab, String text) {
		((EditText) tab.findViewById(R.id.word_search)).setText(text);
		// Without this reset, a toast from an earlier search would satisfy the wait at once.
		ShadowToast.reset();
		tab.findViewById(R.id.search_icon).performClick();
		// If no toast comes within 3 s, the wait gives up and null is returned.
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** WordSynProtocol ignores the proxy: the stand-in listens on port 80 too. */
	private void upload(String... keys) throws Exception {
		// The server is started again with stub.directPort set; finally clears the property so
		// servers started later, even after a failed start, don't see it.
		server.stop();
		System.setProperty("stub.directPort", "80");
		try {
			server = StandInServer.start();
		} finally {
			System.clearProperty("stub.directPort");
		}
		// Constructing the protocol with id 100001 is enough to send the words: the next test
		// asserts them on the server right after this call.
		new WordSynProtocol("100001", "tester", words(keys));
	}

	private static List<Word> words(String... keys) {
		List<Word> list = new ArrayList<Word>();
		for (String key : keys) {
			list.add(word(key));
		}
		return list;
	}

	private static Word word(String key) {
		Word w = new Word();
		w.userid = "tester";
		w.key = key;
		w.def = key + " 释义";
		w.audioUrl = "http://static.media.example/dict/" + key + ".mp3";
		return w;
	}

	/**
	 * Reads the adapter rather than child views, so rows that aren't laid out are counted too; two
	 * words give, for example, [apple, story].
	 */
	private static String keys(ListView list) {
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			keys.add(((Word) list.getAdapter().getItem(i)).key);
		}
		return keys.toString();
	}
}
