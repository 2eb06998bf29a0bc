/*
 * Splash screen shown full screen for three seconds, after which a Timer thread picks the next
 * screen by comparing the version code saved in ConfigManager with the installed package's. On a
 * new or upgraded install it opens the bundled database, writes default settings and copies the
 * bundled audio folder to external storage. When the copy reports it is done, a collection update
 * runs and HelpUseActivity opens. Otherwise, or if the copy throws, MainActivity opens, and the
 * activity finishes itself after starting either screen.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.listener.OnFinishedListener;
import com.zaldenix.WordStory.activity.setting.SettingConfig;
import com.zaldenix.WordStory.activity.sqlite.ImportDatabase;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.util.CopyFileToSD;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.frame.runtimedata.RuntimeManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    private Context mContext;
    /**
     * Defaults used if reading either version throws: with both reads failing, 1 > 0, so setup
     * runs.
     */
    private int lastVersion=0,currentVersion=1;
    private Timer timer;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext=this;
        
        RuntimeManager.setApplication(getApplication());
        RuntimeManager.setDisplayMetrics(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intro_pic0);
        try {
        	lastVersion=ConfigManager.Instance().loadInt("version");	        	
        	// If this lookup throws after loadInt succeeded, currentVersion stays 1, so setup runs
        	// only when the saved version is below 1.
        	currentVersion = getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
        timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {				
				// Example: saved 3 and installed 4 runs setup; saved 4 and installed 4 goes
				// straight to MainActivity.
				if(currentVersion>lastVersion)
		        {		                  
		            ImportDatabase db=new ImportDatabase(mContext);
		            // The database is opened and closed straight away; nothing is read from it
		            // here.
		            db.openDatabase();
		            db.closeDatabase();
		            
					SettingConfig.Instance().setScreenLit(true);
					SettingConfig.Instance().setSyncho(true);
		            ConfigManager.Instance().putInt("isdowning", 0);
		            ConfigManager.Instance().putString("currUserAmount","0");
					// Stored before the copy starts, so later launches with the same version code
					// take the else branch, unless the copy fails.
					ConfigManager.Instance().putInt("version", currentVersion);
					ConfigManager.Instance().putBoolean("showChinese",false);
					ConfigManager.Instance().putBoolean("firstuse",true);
		            //将audio复制到SD卡中
					try {
						new CopyFileToSD(mContext,"audio",Environment.getExternalStorageDirectory()+"/WordStory/audio",
								new OnFinishedListener(){
									@Override
									public void onFinishedListener() {
										VoaOp voaOp=new VoaOp(mContext);
										// Runs only after CopyFileToSD calls back, so the help
										// screen does not open until the audio copy has finished.
										voaOp.updateDataByCollection(542);
										Intent intent = new Intent(WelcomeActivity.this,HelpUseActivity.class);
										intent.putExtra("isFirstInfo", 0);
										startActivity(intent);
										ConfigManager.Instance().putBoolean("firstuse",true);
										finish();
									}
									
								});
					} catch (IOException e) {
						e.printStackTrace();
						// The copy failed: setup runs again at the next start, and this start goes on to MainActivity.
						ConfigManager.Instance().putInt("version", lastVersion);
						startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
						finish();
					}		  

		            //版本大于旧版本初始化数据库表，跳转到HelpActivity             
		        }else{//直接跳转到主界面
		        Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
		        startActivity(intent);
		        finish();
		        }
			}
		};
		// Runs once, 3000 ms after onCreate, on the timer's thread rather than the main thread.
		timer.schedule(task, 3000);
    }

    @Override
    protected void onDestroy() {
        // Ends the timer thread; a task not yet run no longer opens the next screen.
        timer.cancel();
        super.onDestroy();
    }
    

}
