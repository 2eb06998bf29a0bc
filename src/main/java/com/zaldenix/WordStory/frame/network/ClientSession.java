/*
 * Sends each HTTP request on a new thread. The request supplies the URL and an optional body; the
 * reply is read whole as UTF-8 and parsed by the response object the request creates. Progress
 * goes step by step to an optional INetStateReceiver. Then the response receiver is called on
 * success, or onFailed on failure, on that same worker thread. Exceptions, non-2xx statuses and
 * failed parses all become an ErrorResponse through onFailed.
 */
package com.zaldenix.WordStory.frame.network;

import android.util.Log;

import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络会话: 每个请求在新线程里发出, 回调也在该线程
 * 
 */
public class ClientSession {
	private static final String TAG = "ClientSession";
	private static ClientSession instance;

	private ClientSession() {
	}

	public static synchronized ClientSession Instace() {
		if (instance == null) {
			instance = new ClientSession();
		}
		return instance;
	}

	/**
	 * 异步发送请求; 三个接收者都可为null
	 */
	public void asynGetResponse(final BaseHttpRequest request,
			final IResponseReceiver responseReceiver,
			final IErrorReceiver errorReceiver,
			final INetStateReceiver netStateReceiver) {
		new Thread() {
			public void run() {
				getResponse(request, responseReceiver, errorReceiver, netStateReceiver);
			}
		}.start();
	}

	private void getResponse(BaseHttpRequest request,
			IResponseReceiver responseReceiver, IErrorReceiver errorReceiver,
			INetStateReceiver netStateReceiver) {
		BaseHttpResponse response = null;
		String error = null;
		HttpURLConnection conn = null;
		try {
			// The body is fetched before connecting because whether it is present decides between
			// GET and POST.
			byte[] body = request.getBody();
			if (netStateReceiver != null) {
				// Every progress callback here passes 0 as rspCookie.
				netStateReceiver.onStartConnect(request, 0);
			}
			conn = (HttpURLConnection) new URL(encodeURI(request.getAbsoluteURI())).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null && body.length > 0) {
				// 有请求体用POST
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Fixed-length mode sends the body with a Content-Length header instead of
				// buffering it.
				conn.setFixedLengthStreamingMode(body.length);
			}
			conn.connect();
			if (netStateReceiver != null) {
				netStateReceiver.onConnected(request, 0);
			}
			if (body != null && body.length > 0) {
				if (netStateReceiver != null) {
					netStateReceiver.onStartSend(request, 0, body.length);
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				if (netStateReceiver != null) {
					netStateReceiver.onSendFinish(request, 0);
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// Turning the status into an exception sends it down the same failure path as
				// network errors.
				throw new IOException("HTTP " + code);
			}
			if (netStateReceiver != null) {
				// getContentLength returns -1 when the server sends no length.
				netStateReceiver.onStartRecv(request, 0, conn.getContentLength());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			if (netStateReceiver != null) {
				netStateReceiver.onRecvFinish(request, 0);
			}
			String text = new String(bos.toByteArray(), StandardCharsets.UTF_8);
			response = request.createResponse();
			if (!response.parse(text)) {
				error = "parse failed: " + text;
			}
		} catch (Exception e) {
			error = e.toString();
		} finally {
			if (conn != null) {
				// Disconnect runs on success and failure alike, so the callbacks below run after
				// the connection is closed.
				conn.disconnect();
			}
		}
		// On success with no response receiver, the parsed result is dropped.
		if (error != null) {
			onFailed(request, errorReceiver, netStateReceiver, error);
		} else if (responseReceiver != null) {
			responseReceiver.onResponse(response, request, 0);
		}
	}

	/**
	 * 与Android的网络栈一样, 把URL里的空格和非ASCII字符按UTF-8转成%XX
	 */
	private static String encodeURI(String uri) {
		StringBuilder sb = new StringBuilder();
		for (byte b : uri.getBytes(StandardCharsets.UTF_8)) {
			// Java bytes are signed, so every byte of a multi-byte UTF-8 sequence is negative and
			// passes the first test; control bytes, space and DEL are escaped too. A space becomes
			// %20 and 'é' becomes %C3%A9, while '%' and '?' are left as they are.
			if (b <= ' ' || b >= 0x7f) {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	private void onFailed(BaseHttpRequest request, IErrorReceiver errorReceiver,
			INetStateReceiver netStateReceiver, String msg) {
		Log.e(TAG, request.getAbsoluteURI() + " : " + msg);
		// Both receivers get the same ErrorResponse, the net-state receiver first.
		ErrorResponse error = new ErrorResponse(msg);
		if (netStateReceiver != null) {
			netStateReceiver.onNetError(request, 0, error);
		}
		if (errorReceiver != null) {
			errorReceiver.onError(error, request, 0);
		}
	}
}
