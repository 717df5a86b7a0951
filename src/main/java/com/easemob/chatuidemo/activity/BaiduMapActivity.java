/*
 * Lists the names of places near MainActivity's stored coordinates and returns the chosen name as
 * the address extra with RESULT_OK. The places are fetched on a background thread, and the adapter
 * is set on the UI thread afterwards.
 */
package com.easemob.chatuidemo.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.bean.IssueAddressBean;
import com.dradalin.fighting.tools.ParamTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置：列出当前位置附近的地点，返回所选地点 address
 */
public class BaiduMapActivity extends ListActivity {
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The coordinates are sent as one "longitude,latitude" string; a null result
				// leaves the list empty.
				List<IssueAddressBean> list = ParamTools.obtainLocation1(MainActivity.longitude + "," + MainActivity.latitude);
				if (list != null) {
					for (IssueAddressBean bean : list)
						names.add(bean.getName());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setListAdapter(new ArrayAdapter<String>(BaiduMapActivity.this, android.R.layout.simple_list_item_1, names));
					}
				});
			}
		}).start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes names directly because the adapter is built over that same list.
		setResult(RESULT_OK, new Intent().putExtra("address", names.get(position)));
		finish();
	}
}
