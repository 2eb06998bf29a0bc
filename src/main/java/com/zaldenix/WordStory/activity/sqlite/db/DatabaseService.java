package com.zaldenix.WordStory.activity.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.WordStory.activity.sqlite.ImportDatabase;

/**
 * 数据库操作基类: 子类每次操作前 importDatabase.openDatabase(), 操作后 closeDatabase(null)
 */
public class DatabaseService
{
	protected ImportDatabase importDatabase;

	public DatabaseService(Context context)
	{
		// Each service owns its own ImportDatabase, so opening and closing here never touches
		// another instance's handle.
		importDatabase = new ImportDatabase(context);
	}

	/**
	 * 关闭 importDatabase 最近打开的句柄; 调用处都传 null, 参数不用
	 */
	public void closeDatabase(SQLiteDatabase db)
	{
		importDatabase.closeDatabase();
	}
}
