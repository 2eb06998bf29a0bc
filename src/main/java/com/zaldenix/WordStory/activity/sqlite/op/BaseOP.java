/*
 * Base for table helpers: construction runs the subclass's CREATE statement on the shared database
 * and then calls closeDatabase(null). setCreateTabSql is called from this constructor before
 * subclass field initializers run, so it must not rely on subclass instance fields.
 */
package com.zaldenix.WordStory.activity.sqlite.op;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.WordStory.activity.sqlite.db.DatabaseService;

public abstract class BaseOP extends DatabaseService
{

	public BaseOP(Context context)
	{
		super(context);
		createConfigTable();  
	}
	
	
	public void createConfigTable()
	{
		String sql=setCreateTabSql();
		importDatabase.openDatabase().execSQL(sql);
		closeDatabase(null);
	}
	
	
	
	public SQLiteDatabase getDatabase()
	{
		return importDatabase.openDatabase();
	}
	
	public abstract String setCreateTabSql();

	
}
