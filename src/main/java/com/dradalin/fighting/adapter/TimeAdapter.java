package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.TimeBean;

import java.util.List;

/**
 * Row labels of the booking table: the time of each slot, in the table's own cell layout so
 * that they line up with SelectAdapter's cells.
 */
public class TimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<TimeBean> list;

	public TimeAdapter(Context context, List<TimeBean> list) {
		mContext = context;
		this.list = list;
	}

	protected String getText(TimeBean bean) {
		return bean.getTime();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TimeBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.layout_item8, null);
		((TextView) convertView.findViewById(R.id.item8_select)).setText(getText(list.get(position)));
		return convertView;
	}
}
