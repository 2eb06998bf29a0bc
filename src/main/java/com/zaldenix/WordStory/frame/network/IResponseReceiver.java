package com.zaldenix.WordStory.frame.network;

import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;

/**
 * 数据正常返回
 * 
 * 
 */
public interface IResponseReceiver {
	/**
	 * 成功返回时调用
	 * 
	 * @param response
	 *            请求返回的Response实体类
	 * @param request
	 *            原来发出的请求对象
	 */
	void onResponse(BaseHttpResponse response, BaseHttpRequest request, int connectType);
}
