/*
 * Sends a user's word list to the server as a JSON POST. The constructor stores its arguments and
 * at once calls sendMessage, so creating the object performs the request on the calling thread and
 * returns only when it ends. fillOtherBody builds the body: the user id and, when there are words,
 * a Data array with one object per word. Failures are only printed, so callers learn nothing of
 * the outcome.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Word;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordSynProtocol {
	private HttpPost httpPost;
	String userId;
	String userName;
	public List<Word> word;

	public final static String MODE_INSERT = "insert";
	public final static String MODE_DELETE = "delete";

	public WordSynProtocol(String userId, String userName, List<Word> word) {
		this.userId = userId;
		this.userName = userName;
		this.word = word;
		sendMessage();
	}

	protected JSONObject fillOtherBody(JSONObject jsonObject)
			throws JSONException {
		jsonObject.put("UserId", userId);
		JSONArray data = new JSONArray();
		// With a null or empty list the body holds only UserId and no Data key.
		if (word == null || word.size() == 0) {
			return jsonObject;
		} else {
			for (Word w : word) {
				JSONObject wordData = new JSONObject();
				wordData.put("Key", w.key);
				wordData.put("Audio", w.audioUrl);
				wordData.put("Pron", w.pron);
				wordData.put("Def", w.def);
				// FromApp and Status are the same fixed values for every word.
				wordData.put("FromApp", "voavideo");
				wordData.put("Status", "1");
				data.put(wordData);
			}
			jsonObject.put("Data", data);
			return jsonObject;
		}
	}

	private void sendMessage() {
		try {
			String url = "http://stories.example/voa/UnicomApi?platform=android&format=json&protocol=40001";
			httpPost = new HttpPost(url);
			JSONObject obj = new JSONObject();
			obj = fillOtherBody(obj);
			// The JSON text is sent as a UTF-8 string entity.
			StringEntity se = new StringEntity(obj.toString(), "UTF-8");
			httpPost.setEntity(se);
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				// the response is not inspected
				client.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
