/*
 * Writes a row through ImportDatabase's copied database, closes it and reads it back through
 * VoaOp, so the later open must use the stored file rather than copy it again.
 */
package com.zaldenix.WordStory.activity.sqlite;

import static org.junit.Assert.assertEquals;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImportDatabaseTest extends AppTest {

	@Test
	public void copiedDatabaseKeepsWhatIsStoredBeforeTheNextOpen() {
		ImportDatabase db = new ImportDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase().execSQL("insert into voa (VoaId, Title) values (?, ?)", new Object[] { 1, "kept" });
		db.closeDatabase();
		assertEquals("kept", new VoaOp(RuntimeEnvironment.getApplication()).findDataById(1).title);
	}
}
