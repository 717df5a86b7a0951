/*
 * Shows notifications about the user's own posts, each one either a like or a comment from another
 * user. Each entry binds the sender's avatar, nickname and time and the text of the post it refers
 * to. When the post has attachments, the first one is shown as a thumbnail. Comments also show
 * their text below the action label, while likes hide that line. Tapping the avatar opens the
 * sender's dynamics by user id.
 */
package com.dradalin.fighting.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.MsgBean;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<MsgBean> dataSet;
	private String urlPrefix ;

	/**
	 * The prefix is joined to every avatar and attachment path in getView, and setUrlPrefix can
	 * change it later.
	 */
	public MsgAdapter(Context mContext,List<MsgBean> dataSet ,String prefix) {
		this.mContext = mContext;
		this.dataSet = dataSet;
		this.urlPrefix = prefix;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_msg, null);
			holder.headerImageView = (ImageView)convertView.findViewById(R.id.headerImageView);	
			holder.userName = (TextView)convertView.findViewById(R.id.userName);	
			holder.showContent = (TextView)convertView.findViewById(R.id.showContent);	
			holder.issueTime = (TextView)convertView.findViewById(R.id.issueTime);	
			holder.operationName = (TextView)convertView.findViewById(R.id.operationName);	
			holder.reviewContent = (TextView)convertView.findViewById(R.id.reviewContent);
			holder.showImage = (ImageView) convertView.findViewById(R.id.showImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MsgBean mb = dataSet.get(position);
		// Only sex 0 and 1 set the framed background. Other values have none.
		if(mb.getSex()==0){//男生
			holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		}else if(mb.getSex()==1){//女生
			holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		}else{
			holder.headerImageView.setBackgroundResource(0);
			holder.headerImageView.setPadding(0, 0, 0, 0);
		}
		// Null and empty paths both fall back to the default header image.
		if(!TextUtils.isEmpty(mb.getPhotoUrl())){
			BitmapTools.dispalyHttpBitmap(holder.headerImageView, this.urlPrefix+mb.getPhotoUrl(), mContext);
		}else{
			holder.headerImageView.setImageResource(R.drawable.default_header);
		}
		
		holder.headerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.jumpToDynamic((Activity)mContext, dataSet.get(position).getUserId(),"");
			}
		});
		holder.userName.setText(mb.getNickname());
		// Every entry must carry a zone content, since its text and attachments are read here with
		// no null check.
		holder.showContent.setText(mb.getZoneContent().getContent());
		holder.issueTime.setText(Tools.showTime(mb.getReplyDate()));
		// Type 0 is treated as a like and any other value as a comment, so an unknown type still
		// shows the comment line filled from getContent().
		if(mb.getType()==0){
			holder.operationName.setText("赞了您的动态.");
			holder.reviewContent.setVisibility(View.GONE);
		}else{
			holder.operationName.setText("评论了您的动态:");
			holder.reviewContent.setVisibility(View.VISIBLE);
			holder.reviewContent.setText(mb.getContent());
		}
		// Only the first attachment is shown. Without one, the thumbnail is set to GONE, so it
		// takes no space and a recycled row shows no older picture.
		if(mb.getZoneContent().getAttachment()!=null && mb.getZoneContent().getAttachment().size()>0){
			holder.showImage.setVisibility(View.VISIBLE);
			BitmapTools.dispalyHttpBitmap(holder.showImage, this.urlPrefix+mb.getZoneContent().getAttachment().get(0).getAttachmentPath(), mContext);
		}else{
			holder.showImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	public String getUrlPrefix() {
		return urlPrefix;
	}
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	static class ViewHolder {
		public ImageView headerImageView,showImage;
		public TextView userName, showContent, issueTime,operationName, reviewContent;
		
	}

}
