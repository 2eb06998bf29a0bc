/*
 * Deletes a path under the app folder on external storage. A directory is walked depth-first, so
 * its files are removed before the emptied folder itself.
 */
package com.zaldenix.WordStory.activity.util;

import com.zaldenix.WordStory.activity.setting.Constant;

import java.io.File;

/**
 * 删除SD卡WordStory目录下的文件或文件夹（如 "audio"、"image"、"audio/temp_audio_<voaid>.mp3"）
 */
public class ClearBuffer {
	private File file;

	public ClearBuffer(String path) {
		file = new File(Constant.envir + Constant.appfile + "/" + path);
	}

	/**
	 * 删除文件或整个文件夹；删掉了至少一个文件时返回true，没有可删的返回false
	 */
	public boolean Delete() {
		return delete(file);
	}

	/**
	 * The result counts files only. A directory reports true only if some file below it was
	 * removed, so an empty folder gives false even though it is deleted.
	 */
	private boolean delete(File f) {
		boolean deleted = false;
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					if (delete(child)) {
						deleted = true;
					}
				}
			}
			f.delete();
		} else if (f.exists()) {
			deleted = f.delete();
		}
		return deleted;
	}
}
