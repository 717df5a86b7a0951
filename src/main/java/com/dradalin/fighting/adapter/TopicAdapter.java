/*
 * Binds a list of TopicBean items to rows that show an image, a title and an introduction, reusing
 * inflated rows through a tagged ViewHolder. The list can be swapped with setData or extended with
 * addData. Each row's image URL is built when the row is bound, by prepending the adapter's
 * urlPrefix to the bean's image path, so the prefix needs setting before rows are drawn.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.TopicBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list with the caller's, so addData appends to that same
	 * caller-supplied list object.
	 */
	private List<TopicBean> dataSet = new ArrayList<TopicBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private String urlPrefix;

	public TopicAdapter(Context context, List<TopicBean> dataSet) {
		this.mContext = context;
		this.dataSet = dataSet;
		inflater = LayoutInflater.from(mContext);
	}

	public void addData(List<TopicBean> dataSet) {
		this.dataSet.addAll(dataSet);
		notifyDataSetChanged();
	}

	/**
	 * Only swaps the reference and, unlike addData, does not call notifyDataSetChanged, so the
	 * list view refreshes only when that is triggered elsewhere.
	 */
	public void setData(List<TopicBean> dataSet) {
		this.dataSet = dataSet;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no recycled row is available; the holder is attached with
		// setTag so later recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_topic, null);

			holder.topicImage = (ImageView) convertView
					.findViewById(R.id.topicImageView);
			holder.topicName = (TextView) convertView.findViewById(R.id.topic);
			holder.topicIntroduce = (TextView) convertView
					.findViewById(R.id.topicIntroduce);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TopicBean bean = dataSet.get(position);

		holder.topicName.setText(bean.getTitle());
		holder.topicIntroduce.setText(bean.getContent());

		BitmapTools.dispalyHttpBitmap(holder.topicImage, urlPrefix+bean.getImgUrl(), mContext);
		

		return convertView;
	}

	static class ViewHolder {
		public ImageView topicImage;
		public TextView topicName;
		public TextView topicIntroduce;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
}
