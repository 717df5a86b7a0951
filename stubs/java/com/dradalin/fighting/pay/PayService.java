// Stand-in for the payment services (Alipay, WeChat Pay) behind ali.AliPayUtils and wxapi.WeiXinPayUtils:
// it answers unpaid; only a test's own answerPaid(true) makes it answer paid.
package com.dradalin.fighting.pay;

public class PayService {
	private static boolean paid;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** Asks to pay money for the order: the payment's serial number when paid, else null. */
	public static String pay(String orderId, double money) {
		return paid ? orderId + "-" + System.currentTimeMillis() : null;
	}
}
