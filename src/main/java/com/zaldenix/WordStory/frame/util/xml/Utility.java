/*
 * Scans only direct children, returning the trimmed text of the first exact tag match, or null
 * when none matches.
 */
package com.zaldenix.WordStory.frame.util.xml;

/**
 * XML工具
 * 
 */
public class Utility {
	/**
	 * 第一个标签为tag的子元素的文本; 没有则为null
	 */
	public static String getSubTagContent(kXMLElement element, String tag) {
		for (kXMLElement child : element.getChildren()) {
			if (child.getTagName().equals(tag)) {
				return child.getContent();
			}
		}
		return null;
	}
}
