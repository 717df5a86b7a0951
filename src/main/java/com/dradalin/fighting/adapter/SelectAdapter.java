/*
 * Shows time slots as buttons whose background reflects whether each slot can be picked and
 * whether it is picked. Selection is a list of positions stored as strings. addCheck toggles a
 * position and redraws, and getCheckItems exposes the result.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.TimeBean;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {

	public class ViewHolder {
		TextView cb;

	}

	private Context mContext;
	private List<TimeBean> mLists;
	/**
	 * Positions are kept as strings, so List.remove(Object) removes the matching entry rather than
	 * treating the position as an index. For example, position 3 is stored as "3".
	 */
	private List<String> checkItems = new ArrayList<String>();

	public void addCheck(int position) {
		// Slots with isFixInAdvance 0 cannot be toggled and are left unchanged.
		if (mLists.get(position).getIsFixInAdvance() == 0)
			return;

		if (checkItems.contains(position + ""))
			checkItems.remove(position + "");
		else
			checkItems.add(position + "");
		notifyDataSetChanged();
	}

	public SelectAdapter(Context c, List<TimeBean> lists) {
		super();
		mContext = c;
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public TimeBean getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item8, null);
			holder.cb = (TextView) convertView.findViewById(R.id.item8_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values 0 and 2 always draw the rounded_r background whatever checkItems holds. Other
		// values draw btn_org when selected and rounded_rectangle otherwise.
		if(mLists.get(position).getIsFixInAdvance() == 0||mLists.get(position).getIsFixInAdvance() == 2){
			holder.cb.setBackgroundResource(R.drawable.rounded_r);
		}else{
			if (checkItems.contains("" + position))
				holder.cb.setBackgroundResource(R.drawable.btn_org);
			else
				holder.cb.setBackgroundResource(R.drawable.rounded_rectangle);
		}
		return convertView;
	}

	public List<String> getCheckItems() {
		return checkItems;
	}

	/**
	 * Replaces the selection without redrawing, and entries must be position strings to match
	 * getView and addCheck.
	 */
	public void setCheckItems(List<String> checkItems) {
		this.checkItems = checkItems;
	}

}
