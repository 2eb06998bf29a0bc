/*
 * Repeating timer on a Handler. startTimer posts a TIMERID message at once, and each handled one
 * queues the next mInterval ms later, then runs the callback. This repeats until stopTimer removes
 * the pending message.
 */
package com.zaldenix.WordStory.frame.components;

import android.os.Handler;
import android.os.Message;

/**
 * Handler实现的定时器
 * 
 * 
 */
public class MyTimer extends Handler {

	private final int TIMERID;

	public interface CallBack {
		void timerCallBack();
	}

	private final int mInterval;
	private final CallBack mCallBack;

	public MyTimer(int timerID, int milliseconds, CallBack cb) {
		mInterval = milliseconds;
		mCallBack = cb;
		TIMERID = timerID;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == TIMERID) {
			Message msg_ = this.obtainMessage(TIMERID);
			// Queued before the callback, so a stopTimer call inside the callback removes this
			// message and ends the loop.
			sendMessageDelayed(msg_, mInterval);
			mCallBack.timerCallBack();
		}
	}

	public void startTimer() {
		Message msg = this.obtainMessage(TIMERID);
		sendMessage(msg);
	}

	public void stopTimer() {
		this.removeMessages(TIMERID);
	}

}
