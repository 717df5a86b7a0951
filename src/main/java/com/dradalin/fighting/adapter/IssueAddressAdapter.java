package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.IssueAddressBean;

import java.util.List;

/**
 * Nearby place names to attach to a post; the screen handles the taps.
 */
public class IssueAddressAdapter extends ChoiceAdapter<IssueAddressBean> {

	public IssueAddressAdapter(Context context, List<IssueAddressBean> list) {
		super(context, list, -1);
	}

	@Override
	protected String getText(IssueAddressBean item) {
		return item.getName();
	}
}
