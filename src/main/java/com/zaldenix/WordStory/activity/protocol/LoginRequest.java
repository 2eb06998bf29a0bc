/*
 * Builds a login GET request. Its URL carries the URL-encoded user name and the value
 * MD5.getMD5ofStr gives for the password, not the password itself. The XML body is empty, and
 * LoginResponse parses the reply.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.MD5;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录: 用户名和密码的MD5
 */
public class LoginRequest extends BaseXMLRequest {

	public LoginRequest(String userName, String password) {
		this.requestId = R.string.REQID_DEFAULT;
		String name = userName;
		try {
			// If UTF-8 encoding is unavailable, the empty catch leaves name as the raw user name.
			name = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		setAbsoluteURI("http://account.example/account/loginApi.jsp?username="
				+ name + "&password=" + MD5.getMD5ofStr(password)
				+ "&format=xml");
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LoginResponse();
	}
}
