/*
 * Binds each SpaceInfoBean to an item_space row: an image from the URL prefix plus the main image
 * URL, the name, the price with a fixed suffix, the address, and a distance. The distance is
 * worked out by Tools.countDistance from the static location stored in MainActivity and the item's
 * own coordinates.
 */
package com.dradalin.fighting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.bean.SpaceInfoBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.List;

public class SpaceAdapter extends BaseAdapter {
	private Context mContext;
	private List<SpaceInfoBean> datas;
	private LayoutInflater inflater;
	private String urlPrefix;

	/**
	 * The list is kept as passed in; getCount calls size() on it.
	 */
	public SpaceAdapter(Context mContext, List<SpaceInfoBean> datas,
			String urlPrefix) {
		this.mContext = mContext;
		this.datas = datas;
		this.urlPrefix = urlPrefix;
		inflater = LayoutInflater.from(mContext);
	}

	public List<SpaceInfoBean> getDatas() {
		return datas;
	}

	/**
	 * Swaps the list without notifying, so the caller must refresh.
	 */
	public void setDatas(List<SpaceInfoBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpaceInfoBean bean = datas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_space, null);
			holder.spaceImageView = (ImageView) convertView
					.findViewById(R.id.spaceImageView);
			holder.spaceName = (TextView) convertView
					.findViewById(R.id.spaceName);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.spaceLocation = (TextView) convertView
					.findViewById(R.id.spaceLocation);
			holder.spacePrice = (TextView) convertView
					.findViewById(R.id.spacePrice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded on every bind, so a reused row never keeps a previous item's
		// picture.
		BitmapTools.dispalyHttpBitmap(holder.spaceImageView, urlPrefix+bean.getMainImgUrl(),
				mContext);
		holder.spaceName.setText(bean.getName());
		String district ;
		String province = bean.getProvince();
		if(TextUtils.isEmpty(province)){
			province = "";
		}
		String city = bean.getCity();
		if(TextUtils.isEmpty(city)){
			city = "";
		}
		String area = bean.getArea();
		if(TextUtils.isEmpty(area)){
			area = "";
		}
		// The location line shows only the address. A null or empty address becomes "", which
		// clears text left over from a reused row.
		district = bean.getAddress();
		if(TextUtils.isEmpty(district)){
			district ="";
		}
		// A price of 50 is shown as "50" followed by the fixed suffix.
		holder.spacePrice.setText(bean.getPrice()+"元起");
		holder.spaceLocation.setText(district);
		// Uses MainActivity's static latitude and longitude as the start point, taking whatever
		// values they hold at bind time.
		holder.distance.setText(Tools.countDistance(MainActivity.latitude, MainActivity.longitude,bean.getLatitude(),bean.getLongitude()));
		return convertView;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	/**
	 * Affects only rows bound after the change, since it does not notify.
	 */
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	static class ViewHolder {
		public ImageView spaceImageView;
		public TextView spaceName;
		public TextView distance;
		public TextView spaceLocation;
		public TextView spacePrice;
	}
}
