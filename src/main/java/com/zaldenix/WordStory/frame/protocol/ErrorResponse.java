/*
 * A plain holder for one mutable message string about a failure.
 */
package com.zaldenix.WordStory.frame.protocol;

/**
 * 网络错误信息
 * 
 */
public class ErrorResponse {
	public String msg;

	public ErrorResponse(String msg) {
		this.msg = msg;
	}
}
