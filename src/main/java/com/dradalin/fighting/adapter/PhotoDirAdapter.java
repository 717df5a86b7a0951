/*
 * Lists photo folders as rows, each showing the folder's first image, its name and its image count
 * followed by the unit 张. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.dradalin.fighting.bean.ImageFloder;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.List;

/**
 *  相册文件夹列表适配器
 *
 */
public class PhotoDirAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read on every getView call, so changes to this list appear only after the owner notifies the
	 * adapter.
	 */
	List<ImageFloder> mImageFloders;
	private LayoutInflater inflater;

	class ViewHolder {
		public ImageView dir_image;
		public TextView item_dir_name;
		public TextView picture_number;
	}

	public PhotoDirAdapter(Context context,
			List<ImageFloder> mImageFloders) {
		this.context = context;
		this.mImageFloders = mImageFloders;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mImageFloders.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageFloders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_dir_list_item, null);
			holder.dir_image = (ImageView) convertView
					.findViewById(R.id.dir_image);
			holder.item_dir_name = (TextView) convertView
					.findViewById(R.id.item_dir_name);
			holder.picture_number = (TextView) convertView
					.findViewById(R.id.picture_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageFloder folder = mImageFloders.get(position);
		// Loads the folder's first image path into the row through BitmapTools. This happens on
		// every call, so a recycled row gets the new image.
		BitmapTools.dispalyHttpBitmap(holder.dir_image, folder.getFirstImagePath(), context);
		holder.item_dir_name.setText(folder.getName());
		holder.picture_number.setText(folder.getCount() + "张");
		return convertView;
	}

}
