package com.zaldenix.WordStory.frame.protocol;

import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * XML请求; 什么都没写时为GET
 * 
 */
public abstract class BaseXMLRequest extends BaseHttpRequest {

	protected abstract void fillBody(XmlSerializer serializer) throws IOException;

	@Override
	public byte[] getBody() {
		XmlSerializer serializer = new XmlSerializer();
		try {
			fillBody(serializer);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String text = serializer.getText();
		if (text.length() == 0) {
			return null;
		}
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
