/*
 * Turns an update-check XML reply into fields. version and url are read whether or not a newer
 * version exists.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

/**
 * 更新回复: result 1 表示有新版本, version 为新版本号, url 为安装包地址
 */
public class VersionResponse extends BaseXMLResponse {
	public boolean hasNew;
	public String version;
	public String url;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		// Calling equals on the literal cannot throw on a missing tag. Such a reply counts as no
		// update, because only exactly "1" sets hasNew.
		hasNew = "1".equals(Utility.getSubTagContent(bodyElement, "result"));
		version = Utility.getSubTagContent(bodyElement, "version");
		url = Utility.getSubTagContent(bodyElement, "url");
		return true;
	}
}
