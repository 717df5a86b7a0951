/*
 * Lists a fixed set of sports: each icon in images pairs by index with a name from
 * R.array.sport_array, and index 0 is the "all" entry. Selections are kept in checkList as
 * position strings. add toggles a selection, or replaces it in single mode, and stops at the limit
 * set by setMaxCheckNum. getCheckItems turns the selection into a display string, and getView
 * shows a check mark on each selected row.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SportAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * The length of this array sets getCount. names must have at least as many entries, because
	 * getView indexes names by the same position.
	 */
	private int[] images = { R.drawable.white_yuan_touxiang,
			R.drawable.yumaoqiu, R.drawable.wangqiu, R.drawable.zhuqiu,
			R.drawable.lanqiu, R.drawable.qiche, R.drawable.youyong,
			R.drawable.jianshen, R.drawable.pinpanqiu, R.drawable.zhouqiu,
			R.drawable.gaoerfu, R.drawable.yujia, R.drawable.wushu,
			R.drawable.ganlanqiu, R.drawable.paiqiu, R.drawable.tichao,
			R.drawable.tubu, R.drawable.huabin, R.drawable.baolingqiu,
			R.drawable.panyan, R.drawable.paobu, R.drawable.quanji,
			R.drawable.binhu, R.drawable.maqiu, R.drawable.banqiu,
			R.drawable.biqiu, R.drawable.liubin, R.drawable.dianzijinji ,
			R.drawable.huaban,R.drawable.huachuang,R.drawable.huaxue,
			R.drawable.jijian,R.drawable.juzhong,R.drawable.wudao,
			R.drawable.qima,R.drawable.qianshui,R.drawable.sheji ,
			R.drawable.shejian,R.drawable.saiche,R.drawable.muqiu,
			R.drawable.qugunqiu,R.drawable.shouqiu ,R.drawable.pinbanzhicheng,
			R.drawable.motouche,R.drawable.tierensanxiang,R.drawable.tqd_green
	};

	private String[] names;

	/**
	 * Entries are positions written as decimal strings, such as "3", and are kept in the order
	 * they were chosen.
	 */
	private List<String> checkList = new ArrayList<String>();

	// 是否单选
	private boolean singleChoose = false;
	// 最多选择
	private int max = -1;

	public SportAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		names = mContext.getResources().getStringArray(R.array.sport_array);
	}

	// 是否单选
	public void setSingleChoose(boolean singleChoose) {
		this.singleChoose = singleChoose;
	}

	// 最多选几项
	public void setMaxCheckNum(int max) {
		// -1, the default, means no limit; this applies only when not in single mode.
		this.max = max;
	}

	/**
	 * Single mode always replaces the selection, so tapping the selected item keeps it selected.
	 * Multi mode toggles the item: with max 2 and ["1","4"], adding "7" is refused, while adding
	 * "4" removes it.
	 */
	public void add(String position) {
		if (!Tools.isNull(position)) {
			if (singleChoose) {
				checkList.clear();
				checkList.add(position);
				notifyDataSetChanged();
			} else {
				if (checkList.contains(position)) {
					checkList.remove(position);
				} else {
					// At the limit it returns without refreshing, so nothing on screen changes.
					if (max != -1 && checkList.size() >= max) {
						return;
					} else {
						checkList.add(position);
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * If "0" is selected, the result is the fixed label whatever else is chosen. Otherwise the
	 * names are joined by spaces in selection order, so ["2","5"] gives names[2] + " " + names[5].
	 * An empty selection gives "".
	 */
	public String getCheckItems() {
		String str = "";
		if (checkList.contains("0")) {
			str = "全部";
		} else {
			for (String i : checkList) {
				str += names[Integer.parseInt(i)] + " ";
			}
			if (str.endsWith(" ")) {
				str = str.substring(0, str.length() - 1);
			}
		}
		return str;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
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
			convertView = inflater.inflate(R.layout.item_sport, null);
			holder.sportImage = (TextView) convertView.findViewById(R.id.sport_img);
			holder.sportName = (TextView) convertView.findViewById(R.id.sport_name);
			holder.check = (TextView) convertView.findViewById(R.id.check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Matches by the string form of the position, the same form add stores.
		if (checkList.contains(position + "")) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}

		holder.sportName.setText(names[position]);
		holder.sportImage.setBackgroundResource(images[position]);
		// Only row 0 shows the "all" text over its icon; other rows clear it so a reused view does
		// not keep it.
		if (position == 0) {
			holder.sportImage.setText(R.string.all);
		} else {
			holder.sportImage.setText("");
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView sportImage;
		public TextView sportName;
		public TextView check;
	}

	public List<String> getCheckList() {
		return checkList;
	}

	/**
	 * Replaces the selection list by reference without refreshing.
	 */
	public void setCheckList(List<String> checkList) {
		this.checkList = checkList;
	}

}
