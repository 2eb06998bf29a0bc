/*
 * Exposes three boolean settings as getters and setters over the ConfigManager keys autoLogin,
 * screenLit and syncho. Nothing is cached here, so each call goes straight to ConfigManager, and
 * the lazily created singleton holds no state of its own.
 */
package com.zaldenix.WordStory.activity.setting;

import com.zaldenix.WordStory.frame.components.ConfigManager;

/**
 * 用户设置, 存在 ConfigManager 中。屏幕常亮和同步由 WelcomeActivity 首次运行时打开; 自动登录默认关
 */
public class SettingConfig
{
	private static SettingConfig instance;

	/**
	 * synchronized so that two threads calling this for the first time still end up sharing one
	 * instance.
	 */
	public static synchronized SettingConfig Instance()
	{
		if (instance == null)
		{
			instance = new SettingConfig();
		}
		return instance;
	}

	// 启动时自动登录
	public boolean isAutoLogin()
	{
		return ConfigManager.Instance().loadBoolean("autoLogin");
	}

	public void setAutoLogin(boolean autoLogin)
	{
		ConfigManager.Instance().putBoolean("autoLogin", autoLogin);
	}

	// 播放时屏幕常亮
	public boolean isScreenLit()
	{
		return ConfigManager.Instance().loadBoolean("screenLit");
	}

	public void setScreenLit(boolean screenLit)
	{
		ConfigManager.Instance().putBoolean("screenLit", screenLit);
	}

	// 字幕与音频同步
	public boolean isSyncho()
	{
		return ConfigManager.Instance().loadBoolean("syncho");
	}

	public void setSyncho(boolean syncho)
	{
		ConfigManager.Instance().putBoolean("syncho", syncho);
	}
}
