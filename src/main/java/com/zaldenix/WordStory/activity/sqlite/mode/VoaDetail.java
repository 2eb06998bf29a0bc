/*
 * One sentence of an article from voadetail: article id, timing used for ordering, paragraph and
 * index held as strings, text, image data and Chinese translation.
 */
package com.zaldenix.WordStory.activity.sqlite.mode;

public class VoaDetail
{
	public int voaid;
	public int timing;
	public String paraid = "";
	public String idindex = "";
	public String sentence = "";
	public String imgpath = "";
	public String sentence_cn = "";
	public String imgwords = "";
}
