/*
 * Base activity that routes back presses and ends the app. onKeyBackEvent sends a back press to
 * pressAgainExit, and if a group listener is registered it only does so when that listener returns
 * true. pressAgainExit reads the "isdowning" setting from ConfigManager. When it is zero, the
 * first press shows a toast and arms a 1500 ms window, and a second press inside that window
 * finishes the activity. Otherwise a dialog offers to clear unfinished downloads through
 * deleteTempVideo before finishing, and finish also ends the whole process.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.util.ClearBuffer;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import java.util.ArrayList;

// Activity基类
public class BaseActivity extends Activity {
	/**
	 * Set on the UI thread by doExitInOneSecond and cleared from its HandlerThread; pressAgainExit
	 * reads it to tell a first back press from a second one.
	 */
	private boolean isExit = false;
	private Context mContext;
	private OnActivityGroupKeyDown onActivityGroupKeyDown;
	/**
	 * Copy of the "isdowning" setting, reloaded on each back press; zero takes the toast path and
	 * any other value shows the leave dialog.
	 */
	private int isdowning;
	private ArrayList<Voa> voaList = new ArrayList<Voa>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the AlertDialog in pressAgainExit is built on this Activity's context.
		mContext = this;

		// 设置VolumeControlStream为Stream_music
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	// 屏蔽所有按键事件的分发
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public void setOnActivityGroupKeyDown(
			OnActivityGroupKeyDown onActivityGroupKeyDown) {
		this.onActivityGroupKeyDown = onActivityGroupKeyDown;
	}

	/**
	 * isExit stays true for 1500 ms, set back on a separate looper thread, which then ends; a second
	 * back press in that window finishes the activity.
	 */
	public void doExitInOneSecond() {
		isExit = true;
		Runnable task = new Runnable() {

			@Override
			public void run() {
				isExit = false;
				// Quitting this looper ends the HandlerThread, so each call's thread lives only
				// for the 1500 ms delay.
				Looper.myLooper().quit();
			}
		};
		HandlerThread mHandlerThread = new HandlerThread("doTask");
		mHandlerThread.start();// 此HandlerThread会有自己的Looper循环
		Handler handler = new Handler(mHandlerThread.getLooper());
		handler.postDelayed(task, 1500);
	}

	private void pressAgainExit() {
		isdowning = ConfigManager.Instance().loadInt("isdowning");
		if (isdowning == 0) {
			if (isExit) {
				finish();
			} else {
				CustomToast.showToast(getApplicationContext(), "再按一次返回键退出程序",
						1000);
				doExitInOneSecond();
			}
		} else {
			Dialog dialog = new AlertDialog.Builder(mContext)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示")
					.setMessage("您当前还有未下载完的视频，确定要离开？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									deleteTempVideo();
									finish();
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dialog.show();
		}
	}

	/**
	 * With a listener registered, a back key whose listener call returns false never reaches
	 * pressAgainExit; with no listener, every back key does.
	 */
	public void onKeyBackEvent(KeyEvent keyEvent) {
		if (onActivityGroupKeyDown != null) {
			if (onActivityGroupKeyDown.onSubActivityKeyDown(
					keyEvent.getKeyCode(), keyEvent)) {
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 当前Activity获得返回事件的响应权限
					pressAgainExit();
				}
			}
		} else {
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 当前Activity获得返回事件的响应权限
				pressAgainExit();
			}
		}

	}

	/**
	 * Delete and enter keys go only to the registered listener and take no exit path.
	 */
	public void onKeyDellEvent(KeyEvent keyEvent) {
		onActivityGroupKeyDown.onSubActivityKeyDown(keyEvent.getKeyCode(),
				keyEvent);
	}

	public void onKeyEnterEvent(KeyEvent keyEvent) {
		onActivityGroupKeyDown.onSubActivityKeyDown(keyEvent.getKeyCode(),
				keyEvent);
	}
	
	public void deleteTempVideo() {
		VoaOp vo = new VoaOp(this);
		// Each collection row is checked against the progress stored in ConfigManager under its
		// voaid as the key.
		voaList = (ArrayList<Voa>) vo.findDataByCollection();
		for (int i = 0; i < voaList.size(); i++) {
			int percent = ConfigManager.Instance().loadInt(
					String.valueOf(voaList.get(i).voaid));
			// Any stored progress other than 0 or 100 counts as an unfinished download, whose
			// "audio/temp_audio_<voaid>" and collection row are deleted and progress reset to 0.
			if (percent != 0 && percent != 100) {
				// 下载未完成：删除临时文件和收藏记录，并重置进度
				ClearBuffer clearBuffer = new ClearBuffer("audio/temp_audio_"
						+ voaList.get(i).voaid);
				clearBuffer.Delete();
				vo.deleteDataByCollection(voaList.get(i).voaid);
				ConfigManager.Instance().putInt(String.valueOf(voaList.get(i).voaid), 0);
			}
		}
		// Cleared after the loop, so the next back press takes the toast path instead of the
		// dialog.
		ConfigManager.Instance().putInt("isdowning", 0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so one analytics session spans each visible period
		// of the activity.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void finish() {
		// After the normal finish, a separate thread calls System.exit and killProcess so the
		// whole process ends, not only this activity.
		super.finish();
		// 完全退出应用程序
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 完全退出应用程序
				System.exit(0);
				// 正常退出应用程序
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}.start();
	}

}
