/*
 * Receives progress callbacks for one request as it moves through connect, send, receive and
 * failure. Each call carries the request and an rspCookie, which ClientSession sets to 0.
 */
package com.zaldenix.WordStory.frame.network;

import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

/**
 * 网络状态回调
 * 
 */
public interface INetStateReceiver {
	void onStartConnect(BaseHttpRequest request, int rspCookie);

	void onConnected(BaseHttpRequest request, int rspCookie);

	void onStartSend(BaseHttpRequest request, int rspCookie, int totalLen);

	void onSend(BaseHttpRequest request, int rspCookie, int len);

	void onSendFinish(BaseHttpRequest request, int rspCookie);

	/**
	 * totalLen can be -1 when the server sends no content length.
	 */
	void onStartRecv(BaseHttpRequest request, int rspCookie, int totalLen);

	void onRecv(BaseHttpRequest request, int rspCookie, int len);

	void onRecvFinish(BaseHttpRequest request, int rspCookie);

	/**
	 * 连接失败, HTTP错误或回复无法解析
	 */
	void onNetError(BaseHttpRequest request, int rspCookie, ErrorResponse errorInfo);

	void onCancel(BaseHttpRequest request, int rspCookie);
}
