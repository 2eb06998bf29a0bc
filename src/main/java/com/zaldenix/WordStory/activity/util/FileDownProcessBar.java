/*
 * Downloads files on background threads. An APK is copied whole and its outcome is reported
 * through a callback on the main thread. An audio file is streamed into a temporary file and
 * renamed when done, with progress posted to optional CircleProgress and TextView views. Audio
 * progress and the number of running downloads are kept in ConfigManager, where other code can
 * read them. Deleting the temporary file serves as the cancel signal.
 */
package com.zaldenix.WordStory.activity.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zaldenix.WordStory.activity.listener.DownLoadFailCallBack;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.widget.CircleProgress;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：安装包下载，以及带进度显示的音频下载
 * 音频下载进度(0~100)存在ConfigManager中以voaid为键，正在下载的个数存在"isdowning"
 */
public class FileDownProcessBar {
	private Context mContext;
	private CircleProgress mCircleProgress;
	private TextView mTextView;
	/**
	 * Bound to the main looper, so progress updates and callbacks run on the UI thread whatever
	 * thread posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public FileDownProcessBar(Context context) {
		this(context, null, null);
	}

	public FileDownProcessBar(Context context, CircleProgress circleProgress,
			TextView textView) {
		mContext = context;
		mCircleProgress = circleProgress;
		mTextView = textView;
	}

	/**
	 * 下载安装包到SD卡WordStory目录，完成后在主线程回调
	 */
	public void downLoadApkFile(final String url, String name,
			final DownLoadFailCallBack callBack) {
		final File file = new File(Constant.envir + Constant.appfile + "/" + name);
		new Thread() {
			public void run() {
				boolean success;
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = openConnection(url);
					try {
						CopyFileToSD.copy(conn.getInputStream(), new FileOutputStream(file));
					} finally {
						conn.disconnect();
					}
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
					// The partial file is removed so that a failed download leaves nothing behind
					// at the final path.
					file.delete();
					success = false;
				}
				// The anonymous Runnable needs a final value, so the outcome is copied here.
				final boolean result = success;
				mHandler.post(new Runnable() {
					public void run() {
						if (result) {
							callBack.downLoadSuccess(file.getAbsolutePath());
						} else {
							callBack.downLoadFaild(file.getAbsolutePath());
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 下载音频：下载中保存为 temp_audio_<voaid>，完成后改名为 temp_audio_<voaid>.mp3
	 * 临时文件被删除（用户取消下载）时停止下载，由删除方处理进度和"isdowning"
	 */
	public void downLoadAudioFile(final String url, final String voaid) {
		final File temp = new File(Constant.videoAddr + voaid);
		final File done = new File(Constant.videoAddr + voaid + Constant.append);
		// Progress is reset and the running count raised before the thread starts, so the download
		// shows as active at once.
		ConfigManager.Instance().putInt(voaid, 0);
		changeDowning(1);
		showProgress(0);
		new Thread() {
			public void run() {
				int percent = 0;
				try {
					temp.getParentFile().mkdirs();
					HttpURLConnection conn = openConnection(url);
					// getContentLength returns -1 when the server sends no length. No progress is
					// then shown until the rename sets 100.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(temp);
					try {
						byte[] buffer = new byte[8192];
						long count = 0;
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							if (total > 0) {
								// 改名之前最多显示99
								int p = (int) Math.min(99, count * 100 / total);
								// Only a changed percentage updates ConfigManager and the views,
								// so a file posts at most 99 progress updates.
								if (p != percent) {
									// A cancel is noticed only when the percentage changes. The
									// return still runs the finally block, which closes both
									// streams and the connection.
									if (!temp.exists()) {
										return; // 已取消
									}
									percent = p;
									ConfigManager.Instance().putInt(voaid, percent);
									showProgress(percent);
								}
							}
						}
					} finally {
						in.close();
						out.close();
						conn.disconnect();
					}
					// Catches a cancel that happened after the last progress step, before the
					// rename.
					if (!temp.exists()) {
						return; // 已取消
					}
					// A false result from renameTo becomes an IOException, so the failure path
					// below cleans up.
					if (!temp.renameTo(done)) {
						throw new IOException("rename failed: " + temp);
					}
					ConfigManager.Instance().putInt(voaid, 100);
					changeDowning(-1);
					showProgress(100);
				} catch (IOException e) {
					e.printStackTrace();
					// 下载失败：删除临时文件，取消收藏，恢复为未下载
					temp.delete();
					// Undoes the favourite mark and resets progress to 0, so the article again
					// shows as not downloaded.
					new VoaOp(mContext).deleteDataByCollection(Integer.parseInt(voaid));
					ConfigManager.Instance().putInt(voaid, 0);
					changeDowning(-1);
				}
			}
		}.start();
	}

	/**
	 * Callers get only connections that answered 200. Any other status disconnects and throws an
	 * IOException naming the code and the URL.
	 */
	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn;
	}

	/**
	 * 正在下载的个数加减
	 */
	private static synchronized void changeDowning(int change) {
		// static synchronized so that downloads on different threads cannot interleave this
		// read-modify-write. Example: a stored 0 plus -1 is saved as 0.
		int isdowning = ConfigManager.Instance().loadInt("isdowning") + change;
		ConfigManager.Instance().putInt("isdowning", isdowning < 0 ? 0 : isdowning);
	}

	/**
	 * 在主线程显示进度
	 */
	private void showProgress(final int percent) {
		mHandler.post(new Runnable() {
			public void run() {
				// Either view may be null, as with the single-argument constructor used for APK
				// downloads.
				if (mCircleProgress != null) {
					mCircleProgress.setMainProgress(percent);
				}
				if (mTextView != null) {
					mTextView.setText(String.valueOf(percent));
				}
			}
		});
	}
}
