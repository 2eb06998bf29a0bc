/*
 * Builds a request for one story's text by id, with the id and JSON format in the URL and an empty
 * body; replies are parsed by DetailResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequest extends BaseJSONRequest {
	String format = "json";
	int voaid;

	public DetailRequest(int voaid) {
		this.requestId = R.string.REQID_DEFAULT;
		this.voaid = voaid;
		// For voaid 42 the query is voaid=42&format=json.
		String url = "http://stories.example/voa/textWordstoryApi.jsp?voaid="
				+ voaid + "&format=" + format;
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new DetailResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
