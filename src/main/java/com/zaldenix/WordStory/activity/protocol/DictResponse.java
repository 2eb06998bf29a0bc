package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Word;
import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

/**
 * 查词回复: result 1 时 word 为查到的单词, 否则 word 为 null
 */
public class DictResponse extends BaseXMLResponse {
	public Word word;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		if (!"1".equals(Utility.getSubTagContent(bodyElement, "result"))) {
			return true;
		}
		word = new Word();
		word.key = Utility.getSubTagContent(bodyElement, "key");
		word.pron = Utility.getSubTagContent(bodyElement, "pron");
		word.def = Utility.getSubTagContent(bodyElement, "def");
		word.audioUrl = Utility.getSubTagContent(bodyElement, "audio");
		return true;
	}
}
