package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {

	/** Title bar back button (android:onClick="back"). */
	public void back(View view) {
		finish();
	}
}
