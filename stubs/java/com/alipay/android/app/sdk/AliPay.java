// Stand-in for the Alipay SDK (billing): answers "not paid" (resultStatus 6001, cancelled); only a test's
// own call of setPaid makes it answer paid (9000).
package com.alipay.android.app.sdk;

import android.app.Activity;

public class AliPay {

	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	public AliPay(Activity activity) {
	}

	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
