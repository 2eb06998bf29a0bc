/*
 * Fetches one image URL on a background thread and decodes it into a Bitmap, then sets it on the
 * ImageView on the main thread. Any failure, including a decode that yields null, leaves the view
 * as it was.
 */
package com.zaldenix.WordStory.activity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片并显示到ImageView
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;

	public DownLoadImage(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only urls[0] is used. Connect and read each time out after 15 seconds.
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0])
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Returning null makes onPostExecute skip the update.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
