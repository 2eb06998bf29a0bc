/*
 * Reads a payment reply's result, message, amount, previous amount and update time from body
 * sub-tags into public strings. It logs them at error level and always reports success, leaving
 * the caller to judge result.
 */
package com.zaldenix.WordStory.activity.protocol;

import android.util.Log;

import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

public class PayResponse extends BaseXMLResponse {
	public String result;
	public String msg;
	public String amount;
	public String lastamount;
	public String lastupdatetime;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		// These reads have no try, so an exception from any of them leaves the later fields unset
		// and propagates.
		result = Utility.getSubTagContent(bodyElement, "result");
		msg = Utility.getSubTagContent(bodyElement, "msg");
		amount = Utility.getSubTagContent(bodyElement, "amount");
		lastamount = Utility.getSubTagContent(bodyElement,
				"lastamount");
		lastupdatetime = Utility.getSubTagContent(bodyElement,
				"lastupdatetime");
		Log.e("付款结果回复PayResponse", "result = " + result + ", msg = " + msg
				+ ", amount = " + amount + "lastamount =" + lastamount
				+ "lastupdatetime = " + lastupdatetime);
		return true;
	}

}
