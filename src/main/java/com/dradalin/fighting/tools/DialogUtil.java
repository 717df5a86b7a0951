/*
 * Builds a dialog in the app's dialog style around a given view, centred on screen with a width
 * the caller chooses.
 */
package com.dradalin.fighting.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dradalin.fighting.R;

public class DialogUtil {

	
	
	/**
	 * 自定义dialog，可设定大小和位置，可设定是否点击非窗口区域消失
	 * 
	 */
	public static Dialog createDialog(Context context,View mainView,int width,boolean cancel){
		Dialog customDialog = new Dialog(context, R.style.dialog);
		// 定义自定义的dialog的显示UI
		customDialog.setContentView(mainView);
		Window dialogWindow = customDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// width is in pixels, or a LayoutParams constant such as MATCH_PARENT, while the height
		// keeps the window's existing value; cancel drives both outside touches and the back key.
		lp.width = width; // 宽度
		dialogWindow.setAttributes(lp);
		// 设置点击外围返回框是否消失
		customDialog.setCanceledOnTouchOutside(cancel);
		// 设置取消动作
		customDialog.setCancelable(cancel);
		return customDialog;
	}
	
	
}
