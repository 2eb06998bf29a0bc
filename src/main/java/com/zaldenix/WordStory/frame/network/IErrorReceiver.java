package com.zaldenix.WordStory.frame.network;

import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

/**
 * 错误信息返回
 * 
 */
public interface IErrorReceiver {
	/**
	 * 错误返回时调用
	 * 
	 * @param response
	 *            错误信息
	 * @param request
	 *            错误的请求
	 */
	void onError(ErrorResponse response, BaseHttpRequest request, int connectType);
}
