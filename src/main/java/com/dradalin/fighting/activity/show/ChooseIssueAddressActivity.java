/*
 * Lets the user pick a place near the current position and returns its name to the calling screen.
 * A background thread fetches nearby places for MainActivity's longitude and latitude. Only when a
 * list comes back does it build the adapter and attach it on the UI thread. Tapping a row puts
 * that place's name in the extra "city" and finishes with RESULT_OK.
 */
package com.dradalin.fighting.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.IssueAddressAdapter;
import com.dradalin.fighting.bean.IssueAddressBean;
import com.dradalin.fighting.tools.ParamTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChooseIssueAddressActivity extends BaseActivity {
	@ViewInject(R.id.addressListviewPull) private PullToRefreshListView addressListviewPull;
	private ListView addressListView;
	private IssueAddressAdapter adapter;	
	private List<IssueAddressBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_issue_address);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.location);
		addressListView = addressListviewPull.getRefreshableView();
		// Pull gestures are disabled, so the widget works only as a plain scrolling list.
		addressListviewPull.setMode(PullToRefreshBase.Mode.DISABLED);
		addressListviewPull.setScrollingWhileRefreshingEnabled(true);//设置滑动是否可用
		addressListviewPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The click position runs one ahead of the list index, so arg2 - 1 maps the first
				// place row to element 0.
				intent.putExtra("city", list.get(arg2-1).getName());
				setResult(RESULT_OK, intent);
				ChooseIssueAddressActivity.this.finish();
			}

		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query text is "longitude,latitude", e.g. 116.4 and 39.9 give "116.4,39.9".
				list = ParamTools.obtainLocation1(MainActivity.longitude + "," + MainActivity.latitude);
				if (list != null) {
					adapter = new IssueAddressAdapter(ChooseIssueAddressActivity.this,list);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addressListView.setAdapter(adapter);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onResponse(String response, String url) {
		
	}
}
