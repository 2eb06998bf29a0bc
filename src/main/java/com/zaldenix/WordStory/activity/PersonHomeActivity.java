/*
 * Shows the signed-in user's VIP status page, or a login prompt when no user name is stored, and
 * refreshes that status from the network. autoRefresh starts a balance query and a paid-record
 * query through PayManager. Their callbacks report back through numbered messages to the handler.
 * A success message starts a background check of the locally stored user's VIP deadline, then
 * returns to the handler so Assignment can redraw the name, balance, state and feature icons.
 * onResume repeats the login check and refresh, so the page updates after returning from login or
 * purchase screens.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.listener.OnResultListener;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.manager.PayManager;
import com.zaldenix.WordStory.activity.payment.struct_user;
import com.zaldenix.WordStory.activity.protocol.PayRecordResponse;
import com.zaldenix.WordStory.activity.sqlite.mode.User;
import com.zaldenix.WordStory.activity.sqlite.op.UserOp;
import com.zaldenix.WordStory.activity.util.DownLoadImage;
import com.zaldenix.WordStory.activity.util.NetWorkState;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//VIP的个人中心页面
public class PersonHomeActivity extends Activity {
	private Context mContext;
	private ImageView photo, ad, original, read, word, award;
	private TextView name, state, deadline, account;
	private Button buy, buy_recover, backBtn, loginBtn;
	private View relativetLayout_login, relativeLayout_noLogin;
	private UserOp userOp;
	/**
	 * Holds 1 for a VIP and anything else for an ordinary user; it is loaded from ConfigManager
	 * and overwritten by the refresh thread before Assignment reads it.
	 */
	private int isvip;
	private String username;
	private CustomDialog wettingDialog;
	/**
	 * True while a paid-record query is in flight; both of that query's callbacks clear it, and
	 * the recover button starts no new refresh while it is set.
	 */
	private boolean refresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_home);
		mContext = this;
		// The waiting dialog is shown by message 6 and dismissed by message 2 or 4, so a refresh
		// that reaches neither leaves it on screen.
		wettingDialog = new WaittingDialog().wettingDialog(mContext);
		// A null user name is taken to mean nobody is signed in and picks the no-login panel
		// below.
		username = AccountManager.Instace(mContext).userName;
		relativeLayout_noLogin = findViewById(R.id.relativeLayout_noLogin);
		relativetLayout_login = findViewById(R.id.relativeLayout_Login);
		loginBtn = (Button) findViewById(R.id.button_to_login);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
		});
		backBtn = (Button) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (username == null) {
			relativeLayout_noLogin.setVisibility(View.VISIBLE);
			relativetLayout_login.setVisibility(View.GONE);
		} else {
			relativeLayout_noLogin.setVisibility(View.GONE);
			relativetLayout_login.setVisibility(View.VISIBLE);
			userOp = new UserOp(mContext);
			isvip = ConfigManager.Instance().loadInt("isvip");
			// The refresh is started before init, but its results arrive as handler messages that
			// run only after onCreate returns, so the views found by init exist by then.
			autoRefresh();
			init();
		}

	}

	/**
	 * Looks up the logged-in panel's views, fills them and wires the click handlers; the five
	 * feature icons only show an explanatory dialog.
	 */
	private void init() {
		photo = (ImageView) findViewById(R.id.photo);
		name = (TextView) findViewById(R.id.username);
		state = (TextView) findViewById(R.id.userstate);
		deadline = (TextView) findViewById(R.id.deadline);
		buy = (Button) findViewById(R.id.button_buy);
		buy_recover = (Button) findViewById(R.id.buy_recover);
		account = (TextView) findViewById(R.id.account);
		ad = (ImageView) findViewById(R.id.image_ad);
		original = (ImageView) findViewById(R.id.image_context);
		read = (ImageView) findViewById(R.id.image_speak);
		word = (ImageView) findViewById(R.id.image_add_word);
		award = (ImageView) findViewById(R.id.image_award);
		// Fills the views before any listener is attached; it is called again by message 4 after
		// each refresh.
		Assignment();
		ad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertAndCancel("去除广告",
						"在您欣赏视频的时候，不再弹出烦人的广告");
			}
		});

		word.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertAndCancel("新增单词",
						"在您学习原文的时候，及时帮你添加不认识的单词");
			}
		});

		read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertAndCancel("跟读学习",
						"跟随纯正英语speak out，锻炼您的口语能力");
			}
		});
		original.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertAndCancel("同步原文",
						"视频说得太快，有原文帮助您巩固学习");
			}
		});
		award.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertAndCancel("学习奖励",
						"每天坚持听voa单词故事，爱语币赚个不停\n(现可通过分享微博来获取爱语币)");
			}
		});
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("url",
						"http://www.vendor.example/home.php?mod=spacecp&ac=avatar");
				startActivity(intent);
			}
		});
		buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, BuyVipActivity.class);
				startActivity(intent);
			}
		});

		buy_recover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A manual refresh needs a signed-in account and is skipped while one is already
				// running.
				if (AccountManager.Instace(mContext).checkUserLogin()) {
					if (!refresh) {
						autoRefresh();
					}
				} else {
					CustomToast.showToast(mContext, "请先登录", 1000);
				}

			}
		});
	}

	/**
	 * Redraws the page from stored values: the balance kept under currUserAmount, the deadline
	 * kept under validity, and the isvip field, which picks the enabled or greyed icon set.
	 */
	private void Assignment() {
		name.setText(username);
		account.setText(ConfigManager.Instance().loadString("currUserAmount"));
		// Passes the photo view and an avatar URL built from the current user id to an
		// asynchronous task.
		new DownLoadImage(photo)
				.execute("http://apis.vendor.example/v2/api.vendor?protocol=10005&uid="
						+ AccountManager.Instace(mContext).userId + "&size=middle");
		if (isvip == 1) {
			state.setText("VIP");
			ad.setBackgroundResource(R.drawable.ad);
			original.setBackgroundResource(R.drawable.context);
			read.setBackgroundResource(R.drawable.can_read);
			award.setBackgroundResource(R.drawable.award);
			word.setBackgroundResource(R.drawable.add_word);
			deadline.setText(ConfigManager.Instance().loadString("validity"));
		} else {
			ad.setBackgroundResource(R.drawable.no_ad);
			original.setBackgroundResource(R.drawable.no_context);
			read.setBackgroundResource(R.drawable.no_read);
			award.setBackgroundResource(R.drawable.award);
			word.setBackgroundResource(R.drawable.no_add_word);
			state.setText("普通用户");
			deadline.setText("您还不是VIP");
		}
	}

	/**
	 * Builds a one-button information dialog whose OK button only dismisses it.
	 */
	private void showAlertAndCancel(String title, String msg) {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
				.getString(R.string.alert_btn_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
		alert.show();
	}

	/**
	 * With no connection this posts message 3 and stops, leaving the refresh flag unchanged and
	 * the waiting dialog unshown.
	 */
	private void autoRefresh() {
		if (!new NetWorkState(mContext).isConnectingToInternet()) {
			handler.sendEmptyMessage(3);
			return;
		}
		handler.sendEmptyMessage(6);
		refresh = true;
		// The balance query runs alongside the paid-record query; its result goes only to
		// ConfigManager and appears on screen at the next Assignment.
		checkAmount();
		PayManager.Instance(mContext).checkPaidRecord(
				AccountManager.Instace(mContext).userId, new OnResultListener() {

					@Override
					public void OnSuccessListener(String msg) {
						refresh = false;
						// The purchase date and amount are read from static fields of
						// PayRecordResponse rather than from the callback's message.
						String createDate = PayRecordResponse.time;
						if (createDate != null) {
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd");
							Calendar c = Calendar.getInstance();
							// If the date cannot be parsed, the calendar keeps the current time
							// and processing continues.
							try {
								c.setTime(df.parse(createDate));
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							// The purchased amount is parsed as an integer and passed with the
							// purchase date to struct_by_deadline before the local check in
							// message 1.
							struct_user.struct_by_deadline(mContext, Integer
									.parseInt(PayRecordResponse.amount), c);
						}
						handler.sendEmptyMessage(1);
					}

					@Override
					public void OnFailureListener(String msg) {
						// A failed record query posts message 2, which closes the dialog and
						// reports that the refresh failed or that no VIP was ever bought.
						refresh = false;
						handler.sendEmptyMessage(2);
					}
				});
	}

	/**
	 * Stores the balance under currUserAmount, using "0" when the query fails.
	 */
	public void checkAmount() {
		PayManager.Instance(mContext).checkAmount(
				AccountManager.Instace(mContext).userId, new OnResultListener() {

					@Override
					public void OnSuccessListener(String msg) {
						ConfigManager.Instance().putString("currUserAmount", msg);
					}

					@Override
					public void OnFailureListener(String msg) {
						ConfigManager.Instance().putString("currUserAmount", "0");
					}
				});
	}

	/**
	 * Created on the main thread, so every message, including those posted from the background
	 * thread in case 1, is handled on the UI thread where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The database work runs off the UI thread, and its results are handed back
				// through messages 5 and 4.
				new Thread() {
					public void run() {
						Date date = new Date();
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						User user = userOp.selectData(username);
						if (user == null) {
							user = new User(username);
							userOp.saveData(user);
						} else if (user.isvip == 1
								&& !user.deadline.equals("终身VIP")) {
							Date deadline = null;
							try {
								deadline = df.parse(user.deadline);
								// For example, a deadline the day before today is earlier than
								// now, so the user is replaced by a fresh record, stored with
								// isvip 0, and message 5 announces the expiry.
								if (deadline.getTime() < date.getTime()) {
									user = new User(username);
									userOp.updateData(0, user.createDate,
											user.deadline, user.userid);
									handler.sendEmptyMessage(5);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}
						// Publishes the result for later Assignment calls and for the next
						// onCreate or onResume load.
						ConfigManager.Instance().putString("validity", user.deadline);
						ConfigManager.Instance().putInt("isvip", user.isvip);
						isvip = user.isvip;
						handler.sendEmptyMessage(4);
					};
				}.start();
				break;
			case 2:
				wettingDialog.dismiss();
				CustomToast.showToast(mContext,
						"刷新失败或您未曾购买过本软件VIP",1000);
				break;
			case 3:
				CustomToast.showToast(mContext, "网络异常，请检查网络",1000);
				break;				
			case 4:
				wettingDialog.dismiss();
				Assignment();
				break;
			case 5:
				CustomToast.showToast(mContext, "VIP有效期已到", 1000);
				break;
			case 6:
				wettingDialog.show();
				break;
			}
		}
	};

	/**
	 * Repeats the login check and refresh from onCreate, so a login or purchase finished in
	 * another screen shows up here when the page comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		username = AccountManager.Instace(mContext).userName;
		if (username == null) {
			relativeLayout_noLogin.setVisibility(View.VISIBLE);
			relativetLayout_login.setVisibility(View.GONE);
		} else {
			relativeLayout_noLogin.setVisibility(View.GONE);
			relativetLayout_login.setVisibility(View.VISIBLE);
			userOp = new UserOp(mContext);
			isvip = ConfigManager.Instance().loadInt("isvip");
			autoRefresh();
			init();
		}
	}

}
