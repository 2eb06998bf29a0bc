/*
 * Reads result and amount from the reply body as text. extractBody returns true whatever the tags
 * hold, so checking result is left to PayManager.checkAmount.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

/**
 * 余额查询回复: result 1 时 amount 为账户余额
 */
public class CheckAmountResponse extends BaseXMLResponse {
	public String result;
	public String amount;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		result = Utility.getSubTagContent(bodyElement, "result");
		amount = Utility.getSubTagContent(bodyElement, "amount");
		return true;
	}
}
