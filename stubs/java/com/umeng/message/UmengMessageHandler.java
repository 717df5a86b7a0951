// Stand-in for Umeng push's UmengMessageHandler: gets the messages PushAgent delivers; the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void handleMessage(Context context, UMessage message) {
	}
}
