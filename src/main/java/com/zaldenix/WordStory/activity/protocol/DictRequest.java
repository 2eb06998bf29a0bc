/*
 * Builds a dictionary lookup with the word in the request URL and an empty XML body, answered by
 * DictResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查词: 单词的音标、释义和读音地址
 */
public class DictRequest extends BaseXMLRequest {

	public DictRequest(String word) {
		this.requestId = R.string.REQID_DEFAULT;
		String q = word.trim();
		try {
			// The trimmed word is URL-encoded as UTF-8, e.g. "ice cream" becomes ice+cream; if
			// encoding throws, the raw trimmed word is used.
			q = URLEncoder.encode(q, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		setAbsoluteURI("http://dict.example/dict/wordApi.jsp?q=" + q
				+ "&format=xml");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new DictResponse();
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}
}
