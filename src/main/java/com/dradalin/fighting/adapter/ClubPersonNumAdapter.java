package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.DictionaryBean;

import java.util.List;

/**
 * The club size choices of a new club; the first is chosen until a row is tapped.
 */
public class ClubPersonNumAdapter extends ReportAdapter {

	public ClubPersonNumAdapter(Context context, List<DictionaryBean> list) {
		super(context, list, 0);
	}
}
