/*
 * Builds a JSON request body: the subclass fills a fresh JSONObject and the result is sent as
 * UTF-8 text, while an object left empty gives a null body.
 */
package com.zaldenix.WordStory.frame.protocol;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON请求; 什么都没填时为GET
 * 
 */
public abstract class BaseJSONRequest extends BaseHttpRequest {

	protected abstract void fillBody(JSONObject jsonObject) throws JSONException;

	@Override
	public byte[] getBody() {
		JSONObject jsonObject = new JSONObject();
		try {
			fillBody(jsonObject);
		} catch (JSONException e) {
			// getBody declares no checked exceptions, so a JSONException from the subclass is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		if (jsonObject.length() == 0) {
			return null;
		}
		return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
	}
}
