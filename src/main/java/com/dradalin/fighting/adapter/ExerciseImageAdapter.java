/*
 * Gives each picture cell from the parent adapter a click handler that opens ShowDetailsActivity
 * with the post id under "id". The id is read when the click happens, not when the cell is drawn.
 * So setId points every existing cell at another post without redrawing.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.ExerciseBean;
import com.dradalin.fighting.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A feed post's pictures, drawn by ShowAndExerciseImageAdapter; a tap on one opens the post (id)
 * as a tap on its row does.
 */
public class ExerciseImageAdapter extends ShowAndExerciseImageAdapter {
	private int id;

	public ExerciseImageAdapter(Context context, String urlPrefix, List<ExerciseBean.Attachment> dataSet, int id) {
		super(context, urlPrefix, dataSet);
		this.id = id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// The parent view's context is cast to Activity, so the grid must sit inside an activity.
		final Activity activity = (Activity) parent.getContext();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("id", id);
				Tools.jump(activity, ShowDetailsActivity.class, data, false);
			}
		});
		return convertView;
	}
}
