package com.dradalin.fighting.wxapi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradalin.fighting.pay.PayService;

/**
 * 微信支付: constructing it pays at once; when the payment service answers paid it tells PayActivity by the
 * PAY_SUCCESS broadcast, and getWxOrderId() is the payment's serial number.
 */
public class WeiXinPayUtils {

	private String wxOrderId;

	public WeiXinPayUtils(Context context, String orderId, double money, String subject, String body) {
		wxOrderId = PayService.pay(orderId, money);
		if (wxOrderId != null) {
			context.sendBroadcast(new Intent("com.dradalin.fighting.PAY_SUCCESS"));
		} else {
			Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}

	public String getWxOrderId() {
		return wxOrderId;
	}
}
