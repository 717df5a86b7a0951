/*
 * Binds a list of coach records to list rows, one row per coach, and reuses rows through a holder
 * of their views kept in the row's tag. The caller supplies the list and a URL prefix at
 * construction and can replace either later. getView reads the bean at the given position and
 * writes its age, photo, name, specialty, location, price and distance into the row.
 */
package com.dradalin.fighting.activity.me.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.CoachInfoBean;
import com.dradalin.fighting.tools.BitmapTools;

import java.util.List;

public class CoachAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * getCount reads this list's size directly, so it must not be null.
	 */
	private List<CoachInfoBean> datas;
	
	private String urlPrefix;
	
	public CoachAdapter(Context context,List<CoachInfoBean> datas,String urlPrefix){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.datas = datas;
		this.urlPrefix = urlPrefix;
	}
	
	/**
	 * Only the reference is replaced; the caller must still call notifyDataSetChanged for the list
	 * to redraw.
	 */
	public void setDatas(List<CoachInfoBean> datas){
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
        ViewHolder holder = null;
        
        CoachInfoBean infoBean = datas.get(position);
        
        // A new row is inflated and its child views are looked up once; the holder stored in the
        // tag lets recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_coach, null);
            holder.coachImageView = (ImageView)convertView.findViewById(R.id.coachImageView);
            holder.coachName = (TextView)convertView.findViewById(R.id.coachName);
            holder.coachAge = (TextView)convertView.findViewById(R.id.coachAge);
            holder.distance = (TextView)convertView.findViewById(R.id.distance);
            holder.coach_price = (TextView)convertView.findViewById(R.id.coach_price);
            holder.coachLocation = (TextView)convertView.findViewById(R.id.coachLocation);
            holder.specialty = (TextView)convertView.findViewById(R.id.specialty);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        int age = infoBean.getAge();
        holder.coachAge.setText(age+"");
        // Only sex 0 and 1 set a framed background; the 6-pixel padding keeps that frame visible
        // around the photo.
        if(infoBean.getSex()==0){
        	holder.coachImageView.setBackgroundResource(R.drawable.man_image_bg);
        	holder.coachImageView.setPadding(6, 6, 6, 6);
        }else if(infoBean.getSex()==1){
        	holder.coachImageView.setBackgroundResource(R.drawable.woman_image_bg);
        	holder.coachImageView.setPadding(6, 6, 6, 6);
        }
        
        // A non-empty photo path is joined to urlPrefix, e.g. prefix P and path a.jpg give Pa.jpg;
        // otherwise the default header image is shown.
        if(!TextUtils.isEmpty(infoBean.getPhotoUrl())){
        	BitmapTools.dispalyHttpBitmap(holder.coachImageView, urlPrefix+infoBean.getPhotoUrl(), mContext);
        }else{
        	holder.coachImageView.setImageResource(R.drawable.default_header);        	
        }
        holder.coachName.setText(infoBean.getName());
        holder.specialty.setText(infoBean.getSpecialty());
        
        // Null parts become empty strings so the joined text never shows "null": province "A",
        // city null, venue "C" display "AC". The beans in the list are changed in place.
        if(infoBean.getProvince()==null){
        	infoBean.setProvince("");
        }
        if(infoBean.getCity()==null){
        	infoBean.setCity("");
        }
        if(infoBean.getVenue()==null){
        	infoBean.setVenue("");
        }
        holder.coachLocation.setText(infoBean.getProvince()+infoBean.getCity()+infoBean.getVenue());
        
        // Shows the lower of the two prices as the starting rate: odd 200 and ladder 150 give
        // "150元/小时起"; when they are equal, the odd price is used.
        if(infoBean.getOddPrice()>infoBean.getLadderPlayerPrice()){
        	holder.coach_price.setText(infoBean.getLadderPlayerPrice()+"元/小时起");
        }else{
        	holder.coach_price.setText(infoBean.getOddPrice()+"元/小时起");
        }
        
        String specialty = infoBean.getSpecialty();
        // INVISIBLE rather than GONE keeps the row's spacing the same when a coach has no
        // specialty.
        if(TextUtils.isEmpty(specialty)){
        	holder.specialty.setVisibility(View.INVISIBLE);
        }else{
        	holder.specialty.setVisibility(View.VISIBLE);
        }
        holder.distance.setText(infoBean.getDistance());
        Drawable drawable;
        // Only sex 0 gets the male icon; every other value, not just 1, gets the female icon next
        // to the age.
        if(infoBean.getSex()==0){//男了  
	        drawable= mContext.getResources().getDrawable(R.drawable.man_blue_mini);  
	        // 这一步必须要做,否则不会显示.  
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
	        holder.coachAge.setCompoundDrawables(drawable, null, null, null);  
        }else{//女
        	drawable= mContext.getResources().getDrawable(R.drawable.woman_pink);  
	        // 这一步必须要做,否则不会显示.  
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
	        holder.coachAge.setCompoundDrawables(drawable, null, null, null);  
        }
		return convertView;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
	
	static class ViewHolder{
		public ImageView coachImageView;
		public TextView coachName;
		public TextView coachAge;
		public TextView distance;
		public TextView coach_price;
		public TextView coachLocation;
		public TextView specialty;
	}
}
