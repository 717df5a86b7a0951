/*
 * Lists system messages read from the local xUtils database, newest first, and opens a message's
 * web page in SysMessageWebActivity when it has one. onCreate runs findViews, initValues and
 * bindEvents in that order, because the later two use the list view found first.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.SysMessageAdapter;
import com.dradalin.fighting.bean.SysMessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统消息
 * 
 */

public class SysMessageActivity extends BaseActivity {
    
    private ListView listview;

    private List<SysMessageBean> smLists =new ArrayList<SysMessageBean>();
    private SysMessageAdapter smAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_sysmessage);
	initTitle();
	findViews();
	initValues();
	bindEvents();
    }

    public void findViews() {
	listview = (ListView) findViewById(R.id.listview2);
	
    }

    public void initValues() {
	title.setText(getResources().getString(R.string.sysmessage));
	DbUtils dbUtils = DbUtils.create(this);
		try {
			// findAll replaces the initial empty list; when it returns null or nothing, no adapter
			// is set and the list stays blank.
			smLists  = dbUtils.findAll(SysMessageBean.class);
			
			if(smLists!=null && smLists.size()>0){
				// The adapter and the click handler share this reversed list, so a tapped position
				// maps to the message shown there.
				Collections.reverse(smLists);//降序
				smAdapter=new SysMessageAdapter(this, smLists);
				listview.setAdapter(smAdapter);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
    }

    public void bindEvents() {
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.e("weburl===", ""+smLists.get(position).getWeburl());
				// Only messages with a non-empty weburl open a page; the URL is passed under
				// WEBURL, the key SysMessageWebActivity reads.
				if(!smLists.get(position).getWeburl().equals("")){
					Bundle bundle = new Bundle();
					bundle.putString("WEBURL", smLists.get(position).getWeburl());
	    			Intent intent = new Intent(SysMessageActivity.this, SysMessageWebActivity.class);
	    			intent.putExtras(bundle);
	    			startActivity(intent);
				}
			}
		});
		

    }

    @Override
    public void onResponse(String response, String url) {
	
    }

}
