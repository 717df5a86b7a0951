/*
 * Shows bean-reward rules as rows of a name and a value. A rule is either a one-time reward or one
 * repeatable up to a daily count, and the suffix text is chosen by superiorLimitType.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.DouDouRuleBean;

import java.util.List;

public class RuleAdapter extends BaseAdapter {
	static class ViewHolder {
		public TextView ruleName;
		public TextView ruleValue;
	}
	private List<DouDouRuleBean> dataSet;
	private LayoutInflater inflater;
	private Context mContext;

	public RuleAdapter(Context context, List<DouDouRuleBean> list) {
		this.mContext = context;
		this.dataSet = list;
		inflater = LayoutInflater.from(mContext);

	}


	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_rule, null);
			holder.ruleName = (TextView) convertView.findViewById(R.id.ruleName);
			holder.ruleValue = (TextView) convertView.findViewById(R.id.ruleValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DouDouRuleBean bean = dataSet.get(position);
		// Type 0 means a one-time reward, and any other value means a daily cap. For example,
		// ddmoney 5 and num 3 show "(每天上限3次)" and "5豆/次".
		if(bean.getSuperiorLimitType()==0){
			holder.ruleName.setText(bean.getName()+"(仅限一次)");
			holder.ruleValue.setText(bean.getDdmoney()+"豆");
		}else{
			holder.ruleName.setText(bean.getName()+"(每天上限"+bean.getNum()+"次)");
			holder.ruleValue.setText(bean.getDdmoney()+"豆/次");
		}
		return convertView;
	}

	
}
