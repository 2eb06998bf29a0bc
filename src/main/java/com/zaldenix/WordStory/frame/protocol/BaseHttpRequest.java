/*
 * Base for requests: subclasses set the absolute URI, supply the body that selects GET or POST,
 * and create the response object that ClientSession parses the reply into.
 */
package com.zaldenix.WordStory.frame.protocol;

/**
 * 所有请求的基类
 * 
 */
public abstract class BaseHttpRequest {
	public int requestId;
	private String absoluteURI;

	protected void setAbsoluteURI(String absoluteURI) {
		this.absoluteURI = absoluteURI;
	}

	public String getAbsoluteURI() {
		return absoluteURI;
	}

	/**
	 * 生成对应的Response实体类
	 */
	public abstract BaseHttpResponse createResponse();

	/**
	 * 请求体; null或空为GET, 否则POST
	 */
	public abstract byte[] getBody();
}
