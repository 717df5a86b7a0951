/*
 * Lists the cities of one province by name, with the first row chosen at start. Drawing and the
 * choice come from ChoiceAdapter.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.AddressBean;

import java.util.List;

public class CityListAdapter extends ChoiceAdapter<AddressBean.City> {

	public CityListAdapter(Context context, List<AddressBean.City> list) {
		super(context, list, 0);
	}

	@Override
	protected String getText(AddressBean.City item) {
		return item.getCity();
	}
}
