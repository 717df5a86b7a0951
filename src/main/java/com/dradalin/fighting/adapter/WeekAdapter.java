package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.TimeBean;

import java.util.List;

/**
 * Column headers of the booking table: the date of each day.
 */
public class WeekAdapter extends TimeAdapter {

	public WeekAdapter(Context context, List<TimeBean> list) {
		super(context, list);
	}

	@Override
	protected String getText(TimeBean bean) {
		return bean.getDate();
	}
}
