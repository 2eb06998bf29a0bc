/*
 * Builds a request for the story title list, passing maxid, the android type and JSON format in
 * the URL with an empty body; replies are parsed into TitleResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleRequest extends BaseJSONRequest {
	String maxid = "0";
	String format = "json";
	String parentID;
	String type = "android";

	public TitleRequest(String maxid) {
		this.requestId = R.string.REQID_DEFAULT;
		// maxid is placed in the URL as given, without encoding.
		this.maxid = maxid;
		String url = "http://stories.example/voa/titleWordstoryApi.jsp?maxid="
				+ maxid + "&type=" + type + "&format=" + format;
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new TitleResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
