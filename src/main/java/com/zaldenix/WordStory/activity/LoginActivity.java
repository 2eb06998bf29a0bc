/*
 * Signs a user in through AccountManager.login and closes on success. The form is prefilled from
 * saved state: the last user name always, the saved password only when the remember option was on.
 * A tap on login validates the fields and posts code 0 to show the waiting dialog; the login
 * callbacks then post 1 or 2. The two checkbox choices are stored only on success, so a failed
 * attempt leaves the previous settings as they were.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.listener.OnResultListener;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.setting.SettingConfig;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.WordStory.frame.components.ConfigManager;

/**
 * 登录页面：用户名、密码，记住密码和自动登录两个选项。登录成功后关闭。
 */
public class LoginActivity extends Activity {
	private Context mContext;
	private EditText userName, userPwd;
	private CheckBox rememberPwd, autoLogin;
	private Button loginBtn, backBtn;
	private CustomDialog wettingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		mContext = this;
		wettingDialog = new WaittingDialog().wettingDialog(mContext);
		userName = (EditText) findViewById(R.id.editText_userId);
		userPwd = (EditText) findViewById(R.id.editText_userPwd);
		rememberPwd = (CheckBox) findViewById(R.id.checkBox_remember);
		autoLogin = (CheckBox) findViewById(R.id.checkBox_autoLogin);
		loginBtn = (Button) findViewById(R.id.button_login);
		backBtn = (Button) findViewById(R.id.button_back);

		// 上次登录的用户名；记住密码时连同密码一起填入
		rememberPwd.setChecked(ConfigManager.Instance().loadBoolean("rememberPwd"));
		autoLogin.setChecked(SettingConfig.Instance().isAutoLogin());
		// Returns empty strings when nothing has been saved, so a first launch shows empty fields.
		String[] nameAndPwd = AccountManager.Instace(mContext).getUserNameAndPwd();
		userName.setText(nameAndPwd[0]);
		if (rememberPwd.isChecked()) {
			userPwd.setText(nameAndPwd[1]);
		}

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = userName.getText().toString().trim();
				// The name is trimmed but the password is not, so spaces typed in a password are
				// sent and saved as part of it.
				String pwd = userPwd.getText().toString();
				if (name.length() == 0) {
					CustomToast.showToast(mContext, R.string.login_check_user_id_null, 1000);
					return;
				}
				if (pwd.length() == 0) {
					CustomToast.showToast(mContext, R.string.login_check_user_pwd_null, 1000);
					return;
				}
				// Goes through the handler like the results do, so showing the dialog is queued in
				// the same order as its dismissal.
				handler.sendEmptyMessage(0);
				// 回调在后台线程，结果交给handler处理
				AccountManager.Instace(mContext).login(name, pwd, new OnResultListener() {

					@Override
					public void OnSuccessListener(String msg) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void OnFailureListener(String msg) {
						handler.sendEmptyMessage(2);
					}
				});
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 显示等待框，1 登录成功，2 登录失败
			switch (msg.what) {
			case 0:
				wettingDialog.show();
				break;
			case 1:
				wettingDialog.dismiss();
				// AccountManager.login saves the password on every success; this flag only decides
				// whether the next visit fills it in.
				ConfigManager.Instance().putBoolean("rememberPwd", rememberPwd.isChecked());
				SettingConfig.Instance().setAutoLogin(autoLogin.isChecked());
				finish();
				break;
			case 2:
				wettingDialog.dismiss();
				CustomToast.showToast(mContext, R.string.login_faild, 1000);
				break;
			}
		}
	};
}
