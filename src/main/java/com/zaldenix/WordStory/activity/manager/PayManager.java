/*
 * Wraps three payment requests sent through ClientSession: a balance lookup, the last purchase
 * record and a purchase. Each response handler treats result "1" as success and anything else as
 * failure. Network errors for all three go through the shared FailureReceiver. The singleton holds
 * no state.
 */
package com.zaldenix.WordStory.activity.manager;

import android.content.Context;

import com.zaldenix.WordStory.activity.listener.OnResultListener;
import com.zaldenix.WordStory.activity.protocol.CheckAmountRequest;
import com.zaldenix.WordStory.activity.protocol.CheckAmountResponse;
import com.zaldenix.WordStory.activity.protocol.PayRecordRequest;
import com.zaldenix.WordStory.activity.protocol.PayRecordResponse;
import com.zaldenix.WordStory.activity.protocol.PayRequest;
import com.zaldenix.WordStory.activity.protocol.PayResponse;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.IErrorReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

/**
 * 支付服务: 余额、购买记录、购买。结果都在网络线程上回调 listener
 */
public class PayManager
{
	private static PayManager instance;

	private PayManager()
	{
	}

	/**
	 * The context argument is not stored or used.
	 */
	public static synchronized PayManager Instance(Context context)
	{
		if (instance == null)
		{
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * 最近一次购买VIP的记录; 成功时记录在 PayRecordResponse.time / amount
	 */
	public void checkPaidRecord(String userId, final OnResultListener listener)
	{
		ClientSession.Instace().asynGetResponse(new PayRecordRequest(userId), new IResponseReceiver()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
			{
				PayRecordResponse prr = (PayRecordResponse) response;
				if ("1".equals(prr.result))
				{
					listener.OnSuccessListener(prr.result);
				}
				else
				{
					listener.OnFailureListener(prr.result);
				}
			}
		}, new FailureReceiver(listener), null);
	}

	/**
	 * 账户余额; 成功时 msg 为余额
	 */
	public void checkAmount(String userId, final OnResultListener listener)
	{
		ClientSession.Instace().asynGetResponse(new CheckAmountRequest(userId), new IResponseReceiver()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
			{
				CheckAmountResponse car = (CheckAmountResponse) response;
				if ("1".equals(car.result))
				{
					listener.OnSuccessListener(car.amount);
				}
				else
				{
					listener.OnFailureListener(car.result);
				}
			}
		}, new FailureReceiver(listener), null);
	}

	/**
	 * 用余额购买; 成功或失败时 msg 为服务器的说明
	 */
	public void pay(String userId, String amount, final OnResultListener listener)
	{
		ClientSession.Instace().asynGetResponse(new PayRequest(userId, amount), new IResponseReceiver()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
			{
				PayResponse pr = (PayResponse) response;
				if ("1".equals(pr.result))
				{
					listener.OnSuccessListener(pr.msg);
				}
				else
				{
					listener.OnFailureListener(pr.msg);
				}
			}
		}, new FailureReceiver(listener), null);
	}

	/**
	 * 网络错误按失败回调
	 */
	private static class FailureReceiver implements IErrorReceiver
	{
		private OnResultListener listener;

		FailureReceiver(OnResultListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onError(ErrorResponse response, BaseHttpRequest request, int connectType)
		{
			// The listener is called without a null check, so every caller of this class must pass
			// one; the text passed is the error's msg field.
			listener.OnFailureListener(response.msg);
		}
	}
}
