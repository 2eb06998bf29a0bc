/*
 * Builds a balance-check request whose only parameter, the user id, is carried in the URL;
 * fillBody adds nothing and replies are parsed by CheckAmountResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

public class CheckAmountRequest extends BaseXMLRequest {
	public CheckAmountRequest(String userId) {
		// userId is appended as is, without URL encoding.
		setAbsoluteURI("http://pay.example/pay/checkApi.jsp?userId=" + userId);
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new CheckAmountResponse();
	}
}
