/*
 * Plays one audio source per playUrl call on a fresh MediaPlayer and reports start, completion and
 * failure to an optional OnPlayStateChangedListener. No field holds the player: it is released by
 * whichever of completion, error or setup failure ends it, so it cannot be stopped from outside.
 * Preparation is asynchronous, and playback begins in the prepared callback.
 */
package com.zaldenix.WordStory.activity.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.zaldenix.WordStory.activity.listener.OnPlayStateChangedListener;

/**
 * 播放一次网络音频或本地文件（单词发音、录音回放），播完即释放。
 * 两个监听器都可以为 null。
 */
public class Player {
	private OnPlayStateChangedListener onPlayStateChangedListener;
	private OnBufferingUpdateListener onBufferingUpdateListener;

	public Player(Context context,
			OnPlayStateChangedListener onPlayStateChangedListener,
			OnBufferingUpdateListener onBufferingUpdateListener) {
		this.onPlayStateChangedListener = onPlayStateChangedListener;
		this.onBufferingUpdateListener = onBufferingUpdateListener;
	}

	/**
	 * urlOrPath 为 http 地址或本地文件路径。
	 */
	public void playUrl(String urlOrPath) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (onPlayStateChangedListener != null) {
					onPlayStateChangedListener.playSuccess();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				if (onPlayStateChangedListener != null) {
					onPlayStateChangedListener.playCompletion();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				if (onPlayStateChangedListener != null) {
					onPlayStateChangedListener.playFaild();
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener, which would release the player a second time.
				return true;
			}
		});
		if (onBufferingUpdateListener != null) {
			mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		}
		try {
			mediaPlayer.setDataSource(urlOrPath);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// 地址为空、文件不存在等
			e.printStackTrace();
			// prepareAsync never ran on this path, so no callback would release the player created
			// above.
			mediaPlayer.release();
			if (onPlayStateChangedListener != null) {
				onPlayStateChangedListener.playFaild();
			}
		}
	}
}
