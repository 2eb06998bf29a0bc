package com.zaldenix.WordStory.frame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.activity.protocol.TitleResponse;
import com.zaldenix.WordStory.activity.protocol.VersionRequest;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientSessionTest extends AppTest {

	@Test
	public void serverDownAndUnparsableReplyReachOnNetError() {
		// XML reply of the update server read by a JSON response class
		assertEquals("[onStartConnect, onConnected, onStartRecv, onRecvFinish, onNetError, onError]",
				send(new VersionRequest(1) {
					@Override
					public BaseHttpResponse createResponse() {
						return new TitleResponse();
					}
				}));
		server.stop();
		String down = send(new VersionRequest(1));
		assertTrue(down, down.endsWith("onNetError, onError]") && !down.contains("Recv"));
	}

	/** The callbacks one request gets, in order. */
	private static String send(BaseHttpRequest request) {
		List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		INetStateReceiver state = (INetStateReceiver) Proxy.newProxyInstance(INetStateReceiver.class.getClassLoader(),
				new Class<?>[] { INetStateReceiver.class }, (p, m, a) -> {
					calls.add(m.getName());
					return null;
				});
		ClientSession.Instace().asynGetResponse(request, (resp, req, c) -> calls.add("onResponse"),
				(err, req, c) -> calls.add("onError"), state);
		assertTrue(Device.waitFor(() -> calls.contains("onResponse") || calls.contains("onError"), 20000));
		return calls.toString();
	}
}
