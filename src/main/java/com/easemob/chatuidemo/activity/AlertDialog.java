/*
 * Activity that only shows the text from its msg extra in a system alert dialog and finishes
 * whenever that dialog is dismissed.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 提示框：显示 extra msg，关闭即结束
 */
public class AlertDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new android.app.AlertDialog.Builder(this).setMessage(getIntent().getStringExtra("msg"))
				.setPositiveButton(android.R.string.ok, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
