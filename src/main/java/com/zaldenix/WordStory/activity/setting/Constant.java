/*
 * Holds app-wide constants: an app id and name, remote base addresses, on-device paths and opaque
 * ARGB colours for option items and list status lines. Every path starts from the external storage
 * root plus appfile, so picAddr resolves to root + "/WordStory/image"; videoAddr ends in
 * FILE_DOWNLOAD_TAG, which makes it a file-name prefix rather than a directory.
 */
package com.zaldenix.WordStory.activity.setting;

import android.os.Environment;

public class Constant
{
	public static final String APPID = "218";
	public static final String APPName = "单词故事";
	public static final String appfile = "WordStory";
	public static final String url = "http://static.storyapp.example/video/wordstory/";

	// 目录名字
	public static final String envir = Environment.getExternalStorageDirectory()
			+ "/";

	// 获取当前解析文件名称
	public static final String FILE_DOWNLOAD_TAG = "temp_audio_";
	/**
	 * audiourl has no trailing slash, unlike url, so anything joined to it must supply its own
	 * separator.
	 */
	public static final String audiourl = "http://static.storyapp.example/sounds/voa";
	public static final String append = ".mp3";

	// 音频文件路径
	public static final String videoAddr = envir + appfile + "/audio/"
			+ FILE_DOWNLOAD_TAG;
	// 图片文件路径
	public static final String picAddr = envir + appfile + "/image";
	// 录音路径
	public static final String recordAddr = envir + appfile + "/sound.amr";
	// 下载选项中背景色
	public static final int optionItemSelect = 0xffbdfaf1;
	/**
	 * The leading ff is the alpha byte, so each colour here is fully opaque.
	 */
	public static final int optionItemUnSelect = 0xff8ab6da;

	// MainList中状态线颜色
	public static final int read_color = 0xffc13532;
	public static final int unread_color = 0xff47220b;
	public static final int select_color = 0xff2983c1;
	public static final int unselect_color = 0xff444444;
}
