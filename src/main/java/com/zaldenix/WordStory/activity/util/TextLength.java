/*
 * Measures share text with ASCII characters as half a unit and others as a whole unit, and counts
 * ASCII characters.
 */
package com.zaldenix.WordStory.activity.util;

/**
 * 分享文字长度：按微博的算法，一个汉字算1个字，两个英文字符(ASCII)算1个字
 */
public class TextLength {

	/**
	 * 文字长度（英文字符算半个字，不足一个字的按一个字算）
	 */
	public static int getLength(String text) {
		int half = 0;
		for (int i = 0; i < text.length(); i++) {
			half += text.charAt(i) < 128 ? 1 : 2;
		}
		// Rounds half units up: 3 ASCII characters give 3 halves, and (3+1)/2 = 2.
		return (half + 1) / 2;
	}

	/**
	 * 英文字符(ASCII)的个数
	 */
	public static int getEnglishCount(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < 128) {
				count++;
			}
		}
		return count;
	}
}
