/*
 * Supplies one image row per course attachment and loads each image from urlPrefix joined with the
 * attachment's path. setData replaces the list and calls notifyDataSetChanged, so the strip that
 * hosts this adapter redraws at once.
 */
package com.dradalin.fighting.activity.me.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.CourseContentBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.ArrayList;
import java.util.List;

public class ViewCourseImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<CourseContentBean.Attach> dataSet;
	private LayoutInflater inflater;
	private String urlPrefix;//路径
	static class ViewHolder{
		public ImageView spaceImage;
	}
	public ViewCourseImageAdapter(Context context,String urlPrefix,List<CourseContentBean.Attach> dataSet){
		mContext = context;
		this.urlPrefix = urlPrefix;
		// A null list becomes an empty one, so getCount returns 0; setData keeps whatever it is
		// given, so callers must pass a non-null list there.
		if(dataSet==null){
			this.dataSet = new ArrayList<CourseContentBean.Attach>();
		}else{
			this.dataSet = dataSet;
		}
		
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setData(List<CourseContentBean.Attach> list){
		this.dataSet = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then recycled through the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_image_space, null);
            holder.spaceImage = (ImageView)convertView.findViewById(R.id.spaceImage);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        // The full address is urlPrefix plus the relative path, e.g. prefix P and path x.jpg give
        // Px.jpg.
        BitmapTools.dispalyHttpBitmap(holder.spaceImage, urlPrefix+dataSet.get(position).getAttachmentPath(), mContext);
		return convertView;
	}

}
