/*
 * Shows attachment images, each loaded from the URL prefix plus its attachment path. Tapping one
 * opens ImageShowActivity with the tapped image's URL and the full ordered URL list, so the viewer
 * can page through all of them.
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
import com.dradalin.fighting.bean.SpaceInfoBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class SpaceImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<SpaceInfoBean.Attachment> dataSet;
	private LayoutInflater inflater;
	private String urlPrefix;

	public SpaceImageAdapter(Context context, String urlPrefix,
			List<SpaceInfoBean.Attachment> lists) {
		this.mContext = context;
		this.urlPrefix = urlPrefix;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (lists == null) {
			this.dataSet = new ArrayList<SpaceInfoBean.Attachment>();
		} else {
			this.dataSet = lists;
		}
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	/**
	 * Unlike the other adapters here, this returns the Attachment itself.
	 */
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_space, null);
			holder.spaceImage = (ImageView) convertView
					.findViewById(R.id.spaceImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BitmapTools.dispalyHttpBitmap(holder.spaceImage, urlPrefix
				+ dataSet.get(position).getAttachmentPath(), mContext);

		// The URL list is built at click time from the current data. For prefix P and paths a, b,
		// c, tapping position 1 sends "url" = Pb and "urls" = [Pa, Pb, Pc].
		holder.spaceImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				for (SpaceInfoBean.Attachment att : dataSet) {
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
