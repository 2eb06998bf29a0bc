/*
 * Robolectric tests for the settings tab and the pages it opens: the two switch rows, clearing
 * cached pictures, buttons that open pages and web links, login with a wrong and then a right
 * password, logout and auto-login on the next launch, and the feedback form's checks. settings()
 * logs out, launches MainActivity, keeps it in main and returns the settings activity from its
 * LocalActivityManager. loginLogoutAndAutoLogin later pauses and resumes that main activity to
 * refresh the login label.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.activity.setting.SettingConfig;
import com.zaldenix.WordStory.device.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingTest extends AppTest {
	private Activity main;

	private Activity settings() {
		AccountManager.Instace(RuntimeEnvironment.getApplication()).loginOut();
		main = Device.launch(null);
		main.findViewById(R.id.btn_setting).performClick();
		return ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rowsClearAndPages() throws Exception {
		Activity s = settings();
		CheckBox lit = s.findViewById(R.id.CheckBox_ScreenLit), syn = s.findViewById(R.id.CheckBox_auto_syncho);
		// Both switches start checked.
		assertTrue(lit.isChecked() && syn.isChecked());
		// Tapping a row flips its checkbox and the matching SettingConfig value; the tap on the
		// checkbox below shows that the checkbox alone also writes the setting.
		s.findViewById(R.id.btn_screen_lit).performClick();
		s.findViewById(R.id.btn_auto_syncho).performClick();
		assertFalse(lit.isChecked() || syn.isChecked() || SettingConfig.Instance().isScreenLit() || SettingConfig.Instance().isSyncho());
		lit.performClick();
		assertTrue(SettingConfig.Instance().isScreenLit());

		// An empty file under the picture directory gives the clear action something to delete.
		File pic = new File(Constant.picAddr, "x.jpg");
		pic.getParentFile().mkdirs();
		pic.createNewFile();
		ShadowToast.reset();
		s.findViewById(R.id.clear_pic).performClick();
		// After the reset, null here means no toast has come yet, so clearing had not finished
		// when the click returned.
		assertNull(toast()); // cleared off the UI thread
		assertTrue(Device.waitFor(() -> "清理成功".equals(toast()), 5000));
		assertFalse(pic.exists());
		// After clearing, its dialog must be closed, and a second clear with nothing left reports
		// that none is needed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		s.findViewById(R.id.clear_pic).performClick();
		assertTrue(Device.waitFor(() -> "无需清理".equals(toast()), 5000));

		int[] ids = { R.id.about_btn, R.id.feedback_btn, R.id.help_use_btn, R.id.personalhome };
		Class<?>[] pages = { AboutActivity.class, Feedback.class, HelpUseActivity.class, PersonHomeActivity.class };
		// ids and pages are paired by index: each button must start the page at the same position.
		for (int i = 0; i < ids.length; i++) {
			s.findViewById(ids[i]).performClick();
			assertEquals(pages[i], Device.follow(s).getClass());
		}
		int[] links = { R.id.voa1_btn, R.id.ae_btn, R.id.bbc_btn, R.id.music_btn, R.id.cet4_btn, R.id.all_btn };
		String[] ends = { "id=201", "id=212", "id=215", "id=209", "id=207", "/android" };
		// Each link opens WebActivity, whose WebView must last have loaded a URL ending with the
		// suffix at the same index in ends.
		for (int i = 0; i < links.length; i++) {
			s.findViewById(links[i]).performClick();
			Activity web = Device.follow(s);
			assertTrue(web instanceof WebActivity);
			assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(ends[i]));
		}
	}

	@Test
	public void loginLogoutAndAutoLogin() {
		Activity s = settings();
		TextView label = s.findViewById(R.id.loginOutTextView);
		s.findViewById(R.id.login_out_btn).performClick();
		Activity login = Device.follow(s);
		((TextView) login.findViewById(R.id.editText_userId)).setText("tester");
		TextView pwd = login.findViewById(R.id.editText_userPwd);
		pwd.setText("wrong");
		login.findViewById(R.id.button_login).performClick();
		String refused = login.getString(R.string.login_faild);
		// A wrong password gives the login-failed toast and leaves the login screen open for the
		// second try.
		assertTrue(Device.waitFor(() -> refused.equals(toast()), 10000));
		pwd.setText("test123");
		((CheckBox) login.findViewById(R.id.checkBox_autoLogin)).setChecked(true);
		login.findViewById(R.id.button_login).performClick();
		assertTrue(Device.waitFor(login::isFinishing, 10000));
		android.app.Instrumentation in = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// Pausing and resuming MainActivity makes the settings label re-read the login state, so
		// it now reads 注销.
		in.callActivityOnPause(main);
		in.callActivityOnResume(main);
		assertEquals("注销", label.getText().toString());

		s.findViewById(R.id.login_out_btn).performClick();
		assertEquals(s.getString(R.string.setting_loginout_success), toast());
		assertEquals("登录", label.getText().toString());
		// Auto-login was checked, so a fresh launch signs the account in with no form; 100001 is
		// that account's id on the server.
		Device.launch(null);
		assertTrue(Device.waitFor(() -> AccountManager.Instace(s).checkUserLogin(), 10000));
		assertEquals("100001", AccountManager.Instace(s).userId);
	}

	@Test
	public void feedback() {
		// Logged out, so the form is sent without an account.
		AccountManager.Instace(RuntimeEnvironment.getApplication()).loginOut();
		Activity f = org.robolectric.Robolectric.buildActivity(Feedback.class).setup().get();
		TextView info = f.findViewById(R.id.editText_info), mail = f.findViewById(R.id.editText_email);
		// Each failed check shows its own toast, first for empty text and then for a malformed
		// address; only a valid address sends the form and finishes the activity.
		f.findViewById(R.id.ImageView_submit).performClick();
		assertEquals(f.getString(R.string.feedback_info_null), toast());
		info.setText("好用");
		mail.setText("bad@");
		f.findViewById(R.id.ImageView_submit).performClick();
		assertEquals(f.getString(R.string.feedback_effective_email), toast());
		mail.setText("a@b.cn");
		f.findViewById(R.id.ImageView_submit).performClick();
		String ok = f.getString(R.string.feedback_submit_success);
		assertTrue(Device.waitFor(() -> ok.equals(toast()), 10000));
		assertTrue(f.isFinishing());
	}
}
