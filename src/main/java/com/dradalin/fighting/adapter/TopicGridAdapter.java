package com.dradalin.fighting.adapter;

import android.content.Context;

import com.dradalin.fighting.bean.TopicBean;

import java.util.List;

/**
 * Hot topics to attach to a new post; no topic is chosen at first.
 */
public class TopicGridAdapter extends ChoiceAdapter<TopicBean> {

	public TopicGridAdapter(Context context, List<TopicBean> list) {
		super(context, list, -1);
	}

	@Override
	protected String getText(TopicBean item) {
		return item.getTitle();
	}
}
