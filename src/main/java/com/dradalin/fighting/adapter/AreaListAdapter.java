/*
 * Lists the areas of one city by name, with the first row chosen at start. Drawing and the choice
 * come from ChoiceAdapter.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.AddressBean;

import java.util.List;

public class AreaListAdapter extends ChoiceAdapter<AddressBean.City.Erea> {

	public AreaListAdapter(Context context, List<AddressBean.City.Erea> list) {
		super(context, list, 0);
	}

	@Override
	protected String getText(AddressBean.City.Erea item) {
		return item.getErea();
	}
}
