/*
 * Mutable record mirroring the voa table's columns, plus in-memory fields for download progress,
 * search matches, a deletion selection flag and a loaded picture. favourite and isRead hold
 * strings and default to "0".
 */
package com.zaldenix.WordStory.activity.sqlite.mode;

import android.graphics.Bitmap;

public class Voa
{
	public int voaid; // 文章ID
	public String title = ""; // 标题
	public String desccn = "";
	public String title_cn = "";
	public String category = "";
	public String sound = ""; // 音频文件URL
	public String url = "";
	public String pic = "";
	public String creattime = "";
	public String favourite = "0"; // 是否收藏
	public String readcount = ""; // 点击数
	public String hotflg = "";
	public String isRead = "0"; // 是否已读
	
	//以下用于下载
	public int downLoadPercentage;
	//以下用于搜索
	public String titleFind;
	public String textFind;
	/**
	 * Not persisted; marks the item as selected in memory only.
	 */
	public boolean isDelete = false;
	
	public Bitmap picBitmap;
}
