/*
 * Keeps each user's saved words in the word table, keyed by user and key, with a two-step delete.
 * tryToDeleteItemWord sets isdelete to "1", findDataByDelete lists those rows, and deleteItemWord
 * removes them; saveData writes isdelete back to "0". Every method opens the database itself and
 * closes it, and queries close it through readWords.
 */
package com.zaldenix.WordStory.activity.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.WordStory.activity.sqlite.mode.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * word表: 用户的生词本, 以 (user,key) 为键。isdelete "1" 表示已在本地删除、待服务器删除
 */
public class WordOp extends BaseOP
{
	public static final String TABLE_NAME = "word";

	// 查询的字段, 顺序与 readWords 一致
	private static final String COLUMNS = "user,key,lang,audiourl,pron,def,examples,createdate,isdelete";

	public WordOp(Context context)
	{
		super(context);
		// 关闭 BaseOP 建表时打开的句柄
		closeDatabase(null);
	}

	@Override
	public String setCreateTabSql()
	{
		// 与 DBOpenHelper 的 word 表相同
		return "CREATE TABLE IF NOT EXISTS word (user text NOT NULL,key text,lang text,audiourl text,pron text,def text,examples text,createdate text,isdelete text,PRIMARY KEY (user,key))";
	}

	/**
	 * 保存单词; 同一用户的同一单词只存一条, 再次保存时覆盖
	 * 
	 * @param words
	 */
	public synchronized void saveData(List<Word> words)
	{
		// A null or empty list returns without opening the database.
		if (words == null || words.size() == 0)
		{
			return;
		}
		SQLiteDatabase db = importDatabase.openDatabase();
		for (int i = 0; i < words.size(); i++)
		{
			Word word = words.get(i);
			// insert or replace on the (user,key) primary key overwrites an existing row. Because
			// isdelete is always written as "0", saving a word again also clears its pending
			// delete mark.
			db.execSQL("insert or replace into " + TABLE_NAME + " (" + COLUMNS + ")"
					+ " values(?,?,?,?,?,?,?,?,?)",
					new Object[] { word.userid, word.key, word.lang, word.audioUrl, word.pron,
							word.def, word.examples, word.createDate, "0" });
		}
		closeDatabase(null);
	}

	/**
	 * 用户未标记删除的单词, 新存的在前
	 */
	public synchronized List<Word> findDataByAll(String userName)
	{
		// Newest first by rowid. A re-saved word is replaced by a new row, so it appears as newly
		// saved.
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME
						+ " where user=? and isdelete=? ORDER BY rowid DESC",
				new String[] { String.valueOf(userName), "0" });
		return readWords(cursor);
	}

	/**
	 * 用户已标记删除、待服务器删除的单词
	 */
	public synchronized List<Word> findDataByDelete(String userName)
	{
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME + " where user=? and isdelete=?",
				new String[] { String.valueOf(userName), "1" });
		return readWords(cursor);
	}

	/**
	 * 标记删除
	 * 
	 * @param quotedKeys 已用 DatabaseUtils.sqlEscapeString 加引号的单词, 以逗号分隔
	 * @param userName
	 */
	public synchronized void tryToDeleteItemWord(String quotedKeys, String userName)
	{
		// quotedKeys is placed into the SQL text, not bound as a parameter. For example,
		// 'apple','pear' marks both words for that user; keys owned by other users are not
		// touched.
		importDatabase.openDatabase().execSQL(
				"update " + TABLE_NAME + " set isdelete=? where user=? and key in (" + quotedKeys + ")",
				new Object[] { "1", userName });
		closeDatabase(null);
	}

	/**
	 * 删除用户已标记删除的单词
	 */
	public synchronized void deleteItemWord(String userName)
	{
		// Removes only this user's rows marked "1"; rows whose isdelete is "0" stay.
		importDatabase.openDatabase().execSQL(
				"delete from " + TABLE_NAME + " where user=? and isdelete=?",
				new Object[] { userName, "1" });
		closeDatabase(null);
	}

	/**
	 * 读出游标中的单词, 关闭游标和数据库
	 */
	private ArrayList<Word> readWords(Cursor cursor)
	{
		ArrayList<Word> words = new ArrayList<Word>();
		while (cursor.moveToNext())
		{
			Word word = new Word();
			// Indexes 0 to 8 follow the order in COLUMNS, and the isdelete column ends up in
			// word.delete.
			word.userid = cursor.getString(0);
			word.key = cursor.getString(1);
			word.lang = cursor.getString(2);
			word.audioUrl = cursor.getString(3);
			word.pron = cursor.getString(4);
			word.def = cursor.getString(5);
			word.examples = cursor.getString(6);
			word.createDate = cursor.getString(7);
			word.delete = cursor.getString(8);
			words.add(word);
		}
		cursor.close();
		closeDatabase(null);
		return words;
	}
}
