/*
 * Shows course records as list rows, each with a name, an hourly price, a time span, a level, a
 * venue, a teaching period, a remark and a horizontal strip of attachment images. getView fills
 * the text views from the bean, then addImages either hides the strip or gives it an image
 * adapter. The strip keeps its adapter across recycling, so a reused row only swaps the attachment
 * list into that adapter. urlPrefix is passed to an image adapter only when the adapter is first
 * created, so setUrlPrefix has to be called before rows with attachments are drawn.
 */
package com.dradalin.fighting.activity.me.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.CourseContentBean;
import com.dradalin.fighting.view.HorizontalListView;

import java.util.List;

public class ViewCourseAdapter extends BaseAdapter {
	private Context context;
	private List<CourseContentBean> data;
	/**
	 * The constructor does not set this; it stays null until setUrlPrefix is called.
	 */
	private String urlPrefix;
	private LayoutInflater inflater;
	public ViewCourseAdapter(Context context,List<CourseContentBean> data){
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	public List<CourseContentBean> getData() {
		return data;
	}
	/**
	 * Replaces the reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void setData(List<CourseContentBean> data) {
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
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
		CourseContentBean bean = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_view_course, null);
            holder.course_content = (TextView)convertView.findViewById(R.id.course_content);
            holder.course_price = (TextView)convertView.findViewById(R.id.course_price);
            holder.course_hours = (TextView)convertView.findViewById(R.id.course_hours);
            holder.level = (TextView)convertView.findViewById(R.id.level);
            holder.venue = (TextView)convertView.findViewById(R.id.venue);
            holder.teaching_period = (TextView)convertView.findViewById(R.id.teaching_period);
            holder.imageContent = (HorizontalListView)convertView.findViewById(R.id.viewContainer);
            holder.remark = (TextView)convertView.findViewById(R.id.remark);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        holder.course_content.setText(bean.getName());
        // The price text is the raw value plus "/小时", so 80 gives "80/小时".
        holder.course_price.setText(bean.getPrice()+"/小时");
        // Start and end times are joined with 至, e.g. "9:00至11:00".
        holder.course_hours.setText(bean.getStartTime()+"至"+bean.getEndTime());
        // 1：初级 2：中级 3：高级
        int level = bean.getLevel();
        // Any level outside 1–3 clears the text, so a recycled view shows no other course's level.
        if(level==1){
        	holder.level.setText("初级");
        }else if(level==2){
        	holder.level.setText("中级");
        }else if(level==3){
        	holder.level.setText("高级");
        }else{
        	holder.level.setText("");
        }
        holder.venue.setText(bean.getGiveLessonsAddress());
        holder.teaching_period.setText(bean.getGiveLessonsPeriod());
        holder.remark.setText(bean.getRemark());
        addImages(bean.getAttachment(), holder.imageContent);
		return convertView;
	}
	/**
	 * 添加附件
	 * @param list
	 * @param imageContent
	 */
	public void addImages(List<CourseContentBean.Attach> list,HorizontalListView imageContent){
		// A null or empty attachment list hides the strip with GONE, so it takes no space in the
		// row.
		if(list==null||list.size()==0){
			imageContent.setVisibility(View.GONE);
		}else{
			imageContent.setVisibility(View.VISIBLE);
			// The first time a strip shows attachments it gets a new image adapter; after that the
			// same adapter is reused and its setData refreshes it.
			if(imageContent.getAdapter()==null){
				ViewCourseImageAdapter adapter = new ViewCourseImageAdapter(context,urlPrefix,list);
				imageContent.setAdapter(adapter);
			}else{
				ViewCourseImageAdapter adapter = (ViewCourseImageAdapter) imageContent.getAdapter();
				adapter.setData(list);
			}
			
			
		}
	}
	public String getUrlPrefix() {
		return urlPrefix;
	}
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
	private class ViewHolder{
		public TextView course_content;
		public TextView course_price;
		public TextView course_hours;
		public TextView level;
		public TextView venue;
		public TextView teaching_period;
		public HorizontalListView imageContent;
		public TextView remark;
	}
}
