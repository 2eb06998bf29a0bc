/*
 * Reads and writes user-table rows through the inherited importDatabase, opening the database for
 * each statement and calling closeDatabase(null) straight after. saveData inserts only when no row
 * has the given userid, updateData overwrites the fields of an existing row, and selectData
 * returns the first matching row or null. None of these methods is synchronized, so the
 * count-then-insert in saveData is two separate steps.
 */
package com.zaldenix.WordStory.activity.sqlite.op;

import android.content.Context;
import android.database.Cursor;

import com.zaldenix.WordStory.activity.sqlite.db.DatabaseService;
import com.zaldenix.WordStory.activity.sqlite.mode.User;

public class UserOp extends DatabaseService
{

	// user表数据字段
	public static final String TABLE_NAME_USER = "user";

	public static final String USERID = "userid";
	public static final String ISVIP = "isvip";
	public static final String CREATEDATE = "createdate";
	public static final String DEADLINE = "deadline";

	public UserOp(Context context)
	{
		super(context);
	}

	/**
	 * Has no effect when a user table already exists, as it does after DBOpenHelper.onCreate,
	 * whose definition differs from this one.
	 */
	public void CreateTabSql() {
		// user表
		String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_USER+" ("+
				USERID+" integer primary key autoincrement, "+
				ISVIP+" integer, "+
				CREATEDATE+" text, "+
				DEADLINE+" text)";
		importDatabase.openDatabase().execSQL(sql);
		closeDatabase(null);
	}

	/**
	 *  信息保存
	 * @param users
	 */
	public void saveData(User users)
	{
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select * from "+TABLE_NAME_USER+" where userid=?", new String[] {String.valueOf(users.userid)});
		int databaseHasNum = cursor.getCount();
		cursor.close();
		closeDatabase(null);
		// A userid already present makes this a no-op, so saving a second time does not refresh
		// isvip or deadline; updateData does that.
		if (databaseHasNum == 0)
		{
			importDatabase.openDatabase().execSQL(
					"insert into user (userid,isvip,createdate,deadline) values(?,?,?,?)",
					new Object[] { users.userid, users.isvip, users.createDate, users.deadline });
			closeDatabase(null);
		}
	}

	/**
	 * 更新用户信息
	 * @param isvip 是否VIP
	 * @param createtime 创建时间
	 * @param deadline 到期时间
	 * @param userid 用户id
	 */
	public void updateData(int isvip, String createtime, String deadline, String userid)
	{
		// userid is set to its own value, so the key stays unchanged; when no row matches, nothing
		// changes and no error is raised.
		importDatabase.openDatabase().execSQL(
				"update "+TABLE_NAME_USER+" set "+
						USERID+" = ?,"+
						ISVIP+" = ?,"+
						CREATEDATE+" = ?, "+
						DEADLINE+" = ? "+
						"where "+USERID+" = ?",
				new Object[] { String.valueOf(userid), isvip, String.valueOf(createtime),
						String.valueOf(deadline), String.valueOf(userid) });
		closeDatabase(null);
	}

	/**
	 * 取个人信息数据
	 * @param userName
	 * @return
	 */
	public User selectData(String userName)
	{
		// A null userName likewise becomes "null" and normally matches nothing, so the method
		// returns null.
		Cursor cursor = importDatabase.openDatabase()
				.rawQuery("select userid,isvip, createdate, deadline from "+TABLE_NAME_USER+" where userid=?",
						new String[] {String.valueOf(userName)});
		// On a fresh cursor moveToNext lands on the first row; only that row is read even if
		// several match.
		if (cursor.moveToNext())
		{
			User user = new User();
			user.userid = cursor.getString(0);
			user.isvip = cursor.getInt(1);
			user.createDate = cursor.getString(2);
			user.deadline = cursor.getString(3);
			cursor.close();
			closeDatabase(null);
			return user;
		}
		cursor.close();
		closeDatabase(null);
		return null;
	}

}
