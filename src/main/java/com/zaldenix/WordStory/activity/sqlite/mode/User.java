package com.zaldenix.WordStory.activity.sqlite.mode;

/**
 * user表的一行; PersonHomeActivity 以用户名作 userid
 */
public class User
{
	public String userid;
	public int isvip = 0; // 1 为VIP
	public String createDate = "";
	public String deadline = ""; // yyyy-MM-dd 或 "终身VIP"

	/**
	 * This leaves userid null, so callers set it before saving.
	 */
	public User()
	{
	}

	/**
	 * 该用户的非VIP记录
	 */
	public User(String userName)
	{
		this.userid = userName;
	}
}
