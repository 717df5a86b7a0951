package com.dradalin.fighting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;

import java.util.List;

/**
 * One line of text per item with a single chosen row (-1 for none), drawn like
 * FliterGoodsAdapter's choice. Base of the picker, report, topic and address lists.
 */
public abstract class ChoiceAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> list;
	private int checkItem;

	public ChoiceAdapter(Context context, List<T> list, int checkItem) {
		mContext = context;
		this.list = list;
		this.checkItem = checkItem;
	}

	protected abstract String getText(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCheckItem() {
		return checkItem;
	}

	/**
	 * Does not notify; callers refresh the rows.
	 */
	public void setCheckItem(int checkItem) {
		this.checkItem = checkItem;
	}

	public int getChooseItem() {
		return checkItem;
	}

	public void setChooseItem(int chooseItem) {
		checkItem = chooseItem;
	}

	/**
	 * Shows another list with its first row chosen.
	 */
	public void changeDiscussonList(List<T> list) {
		this.list = list;
		checkItem = 0;
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.item_filter_goods, null);
		TextView text = (TextView) convertView.findViewById(R.id.fliterName);
		if (checkItem == position) {
			text.setTextColor(mContext.getResources().getColor(R.color.white));
			text.setBackgroundColor(Color.parseColor("#6DDDF1"));
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.dark_black));
			text.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		text.setText(getText(list.get(position)));
		return convertView;
	}
}
