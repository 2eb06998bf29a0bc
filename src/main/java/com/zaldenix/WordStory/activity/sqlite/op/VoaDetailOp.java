/*
 * Stores and loads the per-sentence rows of articles in voadetail. saveData inserts each VoaDetail
 * as its own statement, reopening the database and calling closeDatabase(null) per row, and
 * findDataByVoaId returns one article's rows sorted by timing, or null when there are none. Both
 * are synchronized on the instance only. The lower-case constants reach the mixed-case columns
 * DBOpenHelper defines because SQLite column names are case-insensitive.
 */
package com.zaldenix.WordStory.activity.sqlite.op;

import android.content.Context;
import android.database.Cursor;

import com.zaldenix.WordStory.activity.sqlite.db.DatabaseService;
import com.zaldenix.WordStory.activity.sqlite.mode.VoaDetail;

import java.util.ArrayList;
import java.util.List;

public class VoaDetailOp extends DatabaseService
{
	public static final String TABLE_NAME = "voadetail";

	// 句子信息数据表字段
	public static final String VOAID = "voaid";
	public static final String PARAID = "paraid";
	public static final String IDINDEX = "idindex";
	public static final String TIMING = "timing";
	public static final String SECTENCE = "sentence";
	public static final String IMGPATH = "imgpath";
	public static final String SENTENCECN = "sentence_cn";

	public VoaDetailOp(Context context)
	{
		super(context);
	}

	/**
	 * Omits imgwords and Sentence_jp, but has no effect once DBOpenHelper's voadetail table
	 * exists.
	 */
	public void CreateTabSql() {
		// voadetail表
		String sql= "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
				VOAID+" integer, "+
				PARAID+" integer, "+
				IDINDEX+" integer, "+
				TIMING+" integer, "+
				SECTENCE+" varchar, "+
				IMGPATH+" varchar, "+
				SENTENCECN+" varchar)";
		importDatabase.openDatabase().execSQL(sql);
		closeDatabase(null);
	}

	/**
	 * 将句子信息列表存入数据库
	 * 
	 * @param voaDetails
	 */
	public synchronized void saveData(List<VoaDetail> voaDetails)
	{
		// Null or empty input returns before the database is opened.
		if (voaDetails == null || voaDetails.size() == 0)
		{
			return;
		}
		// There is no transaction, so each row is committed on its own; a failure partway leaves
		// the earlier rows stored.
		for (int i = 0; i < voaDetails.size(); i++)
		{
			VoaDetail tempVoaDetail = voaDetails.get(i);
			// imgwords is not in the column list, so rows saved here have a null ImgWords.
			importDatabase.openDatabase().execSQL("insert into "+TABLE_NAME+" ("+
					VOAID+","+PARAID+","+IDINDEX+","+TIMING+","+SECTENCE+","+IMGPATH+","+SENTENCECN+")"+
							" values(?,?,?,?,?,?,?)",
					new Object[] { tempVoaDetail.voaid, tempVoaDetail.paraid, tempVoaDetail.idindex,
							tempVoaDetail.timing, tempVoaDetail.sentence, tempVoaDetail.imgpath,
							tempVoaDetail.sentence_cn });
			closeDatabase(null);
		}
	}

	/**
	 * 通过VOAID 获取文章对应的句子信息
	 * 
	 * @param voaid
	 * @return
	 */
	public synchronized List<VoaDetail> findDataByVoaId(int voaid)
	{
		List<VoaDetail> voaDetails = new ArrayList<VoaDetail>();
		Cursor cursor = importDatabase.openDatabase().rawQuery(
				"select "+VOAID+","+PARAID+", "+IDINDEX+", "+TIMING+", "+SECTENCE+", "+IMGPATH+","+SENTENCECN+" from "+TABLE_NAME+
						" where "+VOAID+"=? ORDER BY "+TIMING+" ASC",
				new String[] { String.valueOf(voaid) });
		// With no matching rows moveToFirst fails and isAfterLast is already true, so the loop
		// body never runs.
		cursor.moveToFirst();// 将指针移到开始位置,不是第一条记录之前!!  
		while (!cursor.isAfterLast())// 游标是否达到了最后一行(末尾之后)!!  
		{
			VoaDetail voaDetail = new VoaDetail();
			voaDetail.voaid = cursor.getInt(0);
			// Read back with getString, so a stored integer 3 returns as "3".
			voaDetail.paraid = cursor.getString(1);
			voaDetail.idindex = cursor.getString(2);
			voaDetail.timing = cursor.getInt(3);
			voaDetail.sentence = cursor.getString(4);
			voaDetail.imgpath = cursor.getString(5); 
			voaDetail.sentence_cn = cursor.getString(6);
			voaDetails.add(voaDetail);
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase(null);
		// An empty result yields null, not an empty list, so callers must check for null before
		// iterating.
		return voaDetails.size()==0?null : voaDetails;
	}
 
}
