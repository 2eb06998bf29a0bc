/*
 * Accepts any reply: extractBody returns true without reading header or body.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class ExpressionResponse extends BaseJSONResponse {
	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {

		return true;
	}
}
