/*
 * Builds a keyword search request for stories, encoding the key into the URL with a fixed pageNum
 * of 10 and fields set to all. The body is empty, and replies are parsed by SearchResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import android.net.Uri;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseJSONRequest {
	private String format = "json";
	private int pageNum = 10;
	private String fields = "all";

	public SearchRequest(String key, int pages) {
		this.requestId = R.string.REQID_DEFAULT;
		// Guards an all-space key, which would split into an empty array and make para[para.length
		// - 1] throw; key must not be null.
		if (key.trim().equals("")) {
		
			key = "";
		}
		// spaces become %20 in the query string, and each part is URL-encoded
		String regex = " ";
		String[] para = key.split(regex);
		key = "";
		for (int i = 0; i < para.length - 1; i++) {
			key = key + Uri.encode(para[i]) + "%20";
		}
		key = key + Uri.encode(para[para.length - 1]);
		String url = "http://stories.example/voa/searchWordstoryApi.jsp?key="
				+ key + "&format=" + format + "&pages=" + pages + "&pageNum="
				+ pageNum + "&fields=" + fields;
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SearchResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {

	}
}
