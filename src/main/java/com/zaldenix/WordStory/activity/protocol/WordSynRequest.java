/*
 * Requests the user's word list from the server with a GET URL that carries the user id. The user
 * name is stored only so createResponse can pass it to WordSynRespose, which writes it into each
 * parsed Word.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取回服务器上该用户的生词本
 */
public class WordSynRequest extends BaseJSONRequest {
	String userName;

	public WordSynRequest(String userId, String userName) {
		this.requestId = R.string.REQID_DEFAULT;
		this.userName = userName;
		String url = "http://stories.example/voa/UnicomApi?platform=android&format=json&protocol=40002&userId="
				+ userId;
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new WordSynRespose(userName);
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
