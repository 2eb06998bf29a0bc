/*
 * Builds a payment request for a user and amount, signed with an MD5 digest. All values go in the
 * URL, the body is empty, and replies are parsed into PayResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.MD5;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

public class PayRequest extends BaseXMLRequest {
	private String sign;
	private String appId = "APP_ID_PLACEHOLDER";

	public PayRequest(String userId, String amount) {
		this.requestId = R.string.REQID_DEFAULT;
		// The digest covers amount, appId and userId in that order plus a fixed suffix, so these
		// must match the values sent in the URL.
		this.sign = MD5.getMD5ofStr(amount + appId + userId + "0SIGN_SALT_PLACEHOLDER");
		String url = "http://pay.example/pay/payDateApi.jsp?userId="
				+ userId + "&amount=" + amount + "&appId=" 
				+ appId + "&productId=0&sign=" + sign;
		setAbsoluteURI(url);
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PayResponse();
	}
}
