/*
 * Backs a single-column list of selectable filter labels taken from one of two sources, sport
 * labels or dictionary entries. Whenever the sport list holds anything, it alone drives the row
 * count and each row's text, and the dictionary list is ignored. One row at a time can be
 * highlighted through setCheckItem, which repaints only when the choice changes. The -1 set at
 * construction highlights no row.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.DictionaryBean;
import com.dradalin.fighting.bean.SportBean;

import java.util.ArrayList;
import java.util.List;

public class FliterGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Position of the highlighted row; -1 matches no position, so nothing is highlighted.
	 */
	private int checkItem;
	private List<SportBean> dataSport;
	private List<DictionaryBean> dataDict;

	public FliterGoodsAdapter(Context mContext) {
		checkItem =-1;
		dataSport = new ArrayList<SportBean>();
		dataDict = new ArrayList<DictionaryBean>();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setCheckItem(int checkPosition) {
		if(this.checkItem != checkPosition){
			this.checkItem = checkPosition;
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends rather than replaces, so passing the same list twice shows every entry twice.
	 */
	public void setDataDictionary(List<DictionaryBean> data){
		dataDict.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void setDataSport(List<SportBean> data){
		dataSport.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public int getCheckItem() {
		return this.checkItem;
	}

	@Override
	public int getCount() {
		// Example: 3 sports and 5 dictionary entries give 3 rows; 0 sports and 5 entries give 5.
		return (dataSport.size()==0?dataDict.size():dataSport.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_filter_goods, null);
			holder.fliterName = (TextView) convertView.findViewById(R.id.fliterName);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set text and background colours, because a recycled row may still carry
		// the highlight from the position it showed before.
		if (this.checkItem == position) {
			holder.fliterName.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.fliterName.setBackgroundColor(Color.parseColor("#6DDDF1"));
		} else {
			holder.fliterName.setTextColor(mContext.getResources().getColor(R.color.dark_black));
			holder.fliterName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		// Chooses the source with the same test as getCount, which keeps position inside the list
		// being read.
		holder.fliterName.setText(dataSport.size()==0?dataDict.get(position).getDictionaryValue():dataSport.get(position).getLabelName());

		return convertView;
	}
	
	public List<DictionaryBean> getDataDict(){
		return dataDict;
	}
	
	public List<SportBean> getDataSport(){
		return dataSport;
	}
	static class ViewHolder {
		public TextView fliterName;
	}

}
