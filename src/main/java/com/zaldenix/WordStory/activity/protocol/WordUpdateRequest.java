/*
 * Sends a change to the server word list as a GET URL holding the user id, the mode and the
 * URL-encoded key. The JSON body is empty, and ExpressionResponse parses the reply.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改服务器上的生词本, mode 为 WordSynProtocol.MODE_DELETE 时删除 key; 回复不读
 */
public class WordUpdateRequest extends BaseJSONRequest {

	public WordUpdateRequest(String userId, String mode, String key) {
		this.requestId = R.string.REQID_DEFAULT;
		try {
			// If UTF-8 encoding is unavailable, the empty catch leaves key raw. userId and mode
			// are always appended as given.
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String url = "http://stories.example/voa/UnicomApi?platform=android&format=json&protocol=40003&userId="
				+ userId + "&mode=" + mode + "&key=" + key;
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ExpressionResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
