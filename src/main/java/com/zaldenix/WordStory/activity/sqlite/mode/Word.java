/*
 * One word-list entry matching the word table's columns, keyed per user, with pronunciation,
 * definition, examples, creation date and a delete string; isDelete is an in-memory flag only.
 */
package com.zaldenix.WordStory.activity.sqlite.mode;

public class Word
{
	public String userid;
	
	public String key = "";
	public String lang = "";
	public String audioUrl = "";
	public String pron = "";
	public String def = "";
	public String examples = "";
	public String createDate = "";
	public String delete;
	
	public boolean isDelete = false; // 该单词是否被选中删除
}
