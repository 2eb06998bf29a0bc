package com.zaldenix.WordStory.activity.sqlite.op;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.activity.sqlite.mode.Word;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WordOpTest extends AppTest {

	@Test
	public void savesAWordOnceAndDeletesOnlyMarkedOnes() {
		WordOp wo = new WordOp(RuntimeEnvironment.getApplication());
		wo.saveData(Arrays.asList(word("tester", "apple"), word("tester", "o'clock"), word("tester", "pear"), word("小明", "apple")));
		wo.saveData(Arrays.asList(word("tester", "apple")));
		assertEquals("[apple, o'clock, pear]", keys(wo.findDataByAll("tester")));

		wo.tryToDeleteItemWord("'apple'," + DatabaseUtils.sqlEscapeString("o'clock"), "tester");
		assertEquals("[pear]", keys(wo.findDataByAll("tester")));
		assertEquals("[apple, o'clock]", keys(wo.findDataByDelete("tester")));
		assertEquals("[apple]", keys(wo.findDataByAll("小明")));

		wo.deleteItemWord("tester");
		assertEquals("[]", keys(wo.findDataByDelete("tester")));
		assertEquals("[pear]", keys(wo.findDataByAll("tester")));
		assertEquals("[apple]", keys(wo.findDataByAll("小明")));
	}

	private static Word word(String user, String key) {
		Word w = new Word();
		w.userid = user;
		w.key = key;
		return w;
	}

	/** The keys, sorted. */
	private static String keys(List<Word> words) {
		List<String> keys = new ArrayList<String>();
		for (Word w : words) {
			keys.add(w.key);
		}
		Collections.sort(keys);
		return keys.toString();
	}
}
