/*
 * Shows the customer service screen, where tapping the phone row opens the dialer with the service
 * number filled in. ACTION_DIAL only fills in the number; the user still places the call. The
 * screen sends no requests, so onResponse has nothing to handle.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;

/**
 * 客服
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerservice);
		initTitle();
		findViews();
		initValues();
		bindEvents();
	}

	public void findViews() {
		ll_phone = (LinearLayout)findViewById(R.id.phone);
	}

	public void initValues() {
		title.setText(getResources().getString(R.string.customerservice));
	}

	public void bindEvents() {
		ll_phone.setOnClickListener(this);
	}

	@Override
	public void onResponse(String response, String url) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.phone:
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "4000000000"));
				// NEW_TASK starts the dialer in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				break;

		default:
			break;
		}
	}
}
