package com.dradalin.fighting.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The time-slot column of the booking table: a list showing every row.
 */
public class CustomListView extends ScrollListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
