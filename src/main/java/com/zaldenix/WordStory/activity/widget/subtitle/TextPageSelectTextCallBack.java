/*
 * Callbacks for a selected paragraph index or a selected piece of text.
 */
package com.zaldenix.WordStory.activity.widget.subtitle;

/**
 * 选中文字回调
 *
 */
public interface TextPageSelectTextCallBack {
	void selectParagraph(int paragraph);
	void selectTextEvent(String text);
}
