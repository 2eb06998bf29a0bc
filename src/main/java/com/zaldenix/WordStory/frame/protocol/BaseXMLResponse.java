/*
 * Parses the reply into a kXMLElement tree and passes the root as both header and body, so
 * subclasses read fields from the root's children; malformed XML propagates as
 * XmlPullParserException.
 */
package com.zaldenix.WordStory.frame.protocol;

import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML返回; 字段是根元素的子元素
 * 
 */
public abstract class BaseXMLResponse extends BaseHttpResponse {

	@Override
	public boolean parse(String replyText) throws XmlPullParserException, IOException {
		kXMLElement root = kXMLElement.parse(replyText);
		return extractBody(root, root);
	}

	/**
	 * header和body都是根元素
	 */
	protected abstract boolean extractBody(kXMLElement header, kXMLElement body);
}
