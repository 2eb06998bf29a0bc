/*
 * Holds one sentence of an article's text with its paragraph, timing, language and favourite flag.
 */
package com.zaldenix.WordStory.activity.widget.subtitle;

public class Subtitle {
	public String articleTitle = null;
	public int paragraph = 0;// 节的序数
	public int pointInTime = 0;// 句子在毫秒整数位上的序数
	/**
	 * Takes LANG_EN or LANG_CH.
	 */
	public int language = LANG_EN;
	public long millisecond = 0;// 句子在整个音频上的毫秒值
	public boolean favorites = false;// 句子是否被收藏
	public String content = null;// 句子内容

	public static final int LANG_EN = 0;// 句子为英文
	public static final int LANG_CH = 1;// 句子为中文
}
