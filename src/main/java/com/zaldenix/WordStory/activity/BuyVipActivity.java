/*
 * Lets a logged-in user buy VIP with their account balance. setBuyListener wires each of the four
 * price buttons to its amount. A tap without a login opens LoginActivity instead, and onResume
 * refreshes the user label when that page closes. A purchase shows the waiting dialog and calls
 * PayManager.pay, whose callbacks post code 1 or 2 to the handler, so the dialog, toast and hint
 * are changed on the thread that created the handler.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.listener.OnResultListener;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.manager.PayManager;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;

/**
 * 购买VIP：季度30、半年50、一年80、终身200。未登录时先打开登录页面。
 * 购买成功后返回个人主页，由其刷新付费记录。
 */
public class BuyVipActivity extends Activity {
	private Context mContext;
	private TextView userName, hint;
	/**
	 * Created once in onCreate and shared by every purchase. It is shown before each request and
	 * dismissed by both handler branches.
	 */
	private CustomDialog wettingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_vip);
		mContext = this;
		wettingDialog = new WaittingDialog().wettingDialog(mContext);
		userName = (TextView) findViewById(R.id.buy_username);
		hint = (TextView) findViewById(R.id.hint);
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setBuyListener(R.id.quarter, 30);
		setBuyListener(R.id.half_year, 50);
		setBuyListener(R.id.year, 80);
		setBuyListener(R.id.life_long, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录页面返回时更新用户名
		if (AccountManager.Instace(mContext).checkUserLogin()) {
			userName.setText("用户：" + AccountManager.Instace(mContext).userName);
		} else {
			userName.setText("请先登录");
		}
	}

	/**
	 * Binds the view with this id so that a tap buys amount; the int is sent as a string, e.g. 50
	 * becomes "50".
	 */
	private void setBuyListener(int id, final int amount) {
		findViewById(id).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AccountManager.Instace(mContext).checkUserLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
					// No purchase is started here; after logging in, the user has to tap the price
					// again.
					return;
				}
				wettingDialog.show();
				PayManager.Instance(mContext).pay(AccountManager.Instace(mContext).userId,
						String.valueOf(amount), new OnResultListener() {

							@Override
							public void OnSuccessListener(String msg) {
								handler.sendEmptyMessage(1);
							}

							@Override
							public void OnFailureListener(String msg) {
								Message message = handler.obtainMessage(2, msg);
								handler.sendMessage(message);
							}
						});
			}
		});
	}

	/**
	 * Built with the no-argument constructor while the activity is being constructed, so messages
	 * from the pay callbacks are handled on the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 购买成功，2 购买失败（msg.obj 为原因）
			switch (msg.what) {
			case 1:
				wettingDialog.dismiss();
				CustomToast.showToast(mContext, "购买成功", 1000);
				finish();
				break;
			case 2:
				wettingDialog.dismiss();
				String reason = "购买失败";
				// With a reason of "X" the text becomes 购买失败：X; a null or empty reason leaves just
				// 购买失败.
				if (msg.obj != null && ((String) msg.obj).length() != 0) {
					reason = reason + "：" + msg.obj;
				}
				hint.setText(reason);
				CustomToast.showToast(mContext, reason, 1000);
				break;
			}
		}
	};
}
