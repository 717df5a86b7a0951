package com.dradalin.fighting.ali;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradalin.fighting.pay.PayService;

/**
 * 支付宝支付: asks the payment service and, when it answers paid, tells PayActivity by the PAY_SUCCESS broadcast.
 */
public class AliPayUtils {

	private Context context;
	private String orderId;
	private double money;

	public AliPayUtils(Context context, String orderId, String subject, String body, double money) {
		this.context = context;
		this.orderId = orderId;
		this.money = money;
	}

	public void pay() {
		if (PayService.pay(orderId, money) != null) {
			context.sendBroadcast(new Intent("com.dradalin.fighting.PAY_SUCCESS"));
		} else {
			Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
