package com.dradalin.fighting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dradalin.fighting.R;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.LoadDialog;

/**
 * Base of the app's screens: listener of its own Volley requests (mQueue), the title bar and the loading dialog.
 */
public abstract class BaseActivity extends Activity implements Response.Listener<String>, Response.ErrorListener {

	public RequestQueue mQueue;
	public View titleBar, back;
	public TextView title, more;
	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
	}

	/** Binds the title bar; back finishes, more is left to the screen. */
	public void initTitle() {
		titleBar = findViewById(R.id.titleBar);
		back = findViewById(R.id.top_view_back);
		title = (TextView) findViewById(R.id.top_view_text);
		more = (TextView) findViewById(R.id.right_view_text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void loading() {
		showLoading(true);
	}

	/** Loading that the back key cannot cancel (uploads, login). */
	public void loading1() {
		showLoading(false);
	}

	private void showLoading(boolean cancelable) {
		if (loadDialog == null) {
			loadDialog = new LoadDialog(this);
		}
		loadDialog.setCancelable(cancelable);
		if (!loadDialog.isShowing()) {
			loadDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	@Override
	public abstract void onResponse(String response, String url);

	@Override
	public void onErrorResponse(VolleyError error) {
		dismissLoading();
		Tools.showToast(this, "网络连接失败,请检查网络");
	}
}
