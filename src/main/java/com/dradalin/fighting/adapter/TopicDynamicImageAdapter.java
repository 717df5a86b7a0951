/*
 * Feeds a post's attachments into the nested image grid, giving each attachment one ImageView
 * loaded from its attachment path together with the shared urlPrefix. The grid's owner either
 * builds this adapter once or swaps its list with setDataSet, which refreshes the grid straight
 * away.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.TopicDynamicBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class TopicDynamicImageAdapter extends BaseAdapter {
	private List<TopicDynamicBean.Attachment> dataSet;
	private Context mContext;
	private LayoutInflater inflater;
	private String urlPrefix;

	public void setDataSet(List<TopicDynamicBean.Attachment> dataSet) {
		this.dataSet = dataSet;
		notifyDataSetChanged();

	}

	public TopicDynamicImageAdapter(Context context, String urlPrefix, List<TopicDynamicBean.Attachment> dataSet) {
		this.mContext = context;
		this.urlPrefix = urlPrefix;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (dataSet == null) {
			this.dataSet = new ArrayList<TopicDynamicBean.Attachment>();
		} else {
			this.dataSet = dataSet;
		}
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return dataSet.size();
	}

	public Object getItem(int position) {
		return dataSet.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are recycled through a tagged ViewHolder, so only new rows inflate the layout.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_exercise, null);
			holder.spaceImage = (ImageView) convertView.findViewById(R.id.spaceImage);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 下载云端图片
		BitmapTools.loadShowImage(mContext, holder.spaceImage, dataSet.get(position).getAttachmentPath(), urlPrefix,
				true);
		return convertView;
	}

	static class ViewHolder {
		public ImageView spaceImage;
	}

}
