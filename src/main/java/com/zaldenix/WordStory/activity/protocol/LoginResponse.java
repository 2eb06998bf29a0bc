/*
 * Copies the result, uid, username, imgSrc and msg sub-tags of the login reply into public fields.
 * Every tag is read whatever result says, and extractBody always returns true, so only result
 * tells a failed login from a successful one.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

/**
 * 登录回复: result 1 成功, 带用户ID、用户名和头像地址; 否则 msg 为原因
 */
public class LoginResponse extends BaseXMLResponse {
	public String result;
	public String uid;
	public String username;
	public String imgSrc;
	public String msg;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		result = Utility.getSubTagContent(bodyElement, "result");
		uid = Utility.getSubTagContent(bodyElement, "uid");
		username = Utility.getSubTagContent(bodyElement, "username");
		imgSrc = Utility.getSubTagContent(bodyElement, "imgSrc");
		msg = Utility.getSubTagContent(bodyElement, "msg");
		return true;
	}
}
