/*
 * Reads result, shareId and msg from the top-level JSON object. optInt yields 0 for a missing or
 * non-numeric result, and only 1 means success.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import org.json.JSONObject;

/**
 * 分享奖励回复: result 1 成功, shareId 为该次分享的编号, msg 为说明
 */
public class shareResponse extends BaseJSONResponse {
	public int result;
	public String shareId;
	public String msg;

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		result = headerEleemnt.optInt("result");
		shareId = headerEleemnt.optString("shareId");
		msg = headerEleemnt.optString("msg");
		return true;
	}
}
