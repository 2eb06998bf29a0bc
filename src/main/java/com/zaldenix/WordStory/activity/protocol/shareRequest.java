/*
 * Claims a reward for sharing an article. The GET URL is built from user id, article id,
 * destination and signature, all appended as given. The body is empty, and shareResponse parses
 * the JSON reply.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享文章后领取奖励, to 为分享去处(如 "qq"), sig 为签名
 */
public class shareRequest extends BaseJSONRequest {

	public shareRequest(String userId, String voaId, String to, String sig) {
		this.requestId = R.string.REQID_DEFAULT;
		String url = "http://community.example/voa/shareApi.jsp?userId="
				+ userId + "&voaId=" + voaId + "&to=" + to
				+ "&platform=android&sign=" + sig + "&format=json";
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new shareResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
