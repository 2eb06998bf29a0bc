/*
 * Hosts four tabs (new posts, collection, new words, settings) as embedded activities inside a
 * ViewAnimator. setActivity shows one tab at a time, and currSelectActivity records which tab is
 * shown. On creation it starts a version check, warns when no network is found, shows a first-use
 * note, and logs in automatically when settings allow it and a saved user name exists. Back,
 * delete and enter keys go to the embedded BaseActivity. Update results arrive through
 * AppUpdateCallBack and reach handler, which offers to download and open the new package. Exiting
 * from the menu checks the "isdowning" count, may discard unfinished downloads, and ends the
 * process.
 */
package com.zaldenix.WordStory.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.listener.AppUpdateCallBack;
import com.zaldenix.WordStory.activity.listener.DownLoadFailCallBack;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.manager.VersionManager;
import com.zaldenix.WordStory.activity.setting.SettingConfig;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.util.ClearBuffer;
import com.zaldenix.WordStory.activity.util.FailOpera;
import com.zaldenix.WordStory.activity.util.FileDownProcessBar;
import com.zaldenix.WordStory.activity.util.NetWorkState;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import java.util.ArrayList;

public class MainActivity extends ActivityGroup implements AppUpdateCallBack {
	
	/**
	 * Holds only the view of the tab currently shown; setActivity clears it before adding a new
	 * one.
	 */
	private ViewAnimator container = null;
	private ImageView btnSetting;
	private Context mContext;
	private ImageView btnNewPos;
	private ImageView btnLocal;
	private ImageView btnWord;
	/**
	 * 0 news, 1 collection, 2 words, 3 settings; a click on the tab already shown is ignored.
	 */
	private int currSelectActivity = 0;
	/**
	 * Set by appUpdateSave, then read by handler when it builds the prompt and starts the
	 * download.
	 */
	private String appUpdateUrl;
	private String version_code;
	private String userName;
	private String userPwd;
	/**
	 * Progress dialog created by showAlert; message 2 or a successful download dismisses it.
	 */
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mContext = this;

		// Started before the widgets are built; its outcome comes back later through appUpdateSave
		// or appUpdateFaild.
		checkAppUpdate();
		
