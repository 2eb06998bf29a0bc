/*
 * Gives each subclass a new XmlSerializer to fill and always reports a null body; an IOException
 * while filling is rethrown unchecked.
 */
package com.zaldenix.WordStory.frame.protocol;

import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * XML请求; 没有请求体, 以GET发出
 * 
 */
public abstract class BaseXMLRequest extends BaseHttpRequest {

	protected abstract void fillBody(XmlSerializer serializer) throws IOException;

	@Override
	public byte[] getBody() {
		try {
			fillBody(new XmlSerializer());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}
}
