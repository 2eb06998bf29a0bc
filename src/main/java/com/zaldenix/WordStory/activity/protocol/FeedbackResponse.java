/*
 * Reads the feedback result from the top-level JSON object passed as headerEleemnt. The body
 * string is ignored, and parsing always succeeds.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import org.json.JSONObject;

/**
 * 反馈回复: result 1 表示已收到
 */
public class FeedbackResponse extends BaseJSONResponse {
	public String result;

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		result = headerEleemnt.optString("result");
		return true;
	}
}
