/*
 * Collects feedback text and an optional email, checks them, and sends a FeedbackRequest through
 * ClientSession with the current user id. The callbacks only post a code to the handler: 0 for a
 * server result of "1", and 1 for any other result or a network error. The handler shows a toast
 * and closes the page on success.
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
import android.widget.EditText;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.protocol.FeedbackRequest;
import com.zaldenix.WordStory.activity.protocol.FeedbackResponse;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.IErrorReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

/**
 * 意见反馈：反馈内容必填，邮箱选填。
 */
public class Feedback extends Activity {
	private Context mContext;
	private EditText content, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		mContext = this;
		content = (EditText) findViewById(R.id.editText_info);
		email = (EditText) findViewById(R.id.editText_email);
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ImageView_submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so input of only spaces counts as empty, and a padded
				// address is checked without its spaces.
				String info = content.getText().toString().trim();
				String mail = email.getText().toString().trim();
				if (info.length() == 0) {
					CustomToast.showToast(mContext, R.string.feedback_info_null, 1000);
					return;
				}
				if (mail.length() != 0 && !mail.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
					CustomToast.showToast(mContext, R.string.feedback_effective_email, 1000);
					return;
				}
				// 未登录时用户ID为null
				ClientSession.Instace().asynGetResponse(
						new FeedbackRequest(info, mail, AccountManager.Instace(mContext).userId),
						new IResponseReceiver() {
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								// Any result other than "1", including a missing one, is reported
								// as a failure, the same as a network error.
								if ("1".equals(((FeedbackResponse) response).result)) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						}, new IErrorReceiver() {
							public void onError(ErrorResponse response, BaseHttpRequest request, int connectType) {
								handler.sendEmptyMessage(1);
							}
						}, null);
			}
		});
	}

	/**
	 * Created during construction on the thread that builds the activity, so the toasts and finish
	 * run there whatever thread the callbacks use.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 提交成功，1 提交失败
			switch (msg.what) {
			case 0:
				CustomToast.showToast(mContext, R.string.feedback_submit_success, 1000);
				finish();
				break;
			case 1:
				CustomToast.showToast(mContext, "提交失败，请检查网络", 1000);
				break;
			}
		}
	};
}
