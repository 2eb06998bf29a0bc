/*
 * Holds one article's details and its subtitle sentences in time order, and maps a playback time
 * to a 1-based sentence number.
 */
package com.zaldenix.WordStory.activity.widget.subtitle;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 一篇文章的字幕：文章信息和按时间排列的句子（Subtitle.millisecond 为句子开始的毫秒数）。
 */
public class SubtitleSum {
	public int voaid;
	public String articleTitle;
	public String articleDesc;
	public String mp3Url;
	public String photoUrl;
	public Bitmap photo;
	public List<Subtitle> subtitles = new ArrayList<Subtitle>();

	/**
	 * 播放到 seconds 秒时所在的句子，从 1 开始；在第一句开始之前为 0。
	 */
	public int getParagraph(int seconds) {
		// The long product keeps large second counts from overflowing int. The scan stops at the
		// first later start, so subtitles must be sorted: with starts at 0, 4000 and 9000 ms, 5
		// seconds gives 2.
		long ms = seconds * 1000L;
		int paragraph = 0;
		for (int i = 0; i < subtitles.size(); i++) {
			if (subtitles.get(i).millisecond <= ms) {
				paragraph = i + 1;
			} else {
				break;
			}
		}
		return paragraph;
	}
}
