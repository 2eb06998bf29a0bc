/*
 * Checks how struct_by_deadline turns a paid amount and a purchase date into a stored record for
 * the account's user name. An unknown amount stores nothing; a known one stores a VIP row with the
 * purchase date and a deadline.
 */
package com.zaldenix.WordStory.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.sqlite.mode.User;
import com.zaldenix.WordStory.activity.sqlite.op.UserOp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class StructUserTest extends AppTest {

	@Test
	public void planAmountSetsDeadline() {
		Context ctx = RuntimeEnvironment.getApplication();
		AccountManager.Instace(ctx).userName = "tester";
		Calendar bought = new GregorianCalendar(2024, Calendar.JANUARY, 31);
		// Amount 10 matches no plan, so no row exists for the name.
		struct_user.struct_by_deadline(ctx, 10, bought);
		assertNull(new UserOp(ctx).selectData("tester"));
		// 30 adds three months, which from the 31st is clamped to the last day of April; 50 adds
		// six months, 80 adds a year, and 200 stores the lifetime label instead of a date.
		String[][] plans = { { "30", "2024-04-30" }, { "50", "2024-07-31" }, { "80", "2025-01-31" }, { "200", "终身VIP" } };
		for (String[] p : plans) {
			struct_user.struct_by_deadline(ctx, Integer.parseInt(p[0]), bought);
			User u = new UserOp(ctx).selectData("tester");
			assertEquals(1, u.isvip);
			assertEquals("2024-01-31", u.createDate);
			assertEquals(p[1], u.deadline);
		}
		AccountManager.Instace(ctx).loginOut();
	}
}
