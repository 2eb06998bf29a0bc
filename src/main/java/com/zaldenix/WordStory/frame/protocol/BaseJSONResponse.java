/*
 * Parses the whole reply as one JSON object and gives the subclass both that object and the raw
 * text; a reply that is not a JSON object throws JSONException.
 */
package com.zaldenix.WordStory.frame.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON返回; 回复必须是一个JSON对象
 * 
 */
public abstract class BaseJSONResponse extends BaseHttpResponse {

	@Override
	public boolean parse(String replyText) throws JSONException {
		JSONObject header = new JSONObject(replyText);
		return extractBody(header, replyText);
	}

	/**
	 * @param header
	 *            回复解析成的JSONObject
	 * @param body
	 *            回复的原文
	 */
	protected abstract boolean extractBody(JSONObject header, String body);
}
