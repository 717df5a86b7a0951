/*
 * Shows a two-button sheet. The save button downloads the "url" extra into the root of external
 * storage under its own file name, toasts the saved path or a failure, and closes. Any other
 * tapped view just closes the sheet.
 */
package com.dradalin.fighting.activity.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.dradalin.fighting.R;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.tools.XHttpHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * "保存到手机" sheet over the image viewer: downloads extra "url" into external storage and toasts
 * where; a tap outside cancels.
 */
public class SaveFileDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_file_dialog);
		findViewById(R.id.save_file).setOnClickListener(this);
		findViewById(R.id.save_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.save_file) {
			finish();
			return;
		}
		// Disabled so a second tap cannot start a second download. The activity finishes on either
		// outcome, so the button is never enabled again.
		v.setEnabled(false);
		String url = getIntent().getStringExtra("url");
		// The name is everything after the last slash, so ".../pics/b.jpg" gives "b.jpg". With no
		// slash, lastIndexOf gives -1 and the whole string is used.
		final File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf('/') + 1));
		new XHttpHelper(url, file.getAbsolutePath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Tools.showToast(getApplicationContext(), "已保存到" + file.getAbsolutePath());
				finish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Tools.showToast(getApplicationContext(), "保存失败");
				finish();
			}
		});
	}
}
