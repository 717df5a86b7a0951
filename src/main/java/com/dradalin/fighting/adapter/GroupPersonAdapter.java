package com.dradalin.fighting.adapter;

import android.app.Activity;

import com.dradalin.fighting.bean.ClubBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The clubs a member belongs to, on the member's page: GroupAdapter's rows (logo opens the club,
 * a button asks to join) for a list that arrives with its logo prefix.
 */
public class GroupPersonAdapter extends GroupAdapter {

	public GroupPersonAdapter(Activity context, List<ClubBean> list, String urlPrefix) {
		super(context, new ArrayList<ClubBean>());
		addLists(list, urlPrefix);
	}
}
