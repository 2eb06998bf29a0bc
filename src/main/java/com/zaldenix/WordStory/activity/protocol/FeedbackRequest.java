/*
 * Sends feedback as a GET request. Content, email and uid are URL-encoded into the query string
 * next to the app id, the JSON body stays empty, and FeedbackResponse parses the reply.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: 内容、联系邮箱(可空)和用户ID(未登录为空)
 */
public class FeedbackRequest extends BaseJSONRequest {

	public FeedbackRequest(String content, String email, String uid) {
		this.requestId = R.string.REQID_DEFAULT;
		String url = "http://feedback.example/feedback/feedbackApi.jsp?appId="
				+ Constant.APPID + "&content="
				+ encode(content) + "&email=" + encode(email) + "&uid="
				+ encode(uid) + "&format=json";
		setAbsoluteURI(url);
	}

	/**
	 * A null value becomes an empty parameter, and the raw text is kept if UTF-8 encoding is
	 * unavailable. For example, "a b&c" encodes to "a+b%26c", so its ampersand cannot split the
	 * query string.
	 */
	private static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new FeedbackResponse();
	}

	/**
	 * Every value travels in the URL, so nothing is added to the JSON body.
	 */
	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
