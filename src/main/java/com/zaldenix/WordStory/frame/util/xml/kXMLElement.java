/*
 * Builds an in-memory element tree from XML text with a pull parser. Each start tag makes a node
 * that is attached to the node on top of a stack, text is appended to the top node, and each end
 * tag pops it. The first start tag becomes the root that parse returns.
 */
package com.zaldenix.WordStory.frame.util.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML元素树: 标签名, 子元素, 文本
 * 
 */
public class kXMLElement {
	private String tagName;
	private Vector<kXMLElement> children = new Vector<kXMLElement>();
	/**
	 * Text events inside one element build up here, including text split around its child
	 * elements.
	 */
	private StringBuilder content = new StringBuilder();

	private kXMLElement(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * 把XML文本解析成元素树, 返回根元素
	 */
	public static kXMLElement parse(String text) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(text));
		kXMLElement root = null;
		Stack<kXMLElement> stack = new Stack<kXMLElement>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				kXMLElement element = new kXMLElement(parser.getName());
				// An empty stack means this is the outermost element.
				if (stack.isEmpty()) {
					root = element;
				} else {
					stack.peek().children.addElement(element);
				}
				stack.push(element);
				break;
			case XmlPullParser.TEXT:
				// Text that arrives while no element is open is dropped.
				if (!stack.isEmpty()) {
					stack.peek().content.append(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				stack.pop();
				break;
			}
			eventType = parser.next();
		}
		// Input with no element would otherwise return null; it becomes a parse error instead.
		if (root == null) {
			throw new XmlPullParserException("no root element");
		}
		return root;
	}

	public String getTagName() {
		return tagName;
	}

	/**
	 * 子元素(kXMLElement)
	 */
	public Vector<kXMLElement> getChildren() {
		return children;
	}

	/**
	 * 元素的文本(去掉首尾空白)
	 */
	public String getContent() {
		// Trimming removes the whitespace and line breaks around nested children, so "<a>\n x
		// \n</a>" gives "x".
		return content.toString().trim();
	}
}
