/*
 * Settings screen that wires each row of the layout to one action. Two rows and their check boxes
 * flip the screen-lit and sync flags held by SettingConfig. Two rows clear the image or the audio
 * cache. The rest open other activities, some with a web address passed as the "url" extra. The
 * image cache is cleared on a worker thread while the handler shows and hides the waiting dialog
 * through messages 0 and 1. The login row and its label follow AccountManager's login state, which
 * onResume reads again when the user comes back from LoginActivity.
 */
package com.zaldenix.WordStory.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.setting.SettingConfig;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.util.ClearBuffer;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {
	private View btn_screen_lit, btn_syncho, btn_clear_pic, btn_clear_video, btn_help_use;
	private Context mContext;
	private CheckBox CheckBox_ScreenLit,CheckBox_syncho;
	/**
	 * Refilled with the collected records each time audio clearing is confirmed; the list is
	 * replaced, not appended to.
	 */
	private ArrayList<Voa> voaList = new ArrayList<Voa>();
	private View aboutBtn,feedbackBtn, personalhome, loginOutBtn, voa1Button, aeButton, bbcButton, musicButton, cet4Button, allButton;
	private TextView loginOutTextView;
	// 等待框
	private CustomDialog wettingDialog;

	/**
	 * Looks up every view and attaches its listener. The check boxes are found after the row
	 * listeners are set, which works because no click can arrive before onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		mContext = this;

		// 用户等待条
		wettingDialog = new WaittingDialog().wettingDialog(mContext);

		// 点亮屏幕
		btn_screen_lit = findViewById(R.id.btn_screen_lit);
		btn_syncho = findViewById(R.id.btn_auto_syncho);
		btn_clear_pic = findViewById(R.id.clear_pic);
		btn_clear_video = findViewById(R.id.clear_video);
		btn_screen_lit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored flag, then mirrors it into the box. setChecked fires the box's
				// own listener, which writes the same value once more, so the row and the box stay
				// in step.
				if (SettingConfig.Instance().isScreenLit()) {
					SettingConfig.Instance().setScreenLit(false);
				} else {
					SettingConfig.Instance().setScreenLit(true);
				}
				CheckBox_ScreenLit.setChecked(SettingConfig.Instance().isScreenLit());

			}
		});

		btn_syncho.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flip-then-mirror order as the screen-lit row, for the sync flag.
				if (SettingConfig.Instance().isSyncho()) {
					SettingConfig.Instance().setSyncho(false);
				} else {
					SettingConfig.Instance().setSyncho(true);
				}
				CheckBox_syncho.setChecked(SettingConfig.Instance().isSyncho());

			}
		});

		btn_clear_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clearPic runs on its own thread, so the waiting dialog shows while it deletes and
				// the 1 it sends closes it.
				handler.sendEmptyMessage(0);
				new Thread(clearPic).start();
			}
		});

		// clear_video
		btn_clear_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing audio also drops the collected items, so it asks first; Cancel only
				// dismisses the dialog.
				Dialog dialog = new AlertDialog.Builder(mContext)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("提示")
						.setMessage("如果删除，已收藏的本地音频无法再离线收听。\n确定要继续么?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										ClearBuffer cb = new ClearBuffer("audio");
										VoaOp vo = new VoaOp(mContext);
										// For each collected record, the config entry keyed by its
										// voaid is reset to 0 before the collection rows are
										// deleted, because after deleteAllCollection those ids can
										// no longer be looked up. A null or empty list skips the
										// loop.
										voaList=(ArrayList<Voa>) vo.findDataByCollection();
										if (voaList != null && voaList.size() != 0) {
											for (int i=0;i<voaList.size();i++){
												ConfigManager.Instance().putInt(String.valueOf(voaList.get(i).voaid), 0);
											}
										}
										vo.deleteAllCollection();
										// The toast reports only whether ClearBuffer deleted
										// anything, not the collection cleanup above it, which
										// runs either way.
										if (cb.Delete()) {

											CustomToast.showToast(mContext, "清理成功", 1000);
										} else {
											CustomToast.showToast(mContext, "无需清理", 1000);
										}
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create();
				dialog.show();

			}
		});

		CheckBox_ScreenLit=(CheckBox) findViewById(R.id.CheckBox_ScreenLit);
		// Starts from the stored value. The listener is added after this setChecked, so the
		// initial set writes nothing back.
		CheckBox_ScreenLit.setChecked(SettingConfig.Instance().isScreenLit());
		CheckBox_ScreenLit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingConfig.Instance().setScreenLit(isChecked);
			}
		});

		CheckBox_syncho=(CheckBox) findViewById(R.id.CheckBox_auto_syncho);
		CheckBox_syncho.setChecked(SettingConfig.Instance().isSyncho());
		CheckBox_syncho.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingConfig.Instance().setSyncho(isChecked);
			}
		});

		// 关于
		aboutBtn = findViewById(R.id.about_btn);
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AboutActivity.class);
				startActivity(intent);
			}
		});
		// 反馈
		feedbackBtn = findViewById(R.id.feedback_btn);
		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Feedback.class);
				startActivity(intent);
			}
		});
		// 个人主页
		personalhome = findViewById(R.id.personalhome);
		personalhome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonHomeActivity.class);
				startActivity(intent);
			}
		});
		// 登陆 注消
		loginOutBtn = findViewById(R.id.login_out_btn);
		loginOutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When logged in, it logs out and relabels the row, reading the state again rather
				// than assuming it, so the label shows whatever AccountManager now reports. When
				// logged out, it opens LoginActivity, and onResume updates the label when the user
				// returns.
				if(AccountManager.Instace(mContext).checkUserLogin())
				{
					
					AccountManager.Instace(mContext).loginOut();
					CustomToast.showToast(mContext, R.string.setting_loginout_success, 1000);
					if(loginOutTextView!=null)
					{
						if(AccountManager.Instace(mContext).checkUserLogin())
						{
							
							loginOutTextView.setText(R.string.setting_base_loginout);						
						}else
						{
							loginOutTextView.setText(R.string.setting_base_login);
						}
					}
				}else
				{
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		voa1Button = findViewById(R.id.voa1_btn);
		voa1Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each app row passes its own id to StartExplore; the rows differ only in the id
				// placed in the address sent to WebActivity.
				StartExplore(201);

			}
		});
		aeButton = findViewById(R.id.ae_btn);
		aeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartExplore(212);

			}
		});
		bbcButton = findViewById(R.id.bbc_btn);
		bbcButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartExplore(215);

			}
		});
		musicButton = findViewById(R.id.music_btn);
		musicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartExplore(209);

			}
		});
		cet4Button = findViewById(R.id.cet4_btn);
		cet4Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartExplore(207);

			}
		});
		// 更多应用
		allButton = findViewById(R.id.all_btn);
		allButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("url", "http://app.wordapp.example/android");
				startActivity(intent);

			}
		});

		//帮助使用
		btn_help_use=findViewById(R.id.help_use_btn);
		btn_help_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HelpUseActivity.class);
				// WelcomeActivity opens the same screen with 0 after first setup; here it is 1.
				intent.putExtra("isFirstInfo", 1);
				startActivity(intent);
			}
		});
		loginOutTextView = (TextView) findViewById(R.id.loginOutTextView);
		// Sets the label at creation; onResume repeats the same check because it also runs after
		// returning from other screens.
		if(AccountManager.Instace(mContext).checkUserLogin())
		{
			
			loginOutTextView.setText(R.string.setting_base_loginout);						
		}else
		{
			loginOutTextView.setText(R.string.setting_base_login);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is found in onCreate, which runs before the first onResume.
		if(loginOutTextView!=null)
		{
			if(AccountManager.Instace(mContext).checkUserLogin())
			{
				loginOutTextView.setText(R.string.setting_base_loginout);						
			}else
			{
				loginOutTextView.setText(R.string.setting_base_login);
			}
		}
	}

	/**
	 * Opens WebActivity on the app page for the given id, appended as the id query value; for
	 * example, 209 makes the address end with id=209.
	 */
	private void StartExplore(int appid){
		Intent intent = new Intent();
		intent.setClass(mContext, WebActivity.class);
		intent.putExtra("url", "http://www.wordapp.example/apps.php?mod=app&id="+appid);
		startActivity(intent);
	}

	// 显示/关闭等待框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created with the activity on the main thread, so these dialog calls
			// run there even when the message comes from clearPic's worker thread. Codes other
			// than 0 and 1 are ignored.
			switch (msg.what) {
			case 0:
				wettingDialog.show();
				break;
			case 1:
				wettingDialog.dismiss();
				break;
			}
		}
	};

	// 清理图片缓存
	Runnable clearPic = new Runnable() {
		public void run() {
			// Runs off the main thread, so the file deletion does not block the screen while the
			// waiting dialog is up.
			ClearBuffer cb = new ClearBuffer("image");
			if (cb.Delete()) {
				CustomToast.showToast(mContext, "清理成功", 1000);
			} else {
				CustomToast.showToast(mContext, "无需清理", 1000);
			}
			// Sent after the work, so the dismiss is queued behind the show message from the click.
			handler.sendEmptyMessage(1);
		}
	};

}
