/*
 * Lazily created singleton that reads and writes int, boolean and string values in the private
 * "config" SharedPreferences of RuntimeManager's context. Missing keys read as 0, false or the
 * empty string, and each put writes synchronously with commit.
 */
package com.zaldenix.WordStory.frame.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldenix.WordStory.frame.runtimedata.RuntimeManager;

/**
 * 配置存储: SharedPreferences "config"
 * 
 */
public class ConfigManager {
	private static ConfigManager instance;

	private ConfigManager() {
	}

	public static synchronized ConfigManager Instance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	// 每次取当前Application的配置
	private SharedPreferences getPreferences() {
		// Nothing is cached, so RuntimeManager must hold a context before the first load or put.
		return RuntimeManager.getContext().getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public int loadInt(String key) {
		return getPreferences().getInt(key, 0);
	}

	public void putInt(String key, int value) {
		// commit blocks until the write finishes on whichever thread calls put.
		getPreferences().edit().putInt(key, value).commit();
	}

	public boolean loadBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public String loadString(String key) {
		return getPreferences().getString(key, "");
	}

	public void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
