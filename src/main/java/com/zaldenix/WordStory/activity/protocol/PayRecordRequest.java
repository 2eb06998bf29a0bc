/*
 * Asks for a user's VIP payment record with a GET URL that carries the user id appended as given.
 * The XML body is empty, and PayRecordResponse parses the reply.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * 查询用户最近一次购买VIP的记录
 */
public class PayRecordRequest extends BaseXMLRequest {

	public PayRecordRequest(String userId) {
		this.requestId = R.string.REQID_DEFAULT;
		setAbsoluteURI("http://pay.example/pay/payRecordApi.jsp?userId=" + userId);
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PayRecordResponse();
	}
}
