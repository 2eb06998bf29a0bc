/*
 * Caches article images on external storage as <voaid>.jpg. loadNewsImage downloads an image only
 * when no cached file exists and then always decodes from disk; getBigImageBitmap reads from the
 * picAddr folder.
 */
package com.zaldenix.WordStory.activity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldenix.WordStory.activity.setting.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文章图片：下载一次保存到SD卡（以voaid命名），之后从SD卡读取
 */
public class ImageOperation {

	/**
	 * 文章图片在SD卡上的路径
	 */
	public static String getSharePicPath(String voaid) {
		return Constant.picAddr + "/" + voaid + ".jpg";
	}

	/**
	 * 读取SD卡上的文章图片，没有则返回null
	 */
	public static Bitmap getBigImageBitmap(String voaid) {
		String path = getSharePicPath(voaid);
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 取文章图片：已取到的直接返回；SD卡上有就读取，没有就先下载到SD卡；失败时返回cur
	 */
	public static Bitmap loadNewsImage(String folder, String url, Bitmap cur,
			String voaid) {
		// A bitmap already held is returned without touching the disk or the network.
		if (cur != null) {
			return cur;
		}
		File dir = new File(Constant.envir + Constant.appfile + "/" + folder);
		File file = new File(dir, voaid + ".jpg");
		if (!file.exists()) {
			if (url == null || url.length() == 0) {
				return cur;
			}
			try {
				dir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				// A non-200 reply writes nothing, so no empty file is cached.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return cur;
				}
				try {
					CopyFileToSD.copy(conn.getInputStream(), new FileOutputStream(file));
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is deleted so that the next call downloads again instead of
				// decoding a broken copy.
				file.delete();
				return cur;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// cur is always null past the first check, so every failure from this point returns null,
		// including a file decodeFile cannot read.
		return bitmap != null ? bitmap : cur;
	}
}
