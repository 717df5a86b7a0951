/*
 * Shows a club's photo grid. When isMaster is true, cell 0 is a camera button and each photo sits
 * one cell later, so every lookup subtracts one; otherwise cells map straight to the list. The
 * camera cell opens SelectPhotoActivity for result with request code 102 while fewer than 9 photos
 * exist, and add puts a new photo at the front. Tapping a photo opens ImageShowActivity with every
 * photo URL. The delete badge, shown only to the master, asks GroupIntroduceActivity to delete the
 * photo by id and drops it from the list.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.exercise.SelectPhotoActivity;
import com.dradalin.fighting.activity.im.GroupIntroduceActivity;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.bean.ClubBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubImageAdapter extends BaseAdapter {
	private List<ClubBean.Attachment> dataSet;
	private LayoutInflater inflater;
	private Context mContext;
	private String urlPrefix;
	private boolean isMaster;

	/**
	 * A null list becomes an empty one, so getCount works before any data arrives.
	 */
	public ClubImageAdapter(Context context, String urlPrefix,
			List<ClubBean.Attachment> dataSet, boolean isMaster) {
		mContext = context;
		this.urlPrefix = urlPrefix;
		if (dataSet == null) {
			this.dataSet = new ArrayList<>();
		} else {
			this.dataSet = dataSet;
		}

		inflater = LayoutInflater.from(mContext);
		this.isMaster = isMaster;
	}

	public void setDataSet(List<ClubBean.Attachment> dataSet) {
		this.dataSet = dataSet;
		notifyDataSetChanged();
	}

	public void add(ClubBean.Attachment bean) {
		dataSet.add(0, bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: a master with 4 photos gets 5 cells, with cell 0 as the camera.
		return isMaster ? dataSet.size() + 1 : dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_club, null);
			holder.spaceImage = (ImageView) convertView
					.findViewById(R.id.spaceImage);
			holder.del = (ImageView) convertView.findViewById(R.id.del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0 && isMaster) {
			holder.spaceImage.setImageResource(R.drawable.xiangji_fang);
			holder.del.setVisibility(View.GONE);
			holder.spaceImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With 9 or more photos the tap does nothing. Otherwise the current count is
					// sent along as "size".
					if (position == 0
							&& dataSet.size() < 9) {
						Map<String, Object> data=new HashMap<String, Object>();
						data.put("size", dataSet.size());
						// The cast requires mContext to be an Activity.
						Tools.jumpForResult((Activity) mContext,
								SelectPhotoActivity.class, data,
								102);
					}
				}
			});
		} else {
			// mode 1 paths are used without the url prefix
			if(dataSet.get(isMaster ? position - 1 : position)
					.getMode()==1){
				BitmapTools.loadShowImage(mContext, holder.spaceImage,
						dataSet.get(isMaster ? position - 1 : position)
						.getAttachmentPath(), "", true);
			}else{
				BitmapTools.loadShowImage(mContext, holder.spaceImage,
						dataSet.get(isMaster ? position - 1 : position)
						.getAttachmentPath(), urlPrefix, true);
			}
			holder.spaceImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> list = new ArrayList<>();
					// mode 1 paths are local and get no prefix here either.
					for (ClubBean.Attachment att : dataSet) {
						list.add((att.getMode() == 1 ? "" : urlPrefix) + att.getAttachmentPath());
					}
					Intent intent = new Intent(mContext,
							ImageShowActivity.class);
					// The list holds every photo in dataSet order, so the offset index picks the
					// tapped one. Example: master cell 3 opens list entry 2.
					intent.putExtra("url",
							list.get(isMaster ? position - 1
													: position));
					intent.putStringArrayListExtra("urls", list);
					mContext.startActivity(intent);
				}
			});
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((GroupIntroduceActivity) mContext)
							.deletePhotos(dataSet
									.get(isMaster ? position - 1
											: position).getId());
					// The id is read before the removal; then the item is dropped from the local
					// list and the grid redraws.
					dataSet.remove(isMaster ? position - 1
							: position);
					notifyDataSetChanged();
				}
			});
			// Non-master grids hide the badge, so only the master sees a delete control.
			holder.del.setVisibility(isMaster ? View.VISIBLE : View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView spaceImage, del;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ClubBean.Attachment> getDataSet() {
		return dataSet;
	}

}
