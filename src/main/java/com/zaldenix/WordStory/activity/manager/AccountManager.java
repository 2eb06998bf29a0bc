/*
 * Holds the signed-in user's name, id and image in a process-wide singleton and talks to the login
 * service through ClientSession. On a server result of "1", login fills these fields and saves the
 * typed credentials. checkUserLogin reads the fields, getUserNameAndPwd reads the saved
 * credentials back, and loginOut clears the fields and the stored VIP state in ConfigManager.
 */
package com.zaldenix.WordStory.activity.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldenix.WordStory.activity.listener.OnResultListener;
import com.zaldenix.WordStory.activity.protocol.LoginRequest;
import com.zaldenix.WordStory.activity.protocol.LoginResponse;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.IErrorReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

/**
 * 当前登录的账户; 登录成功后用户名和密码存在 SharedPreferences "account" 中, 供自动登录用
 */
public class AccountManager
{
	private static AccountManager instance;

	private Context mContext;

	public String userName;
	public String userId;
	public String userImg;

	private AccountManager(Context context)
	{
		// Keeps the application context, so the singleton does not hold on to the activity that
		// first called Instace; context arguments passed on later calls are ignored.
		mContext = context.getApplicationContext();
	}

	public static synchronized AccountManager Instace(Context context)
	{
		if (instance == null)
		{
			instance = new AccountManager(context);
		}
		return instance;
	}

	/**
	 * 上次登录成功的用户名和密码, [0] 用户名, [1] 密码; 没有时为 ""
	 */
	public String[] getUserNameAndPwd()
	{
		SharedPreferences sp = mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
		return new String[] { sp.getString("userName", ""), sp.getString("userPwd", "") };
	}

	/**
	 * 登录; 结果在网络线程上回调 listener(可为 null): 成功时为服务器的 msg, 失败时为原因
	 */
	public void login(final String name, final String pwd, final OnResultListener listener)
	{
		ClientSession.Instace().asynGetResponse(new LoginRequest(name, pwd), new IResponseReceiver()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
			{
				LoginResponse lr = (LoginResponse) response;
				if ("1".equals(lr.result))
				{
					// The server's user name is kept in memory, while the name saved below is the
					// one typed, so the two can differ.
					userName = lr.username;
					userId = lr.uid;
					userImg = lr.imgSrc;
					mContext.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
							.putString("userName", name).putString("userPwd", pwd).commit();
					if (listener != null)
					{
						listener.OnSuccessListener(lr.msg);
					}
				}
				else if (listener != null)
				{
					listener.OnFailureListener(lr.msg);
				}
			}
		}, new IErrorReceiver()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, int connectType)
			{
				if (listener != null)
				{
					listener.OnFailureListener(response.msg);
				}
			}
		}, null);
	}

	public boolean checkUserLogin()
	{
		// Both name and id must be set; login sets them together and loginOut clears them
		// together.
		return userName != null && userId != null;
	}

	/**
	 * 注销; 保存的用户名和密码留给下次登录; 本机存的VIP状态清除, 由下一个用户自己的购买记录决定
	 */
	public void loginOut()
	{
		userName = null;
		userId = null;
		userImg = null;
		ConfigManager.Instance().putInt("isvip", 0);
		ConfigManager.Instance().putString("validity", "");
	}
}
