/*
 * A cancelable loading dialog in the SimpleHUD style. Its message defaults to the loading string
 * and can be replaced through setMessage.
 */
package com.dradalin.fighting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dradalin.fighting.R;

public class LoadDialog extends Dialog {
	
	private TextView message;
	
	public LoadDialog(Context context){
		super(context, R.style.SimpleHUD);
		setContentView(R.layout.loading_dialog);
		init();
	}
	
	private void init(){
		setCancelable(true);
		// This runs after setContentView, so the message view already exists.
		message = (TextView)findViewById(R.id.id_tv_loadingmsg);
		
		message.setText(R.string.loading);
	}
	
	/**
	 * Returns this so calls can be chained, as in setMessage(text).show().
	 */
	public LoadDialog setMessage(String msg){
		message.setText(msg);
		return this;
	}
	
}
