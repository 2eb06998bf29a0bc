/*
 * Asks the update service, through ClientSession, whether a version newer than the given number
 * exists, and reports through AppUpdateCallBack.
 */
package com.zaldenix.WordStory.activity.manager;

import android.content.Context;

import com.zaldenix.WordStory.activity.listener.AppUpdateCallBack;
import com.zaldenix.WordStory.activity.protocol.VersionRequest;
import com.zaldenix.WordStory.activity.protocol.VersionResponse;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.IErrorReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

/**
 * 版本更新检查
 * 
 */
public class VersionManager {
	private static VersionManager instance;

	private VersionManager() {
	}

	/**
	 * The context is not used; the single instance has no state.
	 */
	public static synchronized VersionManager Instace(Context context) {
		if (instance == null) {
			instance = new VersionManager();
		}
		return instance;
	}

	/**
	 * 询问更新服务器; 有新版本时appUpdateSave(新版本, 下载地址), 网络错误时appUpdateFaild()
	 * 回调在网络线程上
	 */
	public void checkNewVersion(int currentVersion, final AppUpdateCallBack callBack) {
		ClientSession.Instace().asynGetResponse(new VersionRequest(currentVersion),
				new IResponseReceiver() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
						VersionResponse vr = (VersionResponse) response;
						// When there is no newer version, nothing is called, so a caller waiting
						// for an answer hears nothing in that case.
						if (vr.hasNew) {
							callBack.appUpdateSave(vr.version, vr.url);
						}
					}
				}, new IErrorReceiver() {
					@Override
					public void onError(ErrorResponse response, BaseHttpRequest request, int connectType) {
						// Only network errors reach here; the error details are not passed on.
						callBack.appUpdateFaild();
					}
				}, null);
	}
}
