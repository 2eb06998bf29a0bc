package com.zaldenix.WordStory.activity.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextLengthTest {

	@Test
	public void twoAsciiCharactersCountAsOne() {
		assertEquals(0, TextLength.getLength(""));
		assertEquals(1, TextLength.getLength("ab"));
		assertEquals(2, TextLength.getLength("abc"));
		assertEquals(2, TextLength.getLength("中文"));
		assertEquals(2, TextLength.getLength("a中"));
		assertEquals(3, TextLength.getEnglishCount("a中 b"));
	}
}
