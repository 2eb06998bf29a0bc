/*
 * Checks first-launch setup and how a failed setup is run again. A clean first start lands on
 * MainActivity after the database file exists, version 1 is stored and one audio file is copied to
 * external storage; a second launch goes straight to main. When a plain file blocks the app
 * folder, the copy fails, main still opens and version stays 0; after the file is removed, the
 * next launch copies the audio.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.activity.sqlite.ImportDatabase;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

public class FirstStartTest extends AppTest {

	@Test
	public void firstStartSetsUpAndSecondStartOpensMain() {
		Activity main = Device.launch(null);
		assertTrue(main instanceof MainActivity);
		assertTrue(new File(ImportDatabase.DB_PATH, ImportDatabase.DB_NAME).exists());
		assertEquals(1, ConfigManager.Instance().loadInt("version"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "WordStory/audio/temp_audio_542.mp3").exists());
		assertTrue(Device.screen(main.getWindow().getDecorView()).contains("Apple of My Eye"));
		assertTrue(Device.launch(null) instanceof MainActivity);
	}

	@Test
	public void failedAudioCopyOpensMainAndSetsUpAgainNextTime() throws IOException {
		File app = new File(Environment.getExternalStorageDirectory(), "WordStory");
		app.getParentFile().mkdirs();
		assertTrue(app.createNewFile()); // a file where the app's folder goes: the copy fails
		assertTrue(Device.launch(null) instanceof MainActivity);
		// A stored version of 0 goes with the failed setup, and the next launch does set up again.
		assertEquals(0, ConfigManager.Instance().loadInt("version"));
		app.delete();
		assertTrue(Device.launch(null) instanceof MainActivity);
		assertTrue(new File(app, "audio/temp_audio_542.mp3").exists());
	}
}
