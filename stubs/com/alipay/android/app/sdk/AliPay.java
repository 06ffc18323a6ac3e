// Stand-in for Alipay's payment SDK (billing), which can't be had: it takes no payment and answers unpaid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/** Pays an order: here no payment is ever made. */
public class AliPay
{
	public AliPay(Activity activity, Handler handler)
	{
	}

	/** The payment's answer for the order orderInfo describes: always unpaid (status 4000). */
	public String pay(String orderInfo)
	{
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