		int netState = new NetWorkState(mContext).getAPNType();
		// A network type of 0 is treated as no connection; the positive button opens Wi-Fi
		// settings with request code 1.
		if(netState == 0){
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("提示");
			alert.setMessage("当前网络未连接");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "设置", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Intent intent = new Intent();
					intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivityForResult(intent, 1);
				}
			});
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.alert_btn_cancel), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){ }
			});
			alert.show();
		}
		
		// The first-use flag is cleared only from this dialog's OK button.
		boolean isfirst = ConfigManager.Instance().loadBoolean("firstuse");
		if(isfirst){
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("本版功能简介");
			alert.setMessage("1.提供跟读功能，增强口语能力\n2.新添评论功能，与朋友交流感受");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setButton(DialogInterface.BUTTON_NEUTRAL,  getResources().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					ConfigManager.Instance().putBoolean("firstuse", false);
				}
			});
			alert.show();
		}
		
		// The saved pair is read as name at index 0 and password at index 1; login is skipped when
		// the name is null or empty.
		if(SettingConfig.Instance().isAutoLogin() ){
			String[] nameAndPwd = AccountManager.Instace(this).getUserNameAndPwd();
			userName = nameAndPwd[0];
			userPwd = nameAndPwd[1];
			if(userName != null && !userName.equals("")){
				AccountManager.Instace(mContext).login(userName, userPwd, null);
			}
		}
		
		// Built last, which also loads the news tab as the first screen.
		initWidget();
		
	}
	 
	// 菜单键
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the cases matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "设置").setIcon(R.drawable.setting2);//设置
		menu.add(0, 1, 0, "退出").setIcon(R.drawable.exit);//退出
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId())
		{
		case 0: {
				if(currSelectActivity != 3){
					clickSetting();
				}
			}
			break;
		case 1:
			// A count of 0 exits at once; otherwise the user confirms, partial downloads are
			// discarded, and then the activity finishes.
			int isdowning = ConfigManager.Instance().loadInt("isdowning");
			if(isdowning == 0){
				this.finish();
			}
			else{
				showAlertAndCancel("您当前还有未下载完的视频，确定要离开", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteTempVideo();
						finish();
					}
				});
			}
			break;
		default:
			result = false;
		}
		return result; 
	}
	 
	// 初始化控件
	public void initWidget() {
		btnNewPos = (ImageView) findViewById(R.id.btn_newPos);
    	// The news icon starts pressed to match currSelectActivity's initial value of 0.
    	btnNewPos.setImageResource(R.drawable.newpos_press);
    	
		btnLocal = (ImageView) findViewById(R.id.btn_local);
		btnWord = (ImageView) findViewById(R.id.btn_Home);
		btnSetting = (ImageView) findViewById(R.id.btn_setting);

		// 事件处理
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnNewPos) {
					if(currSelectActivity != 0){
						clickNews();
					}
				}
				else if (v == btnLocal) {
					if(currSelectActivity != 1){
						clickCollection();
					}
				}
				else if (v == btnWord) {
					if(currSelectActivity != 2){
						clickWord();
					}
				}
				else if (v == btnSetting) {
					if(currSelectActivity != 3){
						clickSetting();
					}
				}
			}
		};

		btnNewPos.setOnClickListener(ocl);
		btnLocal.setOnClickListener(ocl);
		btnWord.setOnClickListener(ocl);
		btnSetting.setOnClickListener(ocl);
		
		container = (ViewAnimator) this.findViewById(R.id.containerBody);
		// Lets the first tab fade in as well, not only later switches.
		container.setAnimateFirstView(true);
		setActivity(NewPostListActivity.class);
		
	}
	
	//News List
	private void clickNews() {
		// Each tab method loads its activity, records its index, and shows the pressed icon on its
		// own button and normal icons on the other three.
		setActivity(NewPostListActivity.class);
		currSelectActivity = 0;

		btnNewPos.setImageResource(R.drawable.newpos_press);
		btnLocal.setImageResource(R.drawable.local);
		btnWord.setImageResource(R.drawable.word);
		btnSetting.setImageResource(R.drawable.setting);
	}
	
	//New Collection List
	private void clickCollection() {
		setActivity(CollectionActivity.class);
		currSelectActivity = 1;

		btnNewPos.setImageResource(R.drawable.newpos);
		btnLocal.setImageResource(R.drawable.local_press);
		btnWord.setImageResource(R.drawable.word);
		btnSetting.setImageResource(R.drawable.setting);
	}
	
	//New Words List
	private void clickWord() {
		setActivity(NewWordsActivity.class);
		currSelectActivity = 2;

		btnNewPos.setImageResource(R.drawable.newpos);
		btnLocal.setImageResource(R.drawable.local);
		btnWord.setImageResource(R.drawable.word_press);
		btnSetting.setImageResource(R.drawable.setting);
	}

	 // setting
	private void clickSetting() {
		setActivity(SettingActivity.class);
		currSelectActivity = 3;

		btnNewPos.setImageResource(R.drawable.newpos);
     	btnLocal.setImageResource(R.drawable.local);
     	btnWord.setImageResource(R.drawable.word);
		btnSetting.setImageResource(R.drawable.setting_press);
	}
	
	//跳转到另一个Activity/主Activity切换/
	public void setActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every tab starts under the same id "0", so the local activity manager keeps one embedded
		// activity, the new one taking the slot.
		Window window = getLocalActivityManager().startActivity(String.valueOf(0), intent);
		View view = null;
		// A null window or decor view leaves the current tab on screen unchanged.
		if (window != null) {
			view = window.getDecorView();
		}
		if (view != null) {
			// Clearing first keeps exactly one child, so showNext brings in the new view with the
			// fade animations.
			container.removeAllViews();
			container.setInAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			container.setOutAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			container.addView(view);
			view.setFocusable(true);
			container.showNext();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		
		// Back is caught on key down, delete and enter on key up; each is consumed here, and the
		// embedded activity must extend BaseActivity for the cast.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// 返回事件，交由当前Activity处理
			((BaseActivity)this.getLocalActivityManager().getCurrentActivity()).onKeyBackEvent(event);
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP)
		{
			// 退格事件，传递到下层Activity
			((BaseActivity)this.getLocalActivityManager().getCurrentActivity()).onKeyDellEvent(event);
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
		{
			((BaseActivity)this.getLocalActivityManager().getCurrentActivity()).onKeyEnterEvent(event);
		}
		else
		{
			// Every other key takes the normal dispatch path, and its result is returned.
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}
	

	//=================check update======================//
	/**
	 * CheckUpdate
	 */
	public void checkAppUpdate(){
		// Passes this activity as the AppUpdateCallBack that receives the result.
		VersionManager.Instace(this).checkNewVersion(1, this);
	}

	/**
	 * 需要更新
	 * newVersion 最新版本
	 * newAppNetworkUrl 升级库地址
	 */
	@Override
	public void appUpdateSave(String newVersion, String newAppNetworkUrl) {
		// Stores the version and URL, then posts message 0 so the prompt is built inside handler.
		version_code = newVersion;
		appUpdateUrl = newAppNetworkUrl;
		handler.sendEmptyMessage(0);
	}

	/**
	 * 更新操作开始
	 * newAppNetworkUrl 升级库地址
	 */
	@Override
	public void appUpdateBegin(String newAppNetworkUrl) {
		
	}

	/**
	 * 更新失败
	 */
	@Override
	public void appUpdateFaild() {
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 线程通信 UI反馈
	 */	
	Handler handler = new Handler() {  
		public void handleMessage(Message msg) {   
		super.handleMessage(msg);   
		switch (msg.what) {
		// Confirming opens a progress dialog and downloads "WordStory_" plus the version; success
		// dismisses it, opens the file and exits the process, and failure shows a toast and posts
		// 2.
		case 0:	//更新
			showAlertAndCancel(getResources().getString(R.string.about_update_alert_1) + version_code + 
					getResources().getString(R.string.about_update_alert_2), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					showAlert(getResources().getString(R.string.about_update_running));
						
					FileDownProcessBar fdpb = new FileDownProcessBar(mContext);
					fdpb.downLoadApkFile(appUpdateUrl, "WordStory_" + version_code, new DownLoadFailCallBack(){
						@Override
						public void downLoadSuccess(String localFilPath) {
							dialog.dismiss();
							handler.sendEmptyMessage(2);
							FailOpera.Instace(mContext).openFile(localFilPath);
							System.exit(0);
						}

						@Override
						public void downLoadFaild(String errorInfo) {
							CustomToast.showToast(mContext, R.string.about_error, 1000);
							handler.sendEmptyMessage(2);
						}
						
					});
				}
			});
		 	break;
		// Assumes showAlert has already created dialog.
		case 2:	//关闭对话框
			dialog.dismiss();
			break;
		}
	}
	};

	/*
	 * 带取消按钮的提示框
	 */
	private void showAlertAndCancel(String msg, DialogInterface.OnClickListener ocl){
		// The OK button runs ocl; Cancel only closes the dialog.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.alert_title);
		alert.setMessage(msg);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.alert_btn_ok), ocl);
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.alert_btn_cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){ }
		});
		alert.show();
	}
	
	private void showAlert(String msg){
		// The progress dialog is indeterminate, because no progress value is fed to it.
		this.dialog = ProgressDialog.show(this, getResources().getString(R.string.about_update_running_title),
				msg, true);
	}
	
	/*
	 * 删除临时视频
	 */
	public void deleteTempVideo(){
		// Example: collected articles at 0, 55 and 100 percent; only the 55 one loses its partial
		// file, leaves the collection and resets to 0, and isdowning is then set to 0 in every
		// case.
		VoaOp vo = new VoaOp(this);
		ArrayList<Voa> voaList = (ArrayList<Voa>)vo.findDataByCollection();
		
		for(int i=0;i<voaList.size();i++){
			int percent = ConfigManager.Instance().loadInt(String.valueOf(voaList.get(i).voaid));
			if((percent != 0)&&(percent != 100)){
				new ClearBuffer("audio/temp_audio_"+voaList.get(i).voaid).Delete();
				vo.deleteDataByCollection(voaList.get(i).voaid);
				ConfigManager.Instance().putInt(String.valueOf(voaList.get(i).voaid), 0);
			}
		}
		ConfigManager.Instance().putInt("isdowning", 0);
	}
	
	/**
	 * After the normal finish, a new thread calls System.exit(0), so the whole process ends, not
	 * only this activity.
	 */
	public void finish(){
		super.finish();
		new Thread(){
			public void run(){
				super.run();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}.start();
	}
}
