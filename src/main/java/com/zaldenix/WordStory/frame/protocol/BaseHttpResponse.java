package com.zaldenix.WordStory.frame.protocol;

/**
 * 所有返回的基类
 * 
 */
public abstract class BaseHttpResponse {
	/**
	 * 解析返回的文本; false或抛出异常都算网络错误
	 */
	public abstract boolean parse(String replyText) throws Exception;
}
