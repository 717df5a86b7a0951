/*
 * Shows the pact screen, a static layout whose title bar reads the pact_title string.
 */
package com.dradalin.fighting.activity.login;

import android.os.Bundle;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;

public class PactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pact);
		initTitle();
		title.setText(getResources().getString(R.string.pact_title));	
	}
	/**
	 * Left empty because this screen sends no requests.
	 */
	@Override
	public void onResponse(String response, String address) {
	}
}
