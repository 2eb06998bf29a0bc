/*
 * Reads and writes article rows in the voa table for paged lists, category lists, single lookups,
 * read marks and favourites. Each data method is synchronized and opens the database through
 * importDatabase. A write closes the database itself; a query closes it inside readVoas, so no
 * cursor is ever returned to a caller. Queries select COLUMNS in a fixed order, and readVoas maps
 * that order to Voa fields by index.
 */
package com.zaldenix.WordStory.activity.sqlite.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.WordStory.activity.sqlite.mode.Voa;

import java.util.ArrayList;
import java.util.List;

/**
 * voa表: 文章列表、分页、分类、已读和收藏。每个方法自己打开数据库, 用完 closeDatabase(null)
 */
public class VoaOp extends BaseOP
{
	public static final String TABLE_NAME = "voa";

	// 查询的字段, 顺序与 readVoas 一致
	private static final String COLUMNS = "VoaId,Title,DescCn,Title_cn,Category,Sound,Url,Pic,CreatTime,favourite,Readcount,HotFlg,IsRead";

	public VoaOp(Context context)
	{
		super(context);
		// 关闭 BaseOP 建表时打开的句柄
		closeDatabase(null);
	}

	@Override
	public String setCreateTabSql()
	{
		// 与 DBOpenHelper 的 voa 表相同
		return "CREATE TABLE IF NOT EXISTS voa (VoaId integer NOT NULL PRIMARY KEY,Title varchar,DescCn varchar,Title_cn varchar,Category varchar,Sound varchar,Url varchar,Pic varchar,CreatTime varchar,favourite varchar DEFAULT 0,Readcount varchar,HotFlg varchar,IsRead varchar,Download varchar DEFAULT 0)";
	}

	/**
	 * 保存新文章; 已有的 VoaId 保持原样
	 * 
	 * @param voas
	 */
	public synchronized void saveData(List<Voa> voas)
	{
		// A null or empty list returns before the database is opened, so no handle is left open.
		if (voas == null || voas.size() == 0)
		{
			return;
		}
		// One handle serves the whole loop, and each row is its own statement. Because a duplicate
		// VoaId is ignored, newer server values such as Readcount never overwrite a stored row.
		SQLiteDatabase db = importDatabase.openDatabase();
		for (int i = 0; i < voas.size(); i++)
		{
			Voa voa = voas.get(i);
			// favourite 和 Download 取默认值 0
			db.execSQL("insert or ignore into " + TABLE_NAME
					+ " (VoaId,Title,DescCn,Title_cn,Category,Sound,Url,Pic,CreatTime,Readcount,HotFlg,IsRead)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { voa.voaid, voa.title, voa.desccn, voa.title_cn, voa.category,
							voa.sound, voa.url, voa.pic, voa.creattime, voa.readcount, voa.hotflg,
							voa.isRead });
		}
		closeDatabase(null);
	}

	/**
	 * 分页取文章, 新的在前
	 * 
	 * @param pageSize 每页条数
	 * @param start 起始位置
	 */
	public synchronized List<Voa> findDataByPage(int pageSize, int start)
	{
		// Example: pageSize 10 and start 20 return the 21st to 30th articles by descending VoaId.
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME + " ORDER BY VoaId DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(pageSize), String.valueOf(start) });
		return readVoas(cursor);
	}

	/**
	 * 按分类(101-109)分页取文章, 新的在前
	 */
	public synchronized List<Voa> findDataByPageAndCategory(int category, int pageSize, int start)
	{
		// Category is a varchar column compared with the string form of the number, so category
		// 103 matches rows storing "103".
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME
						+ " where Category=? ORDER BY VoaId DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(category), String.valueOf(pageSize),
						String.valueOf(start) });
		return readVoas(cursor);
	}

	/**
	 * 取一篇文章, 没有时返回 null
	 */
	public synchronized Voa findDataById(int voaid)
	{
		// VoaId is the primary key, so at most one row comes back. readVoas still closes the
		// cursor and the database when nothing is found.
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME + " where VoaId=?",
				new String[] { String.valueOf(voaid) });
		List<Voa> voas = readVoas(cursor);
		return voas.size() == 0 ? null : voas.get(0);
	}

	/**
	 * 标为已读(播放时)
	 */
	public synchronized void updateData(int voaid)
	{
		// IsRead is written as the string "1" to match its varchar column and the value the
		// queries read back.
		importDatabase.openDatabase().execSQL(
				"update " + TABLE_NAME + " set IsRead=? where VoaId=?",
				new Object[] { "1", voaid });
		closeDatabase(null);
	}

	/**
	 * 收藏(下载)
	 */
	public synchronized void updateDataByCollection(int voaid)
	{
		importDatabase.openDatabase().execSQL(
				"update " + TABLE_NAME + " set favourite=? where VoaId=?",
				new Object[] { "1", voaid });
		closeDatabase(null);
	}

	/**
	 * 已收藏的文章, 新的在前
	 */
	public synchronized List<Voa> findDataByCollection()
	{
		// Only rows whose favourite is "1" match. Rows still at the default 0, or reset to "0",
		// are left out.
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select " + COLUMNS + " from " + TABLE_NAME + " where favourite=? ORDER BY VoaId DESC",
				new String[] { "1" });
		return readVoas(cursor);
	}

	/**
	 * 取消收藏
	 */
	public synchronized void deleteDataByCollection(int voaid)
	{
		// FileDownProcessBar also calls this after a failed audio download to undo the collection
		// mark.
		importDatabase.openDatabase().execSQL(
				"update " + TABLE_NAME + " set favourite=? where VoaId=?",
				new Object[] { "0", voaid });
		closeDatabase(null);
	}

	/**
	 * 清空收藏
	 */
	public synchronized void deleteAllCollection()
	{
		// Only rows currently marked "1" are rewritten; all other rows keep their value.
		importDatabase.openDatabase().execSQL(
				"update " + TABLE_NAME + " set favourite=? where favourite=?",
				new Object[] { "0", "1" });
		closeDatabase(null);
	}

	/**
	 * 读出游标中的文章, 关闭游标和数据库
	 */
	private ArrayList<Voa> readVoas(Cursor cursor)
	{
		// Every query method ends here. The cursor is read to its end, then both the cursor and
		// the database are closed, so the cursor cannot be used afterwards.
		ArrayList<Voa> voas = new ArrayList<Voa>();
		while (cursor.moveToNext())
		{
			Voa voa = new Voa();
			// Indexes 0 to 12 follow the order in COLUMNS, so adding or reordering a column there
			// means changing these indexes too.
			voa.voaid = cursor.getInt(0);
			voa.title = cursor.getString(1);
			voa.desccn = cursor.getString(2);
			voa.title_cn = cursor.getString(3);
			voa.category = cursor.getString(4);
			voa.sound = cursor.getString(5);
			voa.url = cursor.getString(6);
			voa.pic = cursor.getString(7);
			voa.creattime = cursor.getString(8);
			voa.favourite = cursor.getString(9);
			voa.readcount = cursor.getString(10);
			voa.hotflg = cursor.getString(11);
			voa.isRead = cursor.getString(12);
			voas.add(voa);
		}
		cursor.close();
		closeDatabase(null);
		return voas;
	}
}
