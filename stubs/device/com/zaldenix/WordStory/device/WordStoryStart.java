/*
 * The start: stands in for a user opening the app on a fresh phone. It brings up the server
 * stand-in, prepares the device, launches the manifest's launcher (WelcomeActivity), lets the splash
 * run, taps through the first-run help pages into MainActivity and prints what the screen shows;
 * then it starts the app once more in the same data. Run by the README's start command.
 */
package com.zaldenix.WordStory.device;

import android.app.Activity;
import android.app.Dialog;

import com.zaldenix.WordStory.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordStoryStart {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Device.setUp();
			System.out.println("== first start: WelcomeActivity (splash), then the help pages");
			Activity main = Device.launch(System.out);
			System.out.println("== MainActivity");
			System.out.println(Device.screen(main.getWindow().getDecorView()));
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("== dialog");
					System.out.println(Device.screen(dialog.getWindow().getDecorView()));
				}
			}
			System.out.println("== second start in the same data");
			Activity again = Device.launch(System.out);
			System.out.println("opened " + again.getClass().getSimpleName());
		} finally {
			server.stop();
		}
	}
}
