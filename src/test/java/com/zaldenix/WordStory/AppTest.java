package com.zaldenix.WordStory;

import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.frame.runtimedata.RuntimeManager;
import com.zaldenix.WordStory.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each test gets the server stand-in and a freshly installed app on Wi-Fi, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;
	/** Statuses of the System.exit calls trapped since trapExit(). */
	protected final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());

	@Before
	public void setUpDevice() throws IOException {
		server = StandInServer.start();
		Device.setUp();
		// RuntimeManager.getContext is null until this is set.
		RuntimeManager.setApplication(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDownDevice() {
		// The exit trap must not outlive its test, or System.exit in a later test would only be
		// recorded.
		if (System.getSecurityManager() != null) {
			System.setSecurityManager(null);
		}
		server.stop();
	}

	/** Article 600, stored on the device as a fetched title is, that the server has no sentences for. */
	protected static void storeUnknownArticle() {
		Voa voa = new Voa();
		voa.voaid = 600;
		voa.title = "Withdrawn";
		voa.creattime = "2013-01-20 10:00:00";
		new VoaOp(RuntimeEnvironment.getApplication()).saveData(Collections.singletonList(voa));
	}

	/** The app ends its process in a few places; from here on System.exit only records its status. */
	protected void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing stops the exit; the SecurityException then unwinds whichever thread
				// called System.exit.
				throw new SecurityException("exit trapped");
			}
		});
	}
}
