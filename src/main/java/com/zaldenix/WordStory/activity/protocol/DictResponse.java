/*
 * Parses a dictionary lookup reply whose XML body holds key, pron, def and audio sub-tags, and
 * copies them into a single Word; extractBody always reports success.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Word;
import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

/**
 * 查词回复: word 为查到的单词; 查不到时释义为空
 */
public class DictResponse extends BaseXMLResponse {
	public Word word;

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		// A new Word is built on every parse, so a reused response never keeps fields from an
		// earlier reply.
		word = new Word();
		word.key = Utility.getSubTagContent(bodyElement, "key");
		word.pron = Utility.getSubTagContent(bodyElement, "pron");
		word.def = Utility.getSubTagContent(bodyElement, "def");
		word.audioUrl = Utility.getSubTagContent(bodyElement, "audio");
		return true;
	}
}
