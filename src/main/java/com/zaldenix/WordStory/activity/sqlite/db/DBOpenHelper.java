/*
 * Defines the four-table schema (voa, voadetail, user, word) and rebuilds it on upgrade. onUpgrade
 * drops those tables plus collection and then calls onCreate, so an upgrade discards all stored
 * rows. ImportDatabase calls onUpgrade directly on a database it opened itself, outside
 * SQLiteOpenHelper's own version handling.
 */
package com.zaldenix.WordStory.activity.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "voa_database.sqlite";
	public static final int VERSION = 1;

	public DBOpenHelper ( Context context )
	{
		super(context, DB_NAME, null, VERSION);
	}

	public DBOpenHelper ( Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version )
	{
		super(context, name, factory, version);
	}

	/**
	 * Every statement uses IF NOT EXISTS, so running this against tables that already exist leaves
	 * them and their rows untouched.
	 */
	@Override
	// 只在没有数据库的时候执行
	public void onCreate ( SQLiteDatabase db )
	{
		// voa表
		String sql = "CREATE TABLE IF NOT EXISTS voa (VoaId integer NOT NULL PRIMARY KEY,Title varchar,DescCn varchar,Title_cn varchar,Category varchar,Sound varchar,Url varchar,Pic varchar,CreatTime varchar,favourite varchar DEFAULT 0,Readcount varchar,HotFlg varchar,IsRead varchar,Download varchar DEFAULT 0)";
		db.execSQL(sql);
		// voadetail 表
		String sql_voadetail = "CREATE TABLE IF NOT EXISTS voadetail (VoaId integer,ParaId integer,IdIndex integer,Timing integer,Sentence varchar,ImgWords varchar,ImgPath varchar,\"Sentence_cn\" varchar,\"Sentence_jp\" varchar)";
		db.execSQL(sql_voadetail);
		// user表
		String sql_user = "CREATE TABLE IF NOT EXISTS user (userid text PRIMARY KEY,isvip integer,createdate text,deadline text)";
		db.execSQL(sql_user);
		// word表
		String sql_word = "CREATE TABLE IF NOT EXISTS word (user text NOT NULL,key text,lang text,audiourl text,pron text,def text,examples text,createdate text,isdelete text,PRIMARY KEY (user,key))";
		// The composite key (user, key) lets each user store a given word once; a second insert of
		// the same pair violates the key.
		db.execSQL(sql_word);
		// Closes the handle passed in, including when reached from onUpgrade, so the caller cannot
		// keep using it.
		db.close();
		Log.e("DBOpenHelper", "数据库已初始化...");
	}

	/** 
	 * 数据库升级
	 */
	@Override
	public void onUpgrade ( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		db.execSQL("DROP TABLE IF EXISTS voa");
		db.execSQL("DROP TABLE IF EXISTS voadetail");
		// collection is dropped here but onCreate does not recreate it.
		db.execSQL("DROP TABLE IF EXISTS collection");
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS word");
		onCreate(db);
		Log.e("DBOpenHelper", "数据库已更新...");
	}

}
