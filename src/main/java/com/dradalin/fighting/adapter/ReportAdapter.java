/*
 * Shows dictionary values as single-choice rows. The package-private constructor lets subclasses
 * start with a row already chosen.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradalin.fighting.bean.DictionaryBean;

import java.util.List;

/**
 * Dictionary entries to choose one of; a tap on a row chooses it. Nothing is chosen at first.
 */
public class ReportAdapter extends ChoiceAdapter<DictionaryBean> {

	public ReportAdapter(Context context, List<DictionaryBean> list) {
		this(context, list, -1);
	}

	ReportAdapter(Context context, List<DictionaryBean> list, int checkItem) {
		super(context, list, checkItem);
	}

	@Override
	protected String getText(DictionaryBean item) {
		return item.getDictionaryValue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chooses the tapped row, then redraws, because setCheckItem does not notify.
				// Tapping the row that is already chosen leaves it chosen.
				setCheckItem(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
