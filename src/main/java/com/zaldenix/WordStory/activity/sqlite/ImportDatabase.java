/*
 * Supplies the app's SQLite database file, creating it on first use by copying a bundled raw
 * resource into the package data directory. The public openDatabase builds the fixed path, and the
 * private overload decides whether to copy or upgrade, records the version through ConfigManager
 * and opens the file. Failures are logged or swallowed, so callers can receive null. mContext is
 * static, so every instance uses the context passed to the most recently constructed one.
 */
package com.zaldenix.WordStory.activity.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Environment;
import android.util.Log;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.sqlite.db.DBOpenHelper;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportDatabase
{
	public static final String PACKAGE_NAME = "com.zaldenix.WordStory";
	/**
	 * With the usual data directory "/data" this yields "/data/data/com.zaldenix.WordStory".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DB_NAME = "voa_database.sqlite";
	/**
	 * Copy chunk size in bytes; the whole resource is streamed through one buffer of this size.
	 */
	private final int BUFFER_SIZE = 400000;

	private static Context mContext;
	private SQLiteDatabase database = null;
	/**
	 * Reloaded from ConfigManager on each open; if that load throws, it keeps its previous value,
	 * which starts at 0.
	 */
	private int lastVersion = 0;

	private int currentVersion = 1;

	public ImportDatabase ( Context context )
	{
		mContext = context;
	}

	public synchronized SQLiteDatabase openDatabase ()
	{
		database = openDatabase(DB_PATH + "/" + DB_NAME);
		return database;
	}

	/**
	 * Returns null when the copy fails or when opening raises a lock or illegal-state exception;
	 * the swallowed exceptions leave no log.
	 */
	private synchronized SQLiteDatabase openDatabase ( String dbfile )
	{
		// 失败时返回null
		SQLiteDatabase database = null;
		try
		{
			try
			{
				lastVersion = ConfigManager.Instance().loadInt("database_version");
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			// A missing file takes the copy branch; an existing file is only ever upgraded, never
			// replaced.
			if ( !(new File(dbfile).exists()) )
			{
				InputStream is = mContext.getResources().openRawResource(
						R.raw.voa_database);
				FileOutputStream fos = new FileOutputStream(dbfile);

				try
				{
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at end of stream, so the loop stops there.
					while ( (count = is.read(buffer)) > 0 )
					{
						fos.write(buffer, 0, count);
					}
				}
				catch ( IOException e )
				{
					// A partial copy is removed, so the next open copies again.
					new File(dbfile).delete();
					throw e;
				}
				finally
				{
					fos.close();
					is.close();
				}
				// The copied database is the current version, so the next open does not upgrade it.
				ConfigManager.Instance().putInt("database_version", currentVersion);
			}
			else
			{
				// With stored version 0 and currentVersion 1, the existing file is upgraded, which
				// drops and recreates every table and so erases its rows; once version 1 is
				// stored, later opens skip this.
				if ( currentVersion > lastVersion )
				{
					// The version is stored before the upgrade runs, so an upgrade that throws is
					// not retried on the next open.
					ConfigManager.Instance().putInt("database_version",
							currentVersion);
					DBOpenHelper dbOpenHelper = new DBOpenHelper(mContext);
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
							dbfile, null);
					// onUpgrade ends in onCreate, which closes db, so this handle is not used
					// again.
					dbOpenHelper.onUpgrade(db, lastVersion, currentVersion);
				}
			}
			// Opened only after any copy or upgrade has finished, so the returned handle sees the
			// final file.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		catch ( FileNotFoundException e )
		{
			Log.e("Database", "File not found");
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		catch ( SQLiteDatabaseLockedException e )
		{

		}
		catch ( IllegalStateException e )
		{

		}
		return database;
	}

	public void closeDatabase ()
	{
		// Requires a prior successful openDatabase on this instance; otherwise database is null.
		this.database.close();
	}

}
