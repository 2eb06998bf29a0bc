/*
 * Copies every entry listed under an asset folder into a destination directory. All of the work
 * runs on the calling thread inside the constructor, and the listener is called last. The static
 * copy helper is also used by the download classes.
 */
package com.zaldenix.WordStory.activity.util;

import android.content.Context;

import com.zaldenix.WordStory.activity.listener.OnFinishedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中某个文件夹里的文件复制到SD卡目录，复制完成后回调监听
 */
public class CopyFileToSD {

	public CopyFileToSD(Context context, String assetDir, String destDir,
			OnFinishedListener listener) throws IOException {
		File dir = new File(destDir);
		dir.mkdirs();
		String[] names = context.getAssets().list(assetDir);
		if (names != null) {
			for (String name : names) {
				// An IOException on any entry stops the loop and propagates, so the listener runs
				// only after every file has been copied.
				copy(context.getAssets().open(assetDir + "/" + name), new FileOutputStream(new File(dir, name)));
			}
		}
		listener.onFinishedListener();
	}

	/**
	 * 把in全部写到out, 然后关闭两者
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			// Data moves in 8192-byte chunks, and only len bytes are written each time, so a short
			// final read adds no padding.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
