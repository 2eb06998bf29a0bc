/*
 * Parses the word-list reply from the top-level JSON object. Each object in the data array becomes
 * a Word whose userid is the name given to the constructor.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Word;
import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生词本回复: result 1 时 wordList 为服务器上的单词(记在 userName 名下), 否则为 null
 */
public class WordSynRespose extends BaseJSONResponse {
	public ArrayList<Word> wordList;
	private String userName;

	public WordSynRespose(String userName) {
		this.userName = userName;
	}

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		if (!"1".equals(headerEleemnt.optString("result"))) {
			return true;
		}
		// The list is created before the data array is checked. A result of "1" with no data array
		// therefore yields an empty list rather than null.
		wordList = new ArrayList<Word>();
		JSONArray jsonArrayData = headerEleemnt.optJSONArray("data");
		if (jsonArrayData == null) {
			return true;
		}
		for (int i = 0; i < jsonArrayData.length(); i++) {
			JSONObject jsonObjectData = jsonArrayData.optJSONObject(i);
			// Entries that are not JSON objects are skipped. Missing fields become empty strings,
			// because optString returns "" for an absent key.
			if (jsonObjectData == null) {
				continue;
			}
			Word word = new Word();
			word.userid = userName;
			word.key = jsonObjectData.optString("Key");
			word.audioUrl = jsonObjectData.optString("Audio");
			word.pron = jsonObjectData.optString("Pron");
			word.def = jsonObjectData.optString("Def");
			word.createDate = jsonObjectData.optString("CreateDate");
			wordList.add(word);
		}
		return true;
	}
}
