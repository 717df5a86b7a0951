/*
 * Lists replies with avatar, nickname, relative time and content. Tapping the avatar opens that
 * user's dynamic page through Tools.jumpToDynamic, which casts the context to Activity. A delete
 * label appears when showDel is set or the reply belongs to the logged-in user in
 * ParseModel.userBean. That label opens a confirm dialog whose confirming button calls
 * ShowDetailsActivity.delReview with the reply id.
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
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.ShowDetailsBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.CustomDialog;

import java.util.List;

public class ReViewAdapter extends BaseAdapter {
	static class ViewHolder {
		public ImageView headerImageView;
		public TextView nickName;
		public TextView time;
		public TextView content;
		public TextView del;
	}
	private List<ShowDetailsBean.MyZoneReply> dataSet;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Prepended to each reply's relative photo URL to form the avatar address.
	 */
	private String urlPrefix;
	private boolean showDel;
	public ReViewAdapter(Context context, List<ShowDetailsBean.MyZoneReply> list, String urlPrefix) {
		this.mContext = context;
		this.dataSet = list;
		this.urlPrefix = urlPrefix;
		inflater = LayoutInflater.from(mContext);

	}

	/**
	 * Replaces the list and redraws at once, unlike setShowDel.
	 */
	public void setDataSet(List<ShowDetailsBean.MyZoneReply> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_review, null);
			holder.headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShowDetailsBean.MyZoneReply bean = dataSet.get(position);
		// Sex 0 and 1 get different frame backgrounds with 6 px padding. Any other value keeps
		// whatever background and padding the recycled row had before.
		if(bean.getSex()==0){
			holder.headerImageView.setBackgroundResource(R.drawable.man_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		}else if(bean.getSex()==1){
			holder.headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
			holder.headerImageView.setPadding(6, 6, 6, 6);
		}
		if(bean.getPhotoUrl()!=null){
			BitmapTools.dispalyHttpBitmap(holder.headerImageView,urlPrefix+bean.getPhotoUrl() , mContext);
		}else{
			holder.headerImageView.setImageResource(R.drawable.default_header);
		}
		holder.headerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads dataSet at click time, so the listener follows a list replaced by
				// setDataSet.
				Tools.jumpToDynamic((Activity)mContext, dataSet.get(position).getUserid(), "");
			}
		});
		// Either switch shows the label, so with showDel off only the current user's own replies
		// can be deleted.
		if(showDel||bean.getUserid()==ParseModel.userBean.getId()){
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion is wired only when hosted by ShowDetailsActivity, because
					// delReviewDialog casts the context to that type.
					if(mContext instanceof ShowDetailsActivity){
						delReviewDialog(dataSet.get(position).getId());
					}
				}
			});
		}else{
			holder.del.setVisibility(View.GONE);
		}
		holder.nickName.setText(bean.getNickname());
		holder.time.setText(Tools.showTime(bean.getReplyDate()));
		holder.content.setText(bean.getContent());

		return convertView;
	}

	public boolean isShowDel() {
		return showDel;
	}

	/**
	 * Does not redraw, so the change shows on the next getView call.
	 */
	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
	
    /**
     * 删除评论确定框*/
    public void delReviewDialog(final int id){
    	final CustomDialog dialog = new CustomDialog(mContext);
    	TextView editText = dialog.getTextView();
    	editText.setTextColor(mContext.getResources().getColor(R.color.yellow));
    	editText.setText(R.string.is_cancel_review);
    	// The negative button is relabelled as the confirm action. The positive button only
    	// dismisses the dialog.
    	dialog.getNegativeButton().setTextColor(mContext.getResources().getColor(R.color.yellow));
    	dialog.getNegativeButton().setText(R.string.sure);
    	dialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                }
            });
    	dialog.setOnNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            	((ShowDetailsActivity)mContext).delReview(id);
            }
        });
		dialog.show();
    }
}
