/*
 * Shows a coach's photos as a grid, one cell per attachment, each loaded from urlPrefix plus its
 * path. Tapping a cell opens ImageShowActivity with the tapped URL and the full list of URLs in
 * dataSet order. A null list is replaced by an empty one, which gives an empty grid.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.bean.CoachInfoBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class CoachImageAdapter extends BaseAdapter {
	private List<CoachInfoBean.Attachment> dataSet;
	private LayoutInflater inflater;
	private Context mContext;
	private String urlPrefix;

	public CoachImageAdapter(Context context, String urlPrefix,
			List<CoachInfoBean.Attachment> dataSet) {
		mContext = context;
		this.urlPrefix = urlPrefix;
		if (dataSet == null) {
			this.dataSet = new ArrayList<>();
		} else {
			this.dataSet = dataSet;
		}

		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataSet.size();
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
		// Recycled cells reuse the ViewHolder kept in their tag, so the image and the listener are
		// set again on each bind.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_space, null);
			holder.spaceImage = (ImageView) convertView
					.findViewById(R.id.spaceImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every path gets urlPrefix; this grid has no case for local paths.
		BitmapTools.dispalyHttpBitmap(
				holder.spaceImage,
				urlPrefix + dataSet.get(position).getAttachmentPath(), mContext);

		holder.spaceImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is rebuilt from the current dataSet on each tap, so it matches what the
				// grid shows, and "url" equals the tapped entry in it.
				ArrayList<String> list = new ArrayList<>();
				for (CoachInfoBean.Attachment att : dataSet) {
					list.add(urlPrefix + att.getAttachmentPath());
				}
				Intent intent = new Intent(mContext, ImageShowActivity.class);
				intent.putExtra("url",
						urlPrefix + dataSet.get(position).getAttachmentPath());
				intent.putStringArrayListExtra("urls", list);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView spaceImage;
	}
}
