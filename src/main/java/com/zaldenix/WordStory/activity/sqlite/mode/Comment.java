/*
 * Plain data holder for one comment: author id and name, avatar source with its loaded bitmap,
 * body, date and a total page count.
 */
package com.zaldenix.WordStory.activity.sqlite.mode;

import android.graphics.Bitmap;

public class Comment
{
	public String userid;
	public String username = "";
	public String imgsrc = "";
	public String body = "";
	public String date = "";
	public int totalPage;

	public Bitmap picbitmap;
}
