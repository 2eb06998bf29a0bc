/*
 * Turns a purchase amount and date into a VIP row for the current user, then inserts or updates it
 * in the local user table through UserOp.
 */
package com.zaldenix.WordStory.activity.payment;

import android.content.Context;

import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.sqlite.mode.User;
import com.zaldenix.WordStory.activity.sqlite.op.UserOp;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 把一次VIP购买记到本地 user 表(以用户名为 userid, 与 PersonHomeActivity 一致)。
 * 价格: 30元 一季度, 50元 半年, 80元 一年, 200元 终身VIP; 其他金额不是VIP购买。
 * 到期与否由 PersonHomeActivity 读表时判断, "isvip"/"validity" 也由它写入 ConfigManager。
 */
public class struct_user
{
	public static void struct_by_deadline(Context context, int amount, Calendar createDate)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Works on a copy so the caller's calendar is not moved. Calendar.add clamps the day, so a
		// start on the 31st plus 3 months ends on the last day of a shorter month.
		Calendar deadline = (Calendar) createDate.clone();
		String deadlineText;
		switch (amount)
		{
		case 30:
			deadline.add(Calendar.MONTH, 3);
			deadlineText = df.format(deadline.getTime());
			break;
		case 50:
			deadline.add(Calendar.MONTH, 6);
			deadlineText = df.format(deadline.getTime());
			break;
		case 80:
			deadline.add(Calendar.YEAR, 1);
			deadlineText = df.format(deadline.getTime());
			break;
		case 200:
			deadlineText = "终身VIP";
			break;
		default:
			return;
		}
		User user = new User(AccountManager.Instace(context).userName);
		user.isvip = 1;
		user.createDate = df.format(createDate.getTime());
		user.deadline = deadlineText;
		UserOp userOp = new UserOp(context);
		// One row per user name: an existing row gets its VIP fields overwritten rather than a
		// second row being added.
		if (userOp.selectData(user.userid) == null)
		{
			userOp.saveData(user);
		}
		else
		{
			userOp.updateData(user.isvip, user.createDate, user.deadline, user.userid);
		}
	}
}
