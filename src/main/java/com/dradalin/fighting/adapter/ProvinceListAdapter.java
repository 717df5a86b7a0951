/*
 * Lists provinces by name, with the first row chosen at start. Drawing and the choice come from
 * ChoiceAdapter.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.AddressBean;

import java.util.List;

public class ProvinceListAdapter extends ChoiceAdapter<AddressBean> {

	public ProvinceListAdapter(Context context, List<AddressBean> list) {
		super(context, list, 0);
	}

	@Override
	protected String getText(AddressBean item) {
		return item.getProvice();
	}
}
