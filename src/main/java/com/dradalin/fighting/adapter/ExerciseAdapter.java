/*
 * Feeds a list of posts into rows showing avatar, name, text, address, relative time and a nested
 * grid of attached pictures. Type 2 posts belong to a club: they show its logo and team name, and
 * tapping the avatar opens the group introduction; for other posts the avatar opens the author's
 * page. Tapping the row opens the post details by id. The context is cast to Activity for these
 * jumps, so it must be one. urlPrefix is set only through addLists, so images load with the right
 * prefix only after that call.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.im.GroupIntroduceActivity;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.ExerciseBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExerciseBean> lists;
    private LayoutInflater inflater;
    private String urlPrefix;
    public ExerciseAdapter(Context context, ArrayList<ExerciseBean> lists){
        mContext = context;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Unlike addLists, this swaps the list without calling notifyDataSetChanged, so the view
     * updates only when a later call refreshes it.
     */
    public void setLists(ArrayList<ExerciseBean> lists) {
		this.lists = lists;
	}
	/**
	 * Stores the prefix that rows and their picture grids use, then appends in place to the held
	 * list before refreshing.
	 */
	public void addLists(List<ExerciseBean> lists,String urlPrefix) {
		this.urlPrefix = urlPrefix;
		this.lists.addAll(lists);
		notifyDataSetChanged();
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
        ViewHolder holder=null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exercise, null);
            holder.msgItem = convertView.findViewById(R.id.msg_item);
            holder.showContent = (TextView) convertView.findViewById(R.id.showContent);
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
            holder.imageContent = (ScrollGridView) convertView.findViewById(R.id.imageContent);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.showTime = (TextView) convertView.findViewById(R.id.showTime);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            // The picture grid is made non-clickable and disabled.
            holder.imageContent.setClickable(false);
            holder.imageContent.setPressed(false);
            holder.imageContent.setEnabled(false);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ExerciseBean bean = lists.get(position);
        holder.showContent.setText(bean.getContent());
        
        String photoUrl = bean.getPhotoUrl();
        // Club posts use the logo, and sex is set to -1 on the bean itself so that the avatar gets
        // a transparent background below.
        if(bean.getType() == 2){
        	photoUrl = bean.getLogoUrl();
        	bean.setSex(-1);
        }
        if(bean.getSex() == 0){
			holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
    		holder.headerImageView.setPadding(6,6,6,6);
		}else if(bean.getSex() == 1){
			holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
    		holder.headerImageView.setPadding(6,6,6,6);
		}else{
			holder.headerImageView.setBackgroundColor(mContext.getResources().getColor(R.color.transport));
		}
        if(photoUrl != null){	
	        BitmapTools.dispalyHttpBitmap(holder.headerImageView, urlPrefix + photoUrl, mContext);
        }else{
			holder.headerImageView.setImageResource(R.drawable.default_header);
		}
        // Listeners are attached again on every bind and read the item through the captured
        // position when clicked, so they follow whatever the list holds at that time.
        holder.headerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lists.get(position).getType() == 2){
					Map<String, Object> data = new HashMap<String, Object>();
					// The group id is the club id with "fight" in front, so club 7 becomes
					// "fight7".
					data.put("groupId", "fight"+lists.get(position).getClubId());
					Tools.jump((Activity)mContext, GroupIntroduceActivity.class, data, false);
				}else{
				Tools.jumpToDynamic((Activity)mContext,lists.get(position).getUserId(),"");
				}
			}
		});
        //添加图片
        addImages(bean.getAttachment(),holder.imageContent,bean.getId());
        // The address line is hidden when Tools.isNull reports no address and shown otherwise.
        if(Tools.isNull(bean.getPublishAddress())){
        	holder.distance.setVisibility(View.GONE);
        }else{
        	holder.distance.setVisibility(View.VISIBLE);
        	holder.distance.setText(bean.getPublishAddress());
        }
        if(bean.getType() == 2){
        	holder.userName.setText(Tools.isNull(bean.getTeamName())?"":bean.getTeamName());
        }else{
        	holder.userName.setText(Tools.isNull(bean.getNickname())?"":bean.getNickname());
        }
        holder.showTime.setText(Tools.showTime(bean.getPublishDate()));
        holder.msgItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("id", ((ExerciseBean) getItem(position)).getId());
	        	Tools.jump((Activity)mContext,ShowDetailsActivity.class, data, false);
			}
		});
        return convertView;
    }
    static class ViewHolder {
        public View msgItem;
        public TextView distance;
        public ImageView headerImageView;
        public TextView userName;
        public TextView showTime;
        public ScrollGridView imageContent;
        public TextView showContent;
    }
    /**
     * An empty or null list hides the grid. Otherwise a recycled grid keeps its picture adapter
     * and only receives the new id and list, and a new adapter is built only the first time.
     */
    public void addImages(List<ExerciseBean.Attachment> list,ScrollGridView imageContent,int id){
		if(list != null && list.size() != 0){
			imageContent.setVisibility(View.VISIBLE);
			if(imageContent.getAdapter() == null){
				ExerciseImageAdapter imageAdapter = new ExerciseImageAdapter(mContext, urlPrefix, list,id);
		  		imageContent.setAdapter(imageAdapter);
			}else{
				ExerciseImageAdapter imageAdapter = (ExerciseImageAdapter) imageContent.getAdapter();
				imageAdapter.setId(id);
				imageAdapter.setDataSet(list);
			}
		}else{
			imageContent.setVisibility(View.GONE);
		}
		
	}
}
