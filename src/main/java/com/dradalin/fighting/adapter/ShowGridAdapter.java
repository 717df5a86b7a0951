/*
 * Fills a grid of member cards with signature text, a round avatar, the nickname and the distance,
 * taken from a list of MemberBean. The avatar's frame depends on getSex. The photo is fetched from
 * urlPrefix plus the member's photo path, or replaced by a default picture when the member has
 * none. urlPrefix is only assigned by setUrlPrefix, so set it before the grid is shown.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.view.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class ShowGridAdapter extends BaseAdapter {

	private List<MemberBean> lists;
	private Context mContext;
	private LayoutInflater inflater;
	private String urlPrefix;

	public ShowGridAdapter(Context mContext, List<MemberBean> lists) {
		this.mContext = mContext;
		this.lists = lists;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setLists(ArrayList<MemberBean> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			convertView = inflater.inflate(R.layout.item_grid_show1, null);
			holder.signaure = (TextView) convertView
					.findViewById(R.id.signature);
			holder.headerImageView = (CircleImageView1) convertView
					.findViewById(R.id.headerImageView);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MemberBean bean = lists.get(position);
		holder.signaure.setText(bean.getAbout());
		// Sex 0 gets the man frame and sex 1 the woman frame, each with a 6-pixel padding so the
		// frame shows around the photo. Any other value leaves the view's existing background and
		// padding unchanged.
		if (bean.getSex() == 0) {
			holder.headerImageView
					.setBackgroundResource(R.drawable.man_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		} else if (bean.getSex() == 1) {
			holder.headerImageView
					.setBackgroundResource(R.drawable.woman_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		}

		// A null photo path falls back to default_header. Otherwise the image is loaded from the
		// prefixed URL.
		if (bean.getPhotoUrl() != null) {
			BitmapTools.dispalyHttpBitmap(holder.headerImageView, urlPrefix
					+ bean.getPhotoUrl(), mContext);
		} else {
			holder.headerImageView.setImageResource(R.drawable.default_header);
		}

		holder.userName.setText(bean.getNickname());
		holder.distance.setText(bean.getDistance());
		return convertView;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	/**
	 * Keeps the card's four views in its tag so recycled cards reuse them.
	 */
	static class ViewHolder {
		public TextView signaure;
		public CircleImageView1 headerImageView;
		public TextView userName;
		public TextView distance;
		
	}
}
