/*
 * Wraps a MediaPlayer that is rebuilt for each source and hides its asynchronous prepare step.
 * Until onPrepared fires, start and seekTo are only recorded, and queries return neutral values.
 * The internal prepared listener then applies the pending seek, calls the caller's listener, and
 * starts playback if that is still wanted. Caller listeners are forwarded through private
 * wrappers, so they can be set before or after setVideoPath. release clears all pending state,
 * which is why calls after stopPlayback do nothing.
 */
package com.zaldenix.WordStory.activity.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

/**
 * 文章音频播放器：包装一个 MediaPlayer，不显示在界面上。
 * 准备好之前的 start/seekTo 会被记下，准备好之后再执行；stopPlayback 之后的调用都被忽略。
 */
public class VideoView {
	private MediaPlayer mMediaPlayer = null;
	private boolean mIsPrepared = false;
	private boolean mStartWhenPrepared = false;
	private int mSeekWhenPrepared = 0;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;

	public VideoView(Context context) {
		// 不挂到界面上，播放器在 setVideoPath 时创建
	}

	/**
	 * 换一个音源（http 地址或本地文件）并异步准备，准备好后调用 OnPreparedListener。
	 */
	public void setVideoPath(String path) {
		// Releasing first drops any old player and its pending start or seek, so a new path never
		// inherits them.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// Setup failures go through the same wrapper as runtime errors: the caller's error
			// listener sees MEDIA_ERROR_UNKNOWN and mIsPrepared stays false.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void start() {
		if (mIsPrepared) {
			mMediaPlayer.start();
		} else {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// Clearing the flag also cancels a start requested before preparation finished.
		mStartWhenPrepared = false;
	}

	public int getCurrentPosition() {
		if (mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		// Reports 0 before preparation, even when a seek is pending.
		return 0;
	}

	/**
	 * msec：毫秒
	 */
	public void seekTo(int msec) {
		if (mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Only the latest pending seek is kept. A value of 0 means no seek, so seeking to 0
			// before preparation changes nothing, which matches the start position.
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * 毫秒；未准备好时为 -1。
	 */
	public int getDuration() {
		if (mIsPrepared) {
			return mMediaPlayer.getDuration();
		}
		return -1;
	}

	public boolean isPlaying() {
		return mIsPrepared && mMediaPlayer.isPlaying();
	}

	public void stopPlayback() {
		release();
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
	}

	private OnPreparedListener mPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			// 先执行准备前记下的跳转，调用者的回调可以再改
			if (mSeekWhenPrepared != 0) {
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// The identity check skips the start if the caller's onPrepared replaced or stopped
			// the player, for example by calling setVideoPath or stopPlayback.
			if (mStartWhenPrepared && mMediaPlayer == mp) {
				mp.start();
			}
			mStartWhenPrepared = false;
		}
	};

	private OnCompletionListener mCompletionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private OnErrorListener mErrorListener = new OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// With mIsPrepared cleared, later start and seekTo calls are queued instead of
			// reaching a player in the error state.
			mIsPrepared = false;
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			return true;
		}
	};

	private OnBufferingUpdateListener mBufferingUpdateListener = new OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};
}
