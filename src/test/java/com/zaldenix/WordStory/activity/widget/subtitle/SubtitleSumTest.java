package com.zaldenix.WordStory.activity.widget.subtitle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SubtitleSumTest {

	@Test
	public void paragraphHoldingTheSecond() {
		SubtitleSum sum = new SubtitleSum();
		for (int s : new int[] { 2, 6, 12 }) {
			Subtitle t = new Subtitle();
			t.millisecond = s * 1000L;
			sum.subtitles.add(t);
		}
		assertEquals(0, sum.getParagraph(1));
		assertEquals(1, sum.getParagraph(2));
		assertEquals(1, sum.getParagraph(5));
		assertEquals(2, sum.getParagraph(6));
		assertEquals(3, sum.getParagraph(100));
	}
}
