/*
 * Robolectric tests for the personal home screen, reached from the settings tab: signing in from
 * it, the non-VIP view with a refused purchase, VIP from a paid record on the server, expiry shown
 * on a refresh, and VIP not carrying over to another account. text reads a label, icons names the
 * drawables behind the four feature icons, and toast polls for a message for up to 10 s. Home is
 * reached through MainActivity's settings tab and Device.follow, or by building the activity
 * directly.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.device.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersonHomeTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the resource entry names that the four icon backgrounds were created from, so a state
	 * reads as a word list such as no_ad no_context no_read no_add_word.
	 */
	private static String icons(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.image_ad, R.id.image_context, R.id.image_speak, R.id.image_add_word }) {
			s += a.getResources().getResourceEntryName(shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId()) + " ";
		}
		return s.trim();
	}

	private static boolean toast(String text) {
		return Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void loginFromHomeThenUnpaidAndPurchaseRefused() {
		AccountManager.Instace(RuntimeEnvironment.getApplication()).loginOut();
		Activity main = Device.launch(null);
		main.findViewById(R.id.btn_setting).performClick();
		Activity s = ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
		s.findViewById(R.id.personalhome).performClick();
		Activity home = Device.follow(s);
		// When logged out, home shows the no-login layout with a button to the login screen.
		assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayout_noLogin).getVisibility());
		home.findViewById(R.id.button_to_login).performClick();
		Activity login = Device.follow(home);
		((TextView) login.findViewById(R.id.editText_userId)).setText("tester");
		((TextView) login.findViewById(R.id.editText_userPwd)).setText("test123");
		login.findViewById(R.id.button_login).performClick();
		// A successful login finishes the login activity, which is what the test waits for.
		assertTrue(Device.waitFor(login::isFinishing, 10000));

		s.findViewById(R.id.personalhome).performClick();
		home = Device.follow(s);
		// With no paid record the refresh fails with this toast, and the account shows balance 0
		// as an ordinary user.
		assertTrue(toast("刷新失败或您未曾购买过本软件VIP"));
		assertEquals("tester 0 普通用户", text(home, R.id.username) + " " + text(home, R.id.account) + " " + text(home, R.id.userstate));
		assertEquals("no_ad no_context no_read no_add_word", icons(home));

		home.findViewById(R.id.button_buy).performClick();
		Activity buy = Device.follow(home);
		// Buying the quarter plan with balance 0 is refused for lack of funds.
		buy.findViewById(R.id.quarter).performClick();
		assertTrue(toast("购买失败：余额不足，购买失败"));
	}

	@Test
	public void vipStateEndsWithLogout() {
		AccountManager am = AccountManager.Instace(RuntimeEnvironment.getApplication());
		am.loginOut();
		am.login("tester", "test123", null);
		assertTrue(Device.waitFor(am::checkUserLogin, 10000));
		// A record paid today with amount 80; the last test shows this means one year of VIP.
		server.setPaidRecord("100001", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), 80);
		Activity main = Device.launch(null);
		main.findViewById(R.id.btn_setting).performClick();
		Activity s = ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
		s.findViewById(R.id.personalhome).performClick();
		Activity home = Device.follow(s);
		assertTrue(Device.waitFor(() -> "VIP".equals(text(home, R.id.userstate)), 10000));
		home.finish();
		Device.waitFor(() -> false, 1000); // the two start-up refreshes end
		// Logging out and signing in as a second account must leave home showing an ordinary user,
		// not the first account's VIP.
		s.findViewById(R.id.login_out_btn).performClick();
		am.login("小明", "abc123", null);
		assertTrue(Device.waitFor(am::checkUserLogin, 10000));
		s.findViewById(R.id.personalhome).performClick();
		Activity next = Device.follow(s);
		assertTrue(toast("刷新失败或您未曾购买过本软件VIP"));
		assertEquals("小明 普通用户", text(next, R.id.username) + " " + text(next, R.id.userstate));
	}

	@Test
	public void paidRecordMakesVipUntilItExpires() {
		AccountManager am = AccountManager.Instace(RuntimeEnvironment.getApplication());
		am.loginOut();
		am.login("tester", "test123", null);
		assertTrue(Device.waitFor(am::checkUserLogin, 10000));
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		server.setPaidRecord("100001", df.format(c.getTime()), 80);
		Activity home = Robolectric.buildActivity(PersonHomeActivity.class).setup().get();
		assertTrue(Device.waitFor(() -> "VIP".equals(text(home, R.id.userstate)), 10000));
		// Amount 80 paid today gives a deadline exactly one year later, in the same yyyy-MM-dd
		// format.
		c.add(Calendar.YEAR, 1);
		assertEquals(df.format(c.getTime()), text(home, R.id.deadline));
		assertEquals("ad context can_read add_word", icons(home));

		// A long-past purchase of amount 30 replaces the record, so the refresh reports the VIP as
		// expired and resets both the state and the icons.
		server.setPaidRecord("100001", "2000-01-01", 30);
		Device.waitFor(() -> false, 1000); // the two start-up refreshes end
		home.findViewById(R.id.buy_recover).performClick();
		assertTrue(toast("VIP有效期已到"));
		assertTrue(Device.waitFor(() -> "普通用户".equals(text(home, R.id.userstate)), 10000));
		assertEquals("no_ad no_context no_read no_add_word", icons(home));
	}
}
