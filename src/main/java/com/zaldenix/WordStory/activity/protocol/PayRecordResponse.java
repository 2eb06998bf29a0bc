/*
 * Parses a payment-record reply. time and amount are read only when result is exactly "1"; on any
 * other value both are set back to null.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

/**
 * 购买记录回复: result 1 时 time(yyyy-MM-dd) 和 amount 为最近一次购买; 没有记录时二者为 null
 */
public class PayRecordResponse extends BaseXMLResponse {
	public String result;
	/**
	 * These fields are static, so every instance shares the last parsed record and each parse
	 * overwrites it for all readers.
	 */
	public static String time;
	public static String amount;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		result = Utility.getSubTagContent(bodyElement, "result");
		if ("1".equals(result)) {
			time = Utility.getSubTagContent(bodyElement, "time");
			amount = Utility.getSubTagContent(bodyElement, "amount");
		} else {
			time = null;
			amount = null;
		}
		return true;
	}
}
