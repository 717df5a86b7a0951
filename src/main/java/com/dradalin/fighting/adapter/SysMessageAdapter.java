/*
 * Lists system messages with a title, contents and date, each with a delete button. The button
 * opens a confirmation dialog. Confirming removes the message from the in-memory list by position,
 * deletes its database row by id through xUtils DbUtils, and refreshes the list.
 */
package com.dradalin.fighting.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.SysMessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysMessageBean> mLists;
	private int mPosition;
	private ViewHolder holder;

	public SysMessageAdapter(Context c, List<SysMessageBean> lists) {
		mContext = c;
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the position and redraws the list.
	 */
	public void selectVisible(int position) {
		mPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row's root layout params come from the ListView.
			convertView = View.inflate(mContext, R.layout.layout_item13, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item13_title);
			holder.tv_contents = (TextView) convertView
					.findViewById(R.id.item13_contents);

			holder.tv_date = (TextView) convertView
					.findViewById(R.id.item13_date);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.item13_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.e("推送消息", mLists.get(position).getId() + "");
		holder.tv_title.setText(mLists.get(position).getTitle());
		holder.tv_contents.setText(mLists.get(position).getContents());
		holder.tv_date.setText(mLists.get(position).getDate());
		// A new listener is made on each bind and holds the position this row had at bind time.
		holder.tv_delete.setOnClickListener(new clicklistener(position));
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_contents;
		TextView tv_delete;
		TextView tv_date;
	}

	public class clicklistener implements View.OnClickListener {

		int position;

		public clicklistener(int mposition) {
			position = mposition;
		}

		@Override
		public void onClick(View arg0) {
			showDeleteSysMessageDialog(mContext, position);
		}
	}

	public void showDeleteSysMessageDialog(Context context,
			final int position) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("删除系统消息")
				.setMessage("确定删除该条系统消息?")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.e("删除推送消息", mLists.get(position).getWeburl() + "");
						// The item is removed from the list first, and its id is then used for the
						// database delete. A database failure does not put the item back.
						deleteSysMessage(mLists.remove(position).getId());

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Opens DbUtils on each call. A DbException is only printed, and notifyDataSetChanged still
	 * runs, so the list redraws either way.
	 */
	public void deleteSysMessage(int idValue) {
		DbUtils dbUtils = DbUtils.create(mContext);
		try {
			dbUtils.deleteById(SysMessageBean.class, idValue);
		} catch (DbException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
}
