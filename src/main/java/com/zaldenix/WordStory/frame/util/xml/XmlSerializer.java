package com.zaldenix.WordStory.frame.util.xml;

import java.io.IOException;

/**
 * 把请求体写成XML文本
 * 
 */
public class XmlSerializer {
	private StringBuilder sb = new StringBuilder();

	public XmlSerializer startTag(String name) throws IOException {
		sb.append('<').append(name).append('>');
		return this;
	}

	public XmlSerializer text(String text) throws IOException {
		sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		return this;
	}

	public XmlSerializer endTag(String name) throws IOException {
		sb.append("</").append(name).append('>');
		return this;
	}

	/**
	 * 已写的文本; 什么都没写时为""
	 */
	public String getText() {
		return sb.toString();
	}
}
