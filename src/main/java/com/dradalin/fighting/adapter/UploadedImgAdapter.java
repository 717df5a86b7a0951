/*
 * Shows images picked for upload as a grid whose first tile is an add-picture button and whose
 * later tiles are the chosen images, each with a delete control. Paths are appended with add.
 * Deleting removes the path here and also removes the entry at the same index from the host
 * activity's uploaded-file list, keeping the two lists in step.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.exercise.IssueExerciseActivity;
import com.dradalin.fighting.activity.show.IssueShowActivity;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class UploadedImgAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater inflater;

	public UploadedImgAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void add(String imagePath) {
		list.add(imagePath);
		notifyDataSetChanged();
	}

	public int getCount() {
		// One extra slot holds the add button, so three images give a count of 4.
		return list.size() + 1;
	}

	/**
	 * Indexes the path list directly, without the one-slot shift that getView uses, so position 0
	 * here is the first image rather than the add tile.
	 */
	public String getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_upload, null);
			holder.img = (ImageView) convertView.findViewById(R.id.spaceImage);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 第一项为添加图片按钮，其后依次为已选图片
		if (position == 0) {
			holder.img.setImageResource(R.drawable.xiangji_fang);
			holder.delete.setVisibility(View.GONE);
		} else {
			BitmapTools.loadShowImage(mContext, holder.img, list.get(position - 1), "", true);
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both removals use the same index, so deleting at position 2 removes index 1
					// from this list and from the activity's list. The host list is updated only
					// for the three activity types checked below.
					list.remove(position - 1);
					if (mContext instanceof IssueShowActivity) {
						((IssueShowActivity) mContext).getUploadedFiles().remove(position - 1);
					} else if (mContext instanceof IssueExerciseActivity) {
						((IssueExerciseActivity) mContext).getUploadedFiles().remove(position - 1);
					} else if (mContext instanceof NewGroupActivity) {
						((NewGroupActivity) mContext).getUploadedFiles().remove(position - 1);
					}
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView img;
		public TextView delete;
	}

}
